// Stand-in for TimelineView (com.repsly.library.timelineview), written from the app's callers.
package com.repsly.library.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of a vertical timeline: a marker in the middle (the drawable, or a filled or hollow circle with
 * the number in it) and the line above and below it as its LineType says.
 */
public class TimelineView extends View {

    /**
     * Draws everything in one fixed blue: the line halves stop at the marker's edge, whose radius
     * is 12 dp or less in a small view; a drawable fills that square and hides the circle and
     * number, and a number of 0 or more is centred, white on a filled marker.
     */
    private static final int COLOR = Color.rgb(51, 181, 229);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private LineType lineType = LineType.NORMAL;
    private boolean fillMarker = true;
    private int number = -1;

    public TimelineView(Context context) {
        super(context);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setFillMarker(boolean fillMarker) {
        this.fillMarker = fillMarker;
        invalidate();
    }

    /** Shown in the circle when there is no drawable. */
    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(12 * density, Math.min(cx, cy));
        paint.setColor(COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        if (lineType == LineType.NORMAL || lineType == LineType.END) {
            canvas.drawLine(cx, 0, cx, cy - radius, paint);
        }
        if (lineType == LineType.NORMAL || lineType == LineType.BEGIN) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), paint);
        }
        if (drawable != null) {
            drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            drawable.draw(canvas);
            return;
        }
        paint.setStyle(fillMarker ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, fillMarker ? radius : radius - density, paint);
        if (number >= 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillMarker ? Color.WHITE : COLOR);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(number), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
