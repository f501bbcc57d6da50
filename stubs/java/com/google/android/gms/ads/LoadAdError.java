// Stand-in for Google Mobile Ads (not served here): LoadAdError with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
