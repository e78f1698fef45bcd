/*
 * Stand-in for AdMob's MobileAds (see AdView): there is no ad SDK to start here, so initialize does
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
