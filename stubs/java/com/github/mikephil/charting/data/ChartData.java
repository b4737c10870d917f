// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart and the range of their entries, per y axis. */
public abstract class ChartData<T> {

    private final List<T> dataSets = new ArrayList<>();
    private float xMin, xMax;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];

    public ChartData(List<T> sets) {
        dataSets.addAll(sets);
        notifyDataChanged();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void addDataSet(T set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    /** Removes every data set. */
    public void clearValues() {
        dataSets.clear();
        notifyDataChanged();
    }

    /** Recomputes the ranges after the entries changed. */
    public void notifyDataChanged() {
        xMin = yMin[0] = yMin[1] = Float.MAX_VALUE;
        xMax = yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (T set : dataSets) {
            DataSet<?> dataSet = (DataSet<?>) set;
            int axis = dataSet.getAxisDependency().ordinal();
            for (Entry e : dataSet.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin[axis] = Math.min(yMin[axis], e.getY());
                yMax[axis] = Math.max(yMax[axis], e.getY());
            }
        }
    }

    /** Float.MAX_VALUE while there is no entry. */
    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /** Float.MAX_VALUE while no entry depends on that axis. */
    public float getYMin(YAxis.AxisDependency axis) {
        return yMin[axis.ordinal()];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return yMax[axis.ordinal()];
    }
}
