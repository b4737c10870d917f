// Stand-in for the Appodeal SDK's Appodeal (com.appodeal.ads), written from the app's callers.
// There is no ad network here: no ad ever loads or shows.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {

    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;

    private static int initializedTypes;
    private static int bannerViewId;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    /** Starts loading the given ad types; with no ad network each load fails, reported on the main looper. */
    public static void initialize(Activity activity, String appKey, final int adTypes) {
        initializedTypes |= adTypes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ((initializedTypes & adTypes & INTERSTITIAL) == INTERSTITIAL && interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialFailedToLoad();
                }
                if ((initializedTypes & adTypes & BANNER) == BANNER && bannerCallbacks != null) {
                    bannerCallbacks.onBannerFailedToLoad();
                }
            }
        });
    }

    /** The BannerView a banner would be shown in. */
    public static void setBannerViewId(int viewId) {
        bannerViewId = viewId;
    }

    /** Nothing has loaded, so nothing is shown. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    /** Drops the given ad types; their pending load reports are not delivered. */
    public static void destroy(int adTypes) {
        initializedTypes &= ~adTypes;
    }
}
