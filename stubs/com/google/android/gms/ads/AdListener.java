package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener (play-services-ads is not served by the registry).
 * With the stand-in AdView only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
