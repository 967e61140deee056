package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (play-services-ads is not served by the registry).
 * A request carries nothing: no ad is ever served for it.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
