// Stand-in for AppNext (not available here): no ad ever fills.
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
