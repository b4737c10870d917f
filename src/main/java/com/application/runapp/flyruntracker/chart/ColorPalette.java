/*
 * Builds a bar meter palette by spreading hue in HSV space between the level1 and level10 resource
 * colors, with saturation and brightness always taken from level10; the colors are computed once
 * in the constructor and read by index through colorAt.
 */
package com.application.runapp.flyruntracker.chart;

import android.content.Context;
import android.graphics.Color;

import com.application.runapp.flyruntracker.R;

public class ColorPalette {

    private int[] colors = new int[10];

    public ColorPalette(int count, Context context) {

        final int color1 = context.getResources().getColor(R.color.barmeter_level10);
        final int color2 = context.getResources().getColor(R.color.barmeter_level1);

        int red = Color.red(color1);
        int green = Color.green(color1);
        int blue = Color.blue(color1);
        float[] hsvS = new float[3];

        Color.RGBToHSV(red, green, blue, hsvS);

        red = Color.red(color2);
        green = Color.green(color2);
        blue = Color.blue(color2);
        float[] hsvE = new float[3];

        Color.RGBToHSV(red, green, blue, hsvE);

        // Example: level10 hue 120, level1 hue 0 and count 5 give step 30, so the hues are 0, 30,
        // 60, 90 and 120.
        float step = ((Math.abs(hsvE[0] - hsvS[0])) / (count - 1));

        for (int x = 0; x < count; x++) {
            float hsv[] = new float[3];
            hsv[0] = hsvE[0] + (x * step);
            hsv[1] = hsvS[1];
            hsv[2] = hsvS[2];

            colors[x] = Color.HSVToColor(hsv);
        }
    }


    public int colorAt(int pos) {
        return colors[pos];
    }
}
