/*
 * Sizes a TextureView so it keeps a requested width-to-height ratio inside the space its parent
 * offers. setAspectRatio stores the ratio and asks for a new layout, and onMeasure then shrinks
 * one side to match.
 */
package com.application.runapp.flyruntracker.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

	private int aspectWidth = 0;
	
	private int aspectHeight = 0; 
	
	
	public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Zero for either value is accepted and turns the ratio off. Negative values throw before any
     * state changes.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no ratio set, the view takes exactly the sizes from the measure specs.
        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Keeps the side that fits and shrinks the other, with integer division truncating:
            // for 1080 by 1920 at 4:3, 1920*4/3 is 2560, more than 1080, so the result is 1080 by
            // 810.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        }
    }
}
