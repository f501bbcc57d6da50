// Stand-in for Google Mobile Ads (not served here): AdSize with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.google.android.gms.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
