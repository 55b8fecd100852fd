// Stand-in for Facebook Audience Network (not available here): no ad ever fills.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }
}
