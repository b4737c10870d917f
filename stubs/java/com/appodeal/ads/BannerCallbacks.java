// Stand-in for the Appodeal SDK's BannerCallbacks (com.appodeal.ads), written from the app's callers.
package com.appodeal.ads;

public interface BannerCallbacks {

    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();

    void onBannerExpired();

    void onBannerShowFailed();
}
