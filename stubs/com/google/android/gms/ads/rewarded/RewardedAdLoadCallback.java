/*
 * Stand-in for AdMob's RewardedAdLoadCallback (see RewardedAd): told when a rewarded ad has loaded.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }
}
