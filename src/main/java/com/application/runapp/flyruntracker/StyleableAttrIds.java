package com.application.runapp.flyruntracker;

/**
 * Attribute sets read by the app's own views.
 */
public class StyleableAttrIds {

    // MetricChartLineView: index 0 is its mode string ("between" or "target")
    public static int[] metricChartLineViewAttrs = R.styleable.MetricChartLineView;
}
