/*
 * Stand-in for AdMob's OnUserEarnedRewardListener (see rewarded.RewardedAd): told when the user has
 * earned a rewarded ad's reward.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
