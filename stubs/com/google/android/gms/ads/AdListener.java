/*
 * Stand-in for AdMob's AdListener (see AdView): told when a banner has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
