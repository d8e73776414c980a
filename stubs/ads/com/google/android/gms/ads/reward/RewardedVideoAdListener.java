/* Stand-in for the mobile ad SDK and its ad service: shows no real ad, only lets the app run. */
package com.google.android.gms.ads.reward;

/**
 * Reward ad events; the stand-in sends only onRewarded, onRewardedVideoCompleted and
 * onRewardedVideoAdClosed.
 */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoCompleted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
