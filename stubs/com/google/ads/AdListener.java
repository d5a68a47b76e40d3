// Stand-in for the legacy Google AdMob SDK's listener.
package com.google.ads;

public interface AdListener {
    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onLeaveApplication(Ad ad);

    void onDismissScreen(Ad ad);

    void onPresentScreen(Ad ad);

    void onReceiveAd(Ad ad);
}
