package com.norlano.ui.ads;

/**
 * What an ads helper reports to the screen that hosts it.
 */
public interface AdsActionsInterface {
    void onInterstitialLoaded();

    void onInterstitialOpened();

    void onInterstitialClosed();

    void onUserEarnedReward();

    void adRewardWasShown();

    void onRewardFailed(int code);
}
