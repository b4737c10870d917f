/*
 * A custom view that animates a red line growing from one end to the other, one step per frame.
 * Each onSizeChanged call sets the line's end points for the current stage, advances stage and
 * rebuilds a list of 50 points along the line. Once stage reaches 2, onDraw extends the line to
 * the next point and invalidates until all points are reached, then keeps drawing the full line.
 */
package com.application.runapp.flyruntracker.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SplashLogoAnimLine extends View {

    /**
     * Counts size changes: it picks which end points onSizeChanged uses, and drawing starts only
     * when it equals 2.
     */
    private int stage= 0;
    private List<PointF> points = new ArrayList<>();
    private int width, height, startX, startY, endX, endY, step, drawnCount;
    private Paint paint;

    public SplashLogoAnimLine(Context c, AttributeSet a) {
        super(c,a);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }
    /**
     * Stores the points at fractions 1/50 to 50/50 of the way from start to end, so the first
     * point is one step past the start and the last is the end itself; the arithmetic is integer,
     * e.g. start 0, end 100 gives x values 2, 4, ... 100.
     */
    private void buildPoints(){
        points.clear();
        for(int i =1 ; i<=50;i++){

            points.add(new PointF(startX+((endX-startX)*i/50), startY+((endY-startY)*i/50)));
        }

        Log.d("listOfPoints : size : ", points.size()+"");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawnCount begins at 0, so the first frame draws a zero-length line from point 0 to
        // itself.
        if(stage ==2){
            if(drawnCount < points.size()) {
                canvas.drawLine(points.get(0).x,points.get(0).y,points.get(drawnCount).x, points.get(drawnCount).y,paint);
                drawnCount +=1;
                if(drawnCount < points.size()){
                    invalidate();
                }
            } else {
                canvas.drawLine(points.get(0).x,points.get(0).y,points.get(points.size()-1).x, points.get(points.size()-1).y,paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);

        if(stage == 0){
            startX = 0;
            startY = 0;
            endX = 0;
            endY = 0;
            Log.d("line xy xy", startX+" : "+startY+" : "+endX + " : "+ endY);
        }
        if(stage == 1){
            startX = width -100;
            startY = height +50*step;
            endX = width -200;
            endY = height + 50*step;
            Log.d("line xy xy", startX+" : "+startY+" : "+endX + " : "+ endY);
        }
        stage +=1;
        buildPoints();
    }
}
