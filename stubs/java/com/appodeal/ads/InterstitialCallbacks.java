// Stand-in for the Appodeal SDK's InterstitialCallbacks (com.appodeal.ads), written from the app's callers.
package com.appodeal.ads;

public interface InterstitialCallbacks {

    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialShown();

    void onInterstitialFailedToLoad();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
