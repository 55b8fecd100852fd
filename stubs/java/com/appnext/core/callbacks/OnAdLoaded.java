// Stand-in for AppNext (not available here): no ad ever fills.
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {

    void adLoaded(String placementID, AppnextAdCreativeType type);
}
