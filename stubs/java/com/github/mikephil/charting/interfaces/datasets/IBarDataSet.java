// Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.interfaces.datasets;

/** The data sets a BarData holds (BarDataSet). */
public interface IBarDataSet {
}
