// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * A chart with an x axis and a y axis on each side. It draws the grid, the data (subclasses), limit and
 * zero lines, axis lines, labels and borders inside the content area left by the offsets.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /** px from each side when set; null to compute them from the labels. */
    private float[] viewPortOffsets;
    private boolean drawBorders = false;
    private boolean drawGridBackground = false;
    // Kept only: this stand-in has no touch gestures or viewport zoom.
    protected boolean autoScaleMinMax, doubleTapToZoom = true, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;

    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private float xMin, xMax;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** In px; replaces the offsets computed from the labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Room added on both ends of the x range taken from the data, in x units. */
    protected float getXPadding() {
        return 0f;
    }

    /** Whether a y range taken from the data reaches down (or up) to zero. */
    protected boolean isYRangeFromZero() {
        return false;
    }

    protected float toX(float x) {
        float range = xMax - xMin == 0 ? 1 : xMax - xMin;
        return content.left + (x - xMin) / range * content.width();
    }

    protected float toY(float y, YAxis.AxisDependency axis) {
        int i = axis.ordinal();
        float range = yMax[i] - yMin[i] == 0 ? 1 : yMax[i] - yMin[i];
        return content.bottom - (y - yMin[i]) / range * content.height();
    }

    protected float getYMin(YAxis.AxisDependency axis) {
        return yMin[axis.ordinal()];
    }

    protected float getYMax(YAxis.AxisDependency axis) {
        return yMax[axis.ordinal()];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) {
            return;
        }
        computeRanges();
        computeContent();
        if (drawGridBackground) {
            paint.reset();
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGridLines(canvas, getXAxis(), xMin, xMax);
        drawGridLines(canvas, axisLeft, yMin[0], yMax[0]);
        drawGridLines(canvas, axisRight, yMin[1], yMax[1]);
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawZeroLineEnabled()) {
                stroke(axis.getZeroLineColor(), dp(1f));
                float y = toY(0f, axis.getAxisDependency());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        drawLimitLines(canvas, getXAxis());
        drawLimitLines(canvas, axisLeft);
        drawLimitLines(canvas, axisRight);
        drawAxis(canvas, getXAxis(), xMin, xMax);
        drawAxis(canvas, axisLeft, yMin[0], yMax[0]);
        drawAxis(canvas, axisRight, yMin[1], yMax[1]);
        if (drawBorders) {
            stroke(Color.BLACK, dp(1f));
            canvas.drawRect(content, paint);
        }
    }

    private void computeRanges() {
        T data = getData();
        float dataXMin = data.getXMin() > data.getXMax() ? 0f : data.getXMin() - getXPadding();
        float dataXMax = data.getXMin() > data.getXMax() ? 1f : data.getXMax() + getXPadding();
        xMin = getXAxis().getAxisMinimum(dataXMin);
        xMax = getXAxis().getAxisMaximum(dataXMax);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            YAxis.AxisDependency side = axis.getAxisDependency();
            float min = data.getYMin(side);
            float max = data.getYMax(side);
            if (min > max) {
                // No entry on this side: it follows the other side's data.
                YAxis.AxisDependency other = YAxis.AxisDependency.values()[1 - side.ordinal()];
                min = data.getYMin(other) > data.getYMax(other) ? 0f : data.getYMin(other);
                max = data.getYMin(other) > data.getYMax(other) ? 1f : data.getYMax(other);
            }
            if (isYRangeFromZero()) {
                min = Math.min(min, 0f);
                max = Math.max(max, 0f);
            }
            float space = max > min ? (max - min) * 0.1f : 1f;
            float autoMin = isYRangeFromZero() && min == 0f ? 0f : min - space;
            float autoMax = isYRangeFromZero() && max == 0f ? 0f : max + space;
            yMin[side.ordinal()] = axis.getAxisMinimum(autoMin);
            yMax[side.ordinal()] = axis.getAxisMaximum(autoMax);
        }
    }

    private void computeContent() {
        if (viewPortOffsets != null) {
            content.set(viewPortOffsets[0], viewPortOffsets[1], getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
            return;
        }
        // Each side starts from the extra offsets alone, then grows by the axis labels; the
        // library also keeps every side at least a minimum offset (15 dp by default), which this
        // stub does not.
        float left = dp(extraLeft), top = dp(extraTop), right = dp(extraRight), bottom = dp(extraBottom);
        if (showsLabels(axisLeft)) {
            left += labelWidth(axisLeft, yMin[0], yMax[0]) + dp(4f);
        }
        if (showsLabels(axisRight)) {
            right += labelWidth(axisRight, yMin[1], yMax[1]) + dp(4f);
        }
        if (showsLabels(getXAxis())) {
            text(getXAxis().getTextColor(), getXAxis().getTextSize(), Paint.Align.CENTER);
            float height = -textPaint.ascent() + dp(4f);
            if (getXAxis().getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else {
                top += height;
            }
        }
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float labelWidth(AxisBase axis, float min, float max) {
        text(axis.getTextColor(), axis.getTextSize(), Paint.Align.LEFT);
        float width = 0f;
        for (float value : axis.getLabelValues(min, max)) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return width;
    }

    private void drawGridLines(Canvas canvas, AxisBase axis, float min, float max) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        stroke(Color.LTGRAY, dp(1f));
        for (float value : axis.getLabelValues(min, max)) {
            if (axis instanceof XAxis) {
                canvas.drawLine(toX(value), content.top, toX(value), content.bottom, paint);
            } else {
                float y = toY(value, ((YAxis) axis).getAxisDependency());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, AxisBase axis) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            stroke(line.getLineColor(), dp(line.getLineWidth()));
            paint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            boolean vertical = axis instanceof XAxis;
            float at = vertical ? toX(line.getLimit()) : toY(line.getLimit(), ((YAxis) axis).getAxisDependency());
            path.moveTo(vertical ? at : content.left, vertical ? content.top : at);
            path.lineTo(vertical ? at : content.right, vertical ? content.bottom : at);
            canvas.drawPath(path, paint);
            if (line.getLabel() == null || line.getLabel().isEmpty()) {
                continue;
            }
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean right = position == LimitLine.LimitLabelPosition.RIGHT_TOP || position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean top = position == LimitLine.LimitLabelPosition.LEFT_TOP || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
            // Beside a vertical line the label sits on the given side of it; on a horizontal one, at the given side of the chart.
            text(line.getTextColor(), line.getTextSize(), right != vertical ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float height = -textPaint.ascent();
            float gap = dp(4f);
            if (vertical) {
                canvas.drawText(line.getLabel(), right ? at + gap : at - gap, top ? content.top + gap + height : content.bottom - gap, textPaint);
            } else {
                canvas.drawText(line.getLabel(), right ? content.right - gap : content.left + gap, top ? at - gap : at + gap + height, textPaint);
            }
        }
    }

    private void drawAxis(Canvas canvas, AxisBase axis, float min, float max) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean isX = axis instanceof XAxis;
        boolean leftOrBottom = isX ? ((XAxis) axis).getPosition() == XAxis.XAxisPosition.BOTTOM
                : ((YAxis) axis).getAxisDependency() == YAxis.AxisDependency.LEFT;
        if (axis.isDrawAxisLineEnabled()) {
            stroke(axis.getAxisLineColor(), dp(1f));
            if (isX) {
                float y = leftOrBottom ? content.bottom : content.top;
                canvas.drawLine(content.left, y, content.right, y, paint);
            } else {
                float x = leftOrBottom ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        Paint.Align align = isX ? Paint.Align.CENTER : leftOrBottom ? Paint.Align.RIGHT : Paint.Align.LEFT;
        text(axis.getTextColor(), axis.getTextSize(), align);
        float height = -textPaint.ascent();
        float gap = dp(4f);
        for (float value : axis.getLabelValues(min, max)) {
            String label = axis.getValueFormatter().getAxisLabel(value, axis);
            if (isX) {
                canvas.drawText(label, toX(value), leftOrBottom ? content.bottom + gap + height : content.top - gap, textPaint);
            } else {
                float y = toY(value, ((YAxis) axis).getAxisDependency()) + height / 2;
                canvas.drawText(label, leftOrBottom ? content.left - gap : content.right + gap, y, textPaint);
            }
        }
    }

    /** Draws each entry's value above it when the data set asks for values. */
    protected void drawValues(Canvas canvas, DataSet<?> set) {
        // Values are drawn for every entry however many there are; the library skips them once the
        // chart holds more entries than its maximum visible count (100 by default).
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        List<? extends Entry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            text(set.getValueTextColor(i), set.getValueTextSize(), Paint.Align.CENTER);
            canvas.drawText(valueFormatter.getFormattedValue(e.getY()), toX(e.getX()),
                    toY(e.getY(), set.getAxisDependency()) - dp(5f), textPaint);
        }
    }

    protected void stroke(int color, float width) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private void text(int color, float sizeDp, Paint.Align align) {
        textPaint.setColor(color);
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setTextAlign(align);
    }
}
