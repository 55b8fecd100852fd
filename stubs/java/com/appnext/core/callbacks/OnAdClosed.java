// Stand-in for AppNext (not available here): no ad ever fills.
package com.appnext.core.callbacks;

public interface OnAdClosed {

    void onAdClosed();
}
