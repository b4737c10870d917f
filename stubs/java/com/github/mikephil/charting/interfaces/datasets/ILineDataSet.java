// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.interfaces.datasets;

/** The data sets a LineData holds (LineDataSet). */
public interface ILineDataSet {
}
