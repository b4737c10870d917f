/*
 * Animates a ProgressBar by setting its progress each frame to a value interpolated linearly
 * between a start and an end value.
 */
package com.application.runapp.flyruntracker.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {
    private ProgressBar progressBar;

    private float endValue;
    private float startValue;

    public ProgressAnimation(ProgressBar progressBar, float startValue, float endValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // For example start 20 and end 80 at interpolatedTime 0.25 give 35; the int cast drops any
        // fraction before setProgress.
        float value = startValue + (endValue - startValue) * interpolatedTime;
        progressBar.setProgress((int) value);    }
}
