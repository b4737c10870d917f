package com.application.runapp.flyruntracker.ui.activities;

import android.util.Log;

/**
 * Debug log shared by the billing classes and PremiumActivity.
 */
public class BaseActivity {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
