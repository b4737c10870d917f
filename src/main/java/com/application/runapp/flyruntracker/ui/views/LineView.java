/*
 * Draws a single red, anti-aliased line between two points in the view's own pixel coordinates.
 */
package com.application.runapp.flyruntracker.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one straight line between the two points given to setLine; nothing before that.
 */
public class LineView extends View {

    private int startX, startY, endX, endY;
    /**
     * Stays false until the first setLine, so a new view draws only what super.onDraw draws.
     */
    private boolean hasLine = false;
    private Paint paint;

    public LineView(Context context) {
        super(context);
        init();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The stroke width of 3 is in pixels, not dp, so the line looks thinner on denser screens.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    public void setLine(int x1, int y1, int x2, int y2) {
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
        hasLine = true;
        // Only one line is kept, so each call replaces the previous line. invalidate schedules the
        // redraw that shows it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLine) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }
}
