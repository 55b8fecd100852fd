// Stand-in for Facebook Audience Network (not available here): no ad ever fills.
package com.facebook.ads;

public class AdError {
}
