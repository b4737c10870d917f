// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Draws each data set as a line in its mode, filled below and with circles as the data set asks. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet dataSet : getData().getDataSets()) {
            LineDataSet set = (LineDataSet) dataSet;
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            YAxis.AxisDependency axis = set.getAxisDependency();
            int n = entries.size();
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = toX(entries.get(i).getX());
                ys[i] = toY(entries.get(i).getY(), axis);
            }
            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                switch (set.getMode()) {
                    case STEPPED:
                        line.lineTo(xs[i], ys[i - 1]);
                        line.lineTo(xs[i], ys[i]);
                        break;
                    case HORIZONTAL_BEZIER:
                        float mid = (xs[i - 1] + xs[i]) / 2;
                        line.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
                        break;
                    case CUBIC_BEZIER:
                        // Tangents from the neighbours, at a fifth of their distance.
                        int before = Math.max(i - 2, 0), after = Math.min(i + 1, n - 1);
                        line.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * 0.2f, ys[i - 1] + (ys[i] - ys[before]) * 0.2f,
                                xs[i] - (xs[after] - xs[i - 1]) * 0.2f, ys[i] - (ys[after] - ys[i - 1]) * 0.2f, xs[i], ys[i]);
                        break;
                    default:
                        line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, line, xs[0], xs[n - 1]);
            }
            // One colour serves the whole line; the library colours each segment by its entry's
            // index when the set has several colours.
            stroke(set.getColor(0), dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            if (set.isDrawCirclesEnabled()) {
                // Circles are drawn solid; the library by default also draws a white hole inside
                // each circle.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (int i = 0; i < n; i++) {
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), paint);
                }
            }
            drawValues(canvas, set);
        }
    }

    /** Fills between the line and the axis bottom (or zero when the axis spans it). */
    private void drawFill(Canvas canvas, LineDataSet set, Path line, float firstX, float lastX) {
        YAxis.AxisDependency axis = set.getAxisDependency();
        float min = getYMin(axis), max = getYMax(axis);
        float base = toY(min < 0 && max > 0 ? 0f : max <= 0 ? max : min, axis);
        Path fill = new Path(line);
        fill.lineTo(lastX, base);
        fill.lineTo(firstX, base);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            paint.reset();
            paint.setAntiAlias(true);
            // The fill reuses the line's first colour; the library fills with a separate fill
            // colour of its own.
            int color = set.getColor(0);
            paint.setColor(Color.argb(set.getFillAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawPath(fill, paint);
        }
    }
}
