// Stand-in for Google Mobile Ads (not served here): AdRequest with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
