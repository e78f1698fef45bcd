/*
 * Stand-in for AdMob's RewardedAd (Google's ads SDK is not on Maven Central, and there is no ad server
 * here). A video ad that shows nothing: load loads at once (on the main thread, as the SDK does), show
 * reports onAdShowedFullScreenContent, and the user never watches it to the end, so no reward is
 * given unless a test calls earnRewardForTest.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private static RewardedAd showing;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        showing = this;
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
    }

    /** Test-only: the user watches the ad being shown to the end: it gives its reward, then closes. */
    public static void earnRewardForTest() {
        RewardedAd ad = showing;
        showing = null;
        ad.rewardListener.onUserEarnedReward(new RewardItem() {
        });
        if (ad.fullScreenContentCallback != null) {
            ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
