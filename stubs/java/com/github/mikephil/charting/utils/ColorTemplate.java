// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** The holo blue the app uses for circles. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
