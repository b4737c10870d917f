// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

/** One bar: x is its centre, y its height. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
