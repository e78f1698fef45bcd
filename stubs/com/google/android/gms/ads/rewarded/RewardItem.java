/*
 * Stand-in for AdMob's RewardItem (see RewardedAd): the reward a user earned.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
