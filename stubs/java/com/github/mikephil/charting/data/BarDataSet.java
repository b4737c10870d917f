// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Entries drawn as bars, each in the colour of its index. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Kept for a highlight; this stand-in draws no highlight. */
    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }
}
