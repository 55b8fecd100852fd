// Stand-in for AppNext (not available here): no ad ever fills.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC,
    VIDEO
}
