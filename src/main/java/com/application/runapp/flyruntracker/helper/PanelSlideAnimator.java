/*
 * Slides a RelativeLayout panel open and shut by running HeightAnimation objects of 200 ms, and
 * tracks whether the last finished animation left it expanded. toggle picks expand or collapse
 * from that flag and converts the stored panelHeight from dp to pixels each time, so
 * setPanelHeight must run first or the distance is zero. With chained set, the end of one
 * animation starts the opposite one, which gives a short bounce sequence.
 */
package com.application.runapp.flyruntracker.helper;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.application.runapp.flyruntracker.animation.HeightAnimation;
import com.application.runapp.flyruntracker.util.RunDataHelper;

public class PanelSlideAnimator {

    private Context context;
    private final int animationDuration = 200;
    private boolean expanded = true;
    private RelativeLayout panel;
    private int panelHeight;

    public PanelSlideAnimator(Context context, RelativeLayout panel) {
        this.panel = panel;
        this.context = context;
    }

    /**
     * The expanded flag changes only in onAnimationEnd, so isExpanded still reports the old state
     * while the animation runs. A chained collapse ends by expanding with chained false, so the
     * sequence stops there.
     */
    public void collapse(RelativeLayout view,
                          int distance, final boolean chained) {
        Animation animation = new HeightAnimation(view, -distance, distance);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                expanded = false;
                if (chained)
                    expand(view,(int) RunDataHelper.dpToPx(panelHeight,context), false);
            }
        });
        animation.setDuration(animationDuration);
        view.startAnimation(animation);
    }


    public boolean isExpanded() {
        return expanded;
    }

    public void toggle(boolean chained) {
        if  (!expanded) {
            expand(panel, (int) RunDataHelper.dpToPx(panelHeight, context), chained);
        } else {
            collapse(panel, (int) RunDataHelper.dpToPx(panelHeight, context), chained);
        }
    }

    /**
     * A chained expand ends by starting a chained collapse, which in turn expands once more
     * unchained, so from collapsed toggle(true) runs expand, collapse, expand.
     */
    public void expand(RelativeLayout view,
                       int distance, final boolean chained) {
        Animation animation = new HeightAnimation(view, distance, 0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                expanded = true;
                if (chained)
                    collapse(view,(int) RunDataHelper.dpToPx(panelHeight,context),true);

            }
        });
        animation.setDuration(animationDuration);
        view.startAnimation(animation);
    }

    /**
     * The value is in dp; toggle and each chained step convert it to pixels with
     * RunDataHelper.dpToPx when the next animation starts.
     */
    public void setPanelHeight(int height) {
        panelHeight = height;
    }
}
