/*
 * Stand-in for AdMob's AdRequest (see AdView): a request for an ad, with no targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
