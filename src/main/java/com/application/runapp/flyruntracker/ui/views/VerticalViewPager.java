/*
 * A ViewPager that pages vertically by swapping each touch event's x and y, scaled to the view's
 * aspect ratio, before the horizontal ViewPager logic sees it.
 */
package com.application.runapp.flyruntracker.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    /**
     * Changes the event in place. With width 200 and height 400, a touch at (20, 100) becomes (50,
     * 40); a second call maps it back to (20, 100).
     */
    private MotionEvent transformEvent(MotionEvent ev){

        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY()/height)*width;
        float newY = (ev.getX()/width)*height;
        ev.setLocation(newX,newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(transformEvent(ev));
        // A second call undoes the swap, so the caller gets the event back with its first
        // coordinates.
        transformEvent(ev);// return back to normal
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(transformEvent(ev));
    }

    protected VerticalViewPager() {
        super(null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
