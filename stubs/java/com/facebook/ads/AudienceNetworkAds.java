// Stand-in for Facebook Audience Network (not served here): AudienceNetworkAds with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
