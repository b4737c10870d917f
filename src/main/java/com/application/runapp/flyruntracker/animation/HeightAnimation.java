/*
 * Animates a view's height by writing a new layout height each frame and requesting layout, so the
 * parent re-measures around the changing view.
 */
package com.application.runapp.flyruntracker.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {

    View view;
    int startHeight;
    final int deltaHeight; // distance between start and end height

    public HeightAnimation(View view, int targetHeight, int duration)
    {
        this.view = view;
        this.deltaHeight = targetHeight;
        this.startHeight = duration;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Linear step from startHeight by a fraction of deltaHeight; for example startHeight 100,
        // deltaHeight 50 and interpolatedTime 0.5 give 125, with the int cast dropping any
        // fraction.
        int newHeight =
                (int) (startHeight + deltaHeight * interpolatedTime);

        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
}
