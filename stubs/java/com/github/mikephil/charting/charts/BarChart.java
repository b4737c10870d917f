// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar from zero to its value, centred on its x, in the colour of its index. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        return getData().getBarWidth() / 2;
    }

    @Override
    protected boolean isYRangeFromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = getData().getBarWidth() / 2;
        for (IBarDataSet dataSet : getData().getDataSets()) {
            BarDataSet set = (BarDataSet) dataSet;
            YAxis.AxisDependency axis = set.getAxisDependency();
            paint.reset();
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                paint.setColor(set.getColor(i));
                // One rectangle per entry, so a stacked entry shows as a single bar of its total,
                // whereas MPAndroidChart draws each stack segment in its own colour.
                canvas.drawRect(toX(e.getX() - half), toY(Math.max(e.getY(), 0f), axis),
                        toX(e.getX() + half), toY(Math.min(e.getY(), 0f), axis), paint);
            }
            drawValues(canvas, set);
        }
    }
}
