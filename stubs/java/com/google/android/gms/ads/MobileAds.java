// Stand-in for Google Mobile Ads (not served here): MobileAds with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
