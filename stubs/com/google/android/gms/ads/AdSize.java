package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad size (play-services-ads is not served by the registry).
 * Only the size the project asks for: the standard banner, 320 x 50 dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp + "_dp";
    }
}
