/*
 * Draws a horizontal meter of ten rounded bars, with an optional icon and label beneath them. The
 * constructor builds one fill paint per bar, with hues stepped between two color resources.
 * setFull stores a level in percent, and that level decides which bars show their own color and
 * which show the background. onMeasure sizes the view from its width, onSizeChanged turns the
 * final size into cached bar, gap and text metrics, and onDraw reads those cached values, so
 * drawing depends on a size change having happened first.
 */
package com.application.runapp.flyruntracker.ui.meters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;

import java.util.ArrayList;
import java.util.List;

public class BarMeter extends View {

    private int barHeight;
    private int barGap;
    private int barWidth;
    private int barStride;

    private int textHeight;
    private int iconWidth;
    private int labelWidth;
    private int labelTextSize;

    private int viewWidth;
    private int viewHeight;

    private String label;
    private Drawable icon;

    /**
     * Fill level in percent, or -1 for no reading; -1 paints every bar with the background paint.
     */
    private int level;
    private final int defaultLimit = 150;
    private final int dividerCount = 4;
    private final int segmentGap = 3;
    private final int labelDivisor = 4;
    private final int textStep = 5;

    private Paint bgPaint = new Paint();
    private Paint placeholderPaint = new Paint();
    private Paint auxPaint = new Paint();
    private Paint gapPaint = new Paint();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Paint> levelPaints = new ArrayList<>();
    private int[] levelColors = new int[10]; // color list for level paint
    private int colorIndex=0; //current index for levelColors array
    private int levelCount;
    /**
     * Share of 100 covered by each bar; with 10 bars it is 10, and the integer division would drop
     * any remainder for bar counts that don't divide 100.
     */
    private int percentPerLevel;

    public BarMeter(Context context, AttributeSet attrs) {
        super(context, attrs);

        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(ContextCompat.getColor(context,R.color.color_bg_meter_bar));

        textPaint.setColor(ContextCompat.getColor(context,R.color.colorTransparent));

        gapPaint.setStyle(Paint.Style.FILL);
        gapPaint.setColor(ContextCompat.getColor(context,R.color.color_bg_meter_bar));

        levelCount=10;

        // Paints must exist before the first onDraw, which reads levelPaints by index from 0 to
        // levelCount - 1.
        setPaintLevelList(levelCount);
        percentPerLevel = 100 / levelCount;

        // Starts with no reading, so every bar shows the background until a level is set.
        setFull(null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();

        int rectLeft;
        int rectTop;
        int rectRight;
        int rectBottom;
        Rect rect;
        RectF rectF;
        Paint curPaint;

        // apply color scheme to bars
        for (int i = 0; i < levelCount; i++) {
            curPaint=levelPaints.get(i);
            // Each bar starts one stride (bar width plus gap) to the right of the previous one,
            // counted from the left padding.
            rectLeft = barStride * i + left;
            rectTop = getPaddingTop();
            rectRight = rectLeft + this.barWidth;
            rectBottom = rectTop + this.barHeight;
            rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            rectF = new RectF(rect);

            // paint bars
            if (this.level == -1) {
                canvas.drawRoundRect(rectF, 5, 5, bgPaint);
            } else {
                // Bar i keeps its level paint while i * percentPerLevel is at most the level; with
                // level 35 and 10 percent per bar, bars 0 to 3 (0, 10, 20, 30) are colored and bar
                // 4 (40) onward uses the background, while level 0 still lights bar 0.
                if (this.level != -1 && i * percentPerLevel > this.level) {
                    curPaint = bgPaint;
                }
                if (this.level != -1 ) {
                    canvas.drawRoundRect(rectF, 5, 5, curPaint);
                }
            }
        }

        // The icon stretches from just below the bars down to the view height minus bottom
        // padding.
        int heightAvailable = viewHeight - getPaddingBottom();
        int iconTop = getPaddingTop() + this.barHeight + this.barGap;
        int iconLeft;
        if (this.icon != null) {
            if (this.label == null) {
                // Centered when there is no label; otherwise pinned to the left padding so the
                // label can sit to its right.
                iconLeft = (viewWidth - this.iconWidth) / 2;
            } else {
                iconLeft = getPaddingLeft();
            }

            this.icon.setBounds(iconLeft, iconTop, iconLeft+ this.iconWidth, heightAvailable);
            this.icon.draw(canvas);
        }

        if (this.label != null) {
            int textLeft;
            int textTop;
            int extra;

            if (this.icon == null) {
                textLeft = (viewWidth - this.labelWidth) / 2;
            } else {
                textLeft = getPaddingLeft() + this.iconWidth + this.barGap;
            }

            // textTop is a baseline one text height below the icon top, and extra adds half the
            // difference between the icon width (which is also its height) and the text height, so
            // the label is centered vertically beside the icon.
            textTop = iconTop + this.textHeight;
            extra = this.icon != null? (this.iconWidth - this.textHeight) / 2 : 0;
            canvas.drawText(this.label, textLeft, textTop + extra, this.textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minw = getSuggestedMinimumWidth();
        int w = Math.max(MeasureSpec.getSize(widthMeasureSpec), minw);

        // The icon is a square a third of the width, and the label size starts at a quarter of the
        // width before onSizeChanged shrinks it to fit.
        this.iconWidth = this.icon == null? 0 : w / 3;
        this.labelTextSize = this.label == null? 0 : w / labelDivisor;

        int iconLabelHeight = Math.max(this.iconWidth, this.labelTextSize);
        // A quarter of the width holds the bars, and the taller of icon and label is added below;
        // for example width 400 with both gives 100 + max(133, 100) = 233.
        int h = w / labelDivisor + iconLabelHeight;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // bars fill the top part of the view
        int heightAvailable = viewHeight - Math.max(this.iconWidth, this.labelTextSize);
        this.barHeight = (int) (heightAvailable * 0.5);
        this.barGap = this.barHeight / 5;

        // The bars share the width left after the gaps between them and the padding: width 400, no
        // padding and gap 10 leave 400 - 90 = 310, giving bar width 31 and stride 41.
        int widthAvailable = this.viewWidth - (this.levelCount - 1) * this.barGap;
               widthAvailable -= getPaddingLeft() + getPaddingRight();
        this.barWidth = widthAvailable / levelCount;

        this.barStride = this.barWidth + this.barGap;

        // reduce identifying label text size to fit layout
        if (this.label != null) {
            Rect rect = new Rect();
            // The do-while lowers the text size by textStep at least once, then repeats until the
            // measured label is no wider than the width beside the icon; the final bounds give the
            // label width and height used in onDraw.
            do {
                this.labelTextSize -= this.textStep;
                this.textPaint.setTextSize(this.labelTextSize);
                this.textPaint.getTextBounds(this.label, 0, this.label.length(), rect);
            } while (rect.width() > this.viewWidth - this.iconWidth);

            this.labelWidth = rect.width();
            this.textHeight = rect.height();
        }
    }

    /**
     * Null and -1 both mean no reading; any other value is a percent compared in onDraw.
     * invalidate redraws with the new level, and requestLayout asks for a new measure pass.
     */
    public void setFull(Integer value) {
        this.level = value == null || value == -1? -1 : value;

        invalidate();
        requestLayout();
    }

    //builds fill paints whose hue steps from the level 1 color towards the level 10 color
    public void setPaintLevelList(int fullCount) {
        int highColor = getResources().getColor(R.color.barmeter_level10);
        int lowColor = getResources().getColor(R.color.barmeter_level1);

        int highRed = Color.red(highColor);
        int highGreen = Color.green(highColor);
        int highBlue = Color.blue(highColor);
        float[] highHsv = new float[3];
        Color.RGBToHSV(highRed, highGreen, highBlue, highHsv);

        int lowRed = Color.red(lowColor);
        int lowGreen = Color.green(lowColor);
        int lowBlue = Color.blue(lowColor);
        float[] lowHsv = new float[3];
        Color.RGBToHSV(lowRed, lowGreen, lowBlue, lowHsv);

        // The hue distance is spread over fullCount - 1 intervals, so fullCount must be above 1.
        // Hues are added upward from the low color: low hue 0 and high hue 120 with 10 levels give
        // a step of about 13.3, and the tenth paint lands at 120. Every paint takes its saturation
        // and value from the high color.
        float hueStep = Math.abs(lowHsv[0] - highHsv[0]) / (fullCount - 1);

        // The loop runs fullCount + 1 times, so the list holds one more paint than the bars onDraw
        // reads.
        for (int i = 0; i <= fullCount; i++) {
            Paint curPaint = new Paint();

            int levelColor = Color.HSVToColor(new float[]{lowHsv[0] + i * hueStep, highHsv[1], highHsv[2]});
            levelColors[colorIndex] = levelColor;
            curPaint.setColor(levelColor);
            curPaint.setStyle(Paint.Style.FILL);
            levelPaints.add(curPaint);
        }
    }
}
