// Stand-in for Facebook Audience Network (not served here): NativeAdListener with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
