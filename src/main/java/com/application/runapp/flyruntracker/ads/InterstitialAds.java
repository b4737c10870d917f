/*
 * Increments a launch counter kept in SettingsStore on each construction and, on every fifth
 * count, initializes the Appodeal SDK with interstitial callbacks that show the ad as soon as it
 * loads. destroyAds releases that same ad type later.
 */
package com.application.runapp.flyruntracker.ads;

import android.app.Activity;

import com.application.runapp.flyruntracker.database.SettingsStore;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

public class InterstitialAds {

    private Activity activity;
    private SettingsStore prefs;

    public InterstitialAds(Activity activity, SettingsStore prefs) {
        this.activity = activity;
        this.prefs = prefs;
        int ads = prefs.getSurveyAdShowCounter();
        // Once the stored counter reaches 1000 it is neither incremented nor tested again, so no
        // more interstitials are set up. The new value is saved before the modulo check.
        if (ads < 1000) {
            ads++;
            this.prefs.saveSurveyAdShowCounter(ads);
            // Show an interstitial on every fifth launch
            if (ads % 5 == 0) {
                setupAds();
            }
        }

    }

    private void setupAds() {

        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY", 3);
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                // Shows the ad as soon as it loads, precache loads included, so no separate show
                // call is needed.
                Appodeal.show(activity, 3);
            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShowFailed() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {

            }

            @Override
            public void onInterstitialExpired() {

            }
        });
    }

    public void resumeAds() {
    }

    public void destroyAds() {
        // Uses the same ad type value that initialize and show use.
        Appodeal.destroy(3);
    }
}
