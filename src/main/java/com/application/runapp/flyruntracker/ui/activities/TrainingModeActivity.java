/*
 * Lets the user choose one of two run modes and a goal distance, then hands both to
 * PhoneHoldingActivity. onCreate binds the views and wires every click handler. The plus and minus
 * buttons change the `distance` field, kept between 0 and 50, once their click animation ends. The
 * two mode buttons swap which content panel and tip are highlighted and set the `mode` field to 1
 * or 2. The next button reads both fields into a bundle. The back button and the system back key
 * both clear the task and reopen MainActivity.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.squareup.picasso.Picasso;

public class TrainingModeActivity extends AppCompatActivity {

    /**
     * Selected mode: 1 for the first panel (the start value), 2 for the second. The next button
     * turns it into the mode_just_run flag.
     */
    private int                 mode = 1;
    /**
     * Goal distance. It starts at 1 and the plus/minus handlers keep it within 0..50. It is sent
     * unchanged as goalDistance.
     */
    private int                 distance = 1;
    private Context             context;
    private ImageButton         backButton;
    private ImageButton         plusButton;
    private ImageButton         minusButton;

    private TextView            startText;
    private TextView            tipGuideText;
    private TextView            firstTip;
    private TextView            secondTip;
    private TextView            unitHeader;
    private TextView            contentOne;
    private TextView            contentTwo;
    private TextView            goalText;

    /**
     * Применяет анимацию встряхивания к элементу
     * @param view
     */
    public void shakeView(ImageView view){
        // Used as limit feedback: the plus handler calls it when distance is already 50, the minus
        // handler when it is already 0.
        final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
        view.startAnimation(shake);
    }

    /**
     * Загрузка иконки в кнопку
     * @param resource
     */
    public void loadIcon(int resource, ImageButton button){
        // fit() scales the drawable to the button's measured size, so Picasso defers the load
        // until the button has been laid out.
        Picasso.get()
                .load(resource)
                .fit()
                .into(button);
    }

    /**
     * Overrides the default back behaviour without calling super. finishAffinity closes this
     * activity and those below it in the task with the same affinity, then MainActivity is started
     * as a fresh screen. The steps match the back button handler, except that finish comes before
     * startActivity here.
     */
    @Override
    public void onBackPressed() {

        final Intent newIntent = new Intent(context, MainActivity.class);
        finishAffinity();
        TransitionAnimator.fadeIn(context);
        finish();
        startActivity(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_mode);
        this.context = this;

        startText = (TextView) findViewById(R.id.textStart);
        tipGuideText = (TextView) findViewById(R.id.textTipGuide);
        backButton = (ImageButton) findViewById(R.id.imageButtonBack);
        firstTip = (TextView) findViewById(R.id.textTip1);
        secondTip = (TextView) findViewById(R.id.textTip2);
        unitHeader = (TextView) findViewById(R.id.textUnitHeaderDistance);

        contentOne = (TextView) findViewById(R.id.textContent1);
        contentTwo = (TextView) findViewById(R.id.textContent2);

        final ImageButton       modeOneButton   = (ImageButton) findViewById(R.id.buttonMode1);
        final ImageButton       modeTwoButton   = (ImageButton) findViewById(R.id.buttonMode2);

        final ImageView         strokeOne = (ImageView) findViewById(R.id.imageStroke1);
        final ImageView         strokeTwo = (ImageView) findViewById(R.id.imageStroke2);

        final ImageView         tipFirstImage = (ImageView) findViewById(R.id.imageTipFirst);
        final ImageView         tipSecondImage = (ImageView) findViewById(R.id.imageTipSecond);

        final RelativeLayout    contentOneLayout  = (RelativeLayout) findViewById(R.id.layoutContent1);
        final RelativeLayout    contentTwoLayout  = (RelativeLayout) findViewById(R.id.layoutContent2);

        final RelativeLayout    nextLayout = (RelativeLayout) findViewById(R.id.buttonNext);

        goalText = (TextView) findViewById(R.id.textGoalDistance);

        plusButton      = (ImageButton) findViewById(R.id.buttonPlus);
        minusButton     = (ImageButton) findViewById(R.id.buttonMinus);

        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_click);
        // Both drawable ids are looked up by name at runtime. getIdentifier returns 0 if no
        // drawable with that name exists in this package.
        final int plusIcon = getResources().getIdentifier("plus_icon_active", "drawable",getPackageName());
        final int minusIcon = getResources().getIdentifier("minus_icon_active", "drawable",getPackageName());
        plusButton      = (ImageButton) findViewById(R.id.buttonPlus);
        minusButton     = (ImageButton) findViewById(R.id.buttonMinus);

        loadIcon(plusIcon, plusButton);
        loadIcon(minusIcon, minusButton);

        // The plus and minus buttons share one Animation instance, and each click installs its own
        // listener on it, replacing the previous one. The value changes only in onAnimationEnd, so
        // the text updates after the click animation finishes, not at the tap.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                plusButton.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {

                        // Upper limit check. Starting from 49, one tap gives 50 and the next tap
                        // only shakes the button; distance never goes above 50.
                        if(distance == 50){
                            shakeView(plusButton);
                        }else{
                            distance++;
                            goalText.setText("" + distance);
                        }
                    }
                });
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                minusButton.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {

                        // Lower limit check. From the start value 1, one tap gives 0 and a second
                        // tap only shakes. The value can reach 0 but never goes negative.
                        if(distance == 0){
                            shakeView(minusButton);
                        }else{
                            distance --;
                            goalText.setText("" + distance);
                        }
                    }
                });
            }
        });

        // Same exit path as onBackPressed: clear the task, run the fade transition and open
        // MainActivity, then finish this instance.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent newIntent = new Intent(context, MainActivity.class);
                finishAffinity();
                TransitionAnimator.fadeIn(context);
                startActivity(newIntent);
                finish();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view)
                                          {
                                              // A fresh animation instance, so animating the next
                                              // button leaves the shared plus/minus animation and
                                              // its listener untouched.
                                              final Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_click);
                                              nextLayout.startAnimation(anim);
                                              final Intent newIntent = new Intent(context, PhoneHoldingActivity.class);
                                              final Bundle bundle = new Bundle();
                                              // Mode 1 sends mode_just_run as true. Mode 2, the
                                              // only other value the handlers set, sends false.
                                              if (mode == 1) {
                                                  bundle.putBoolean("mode_just_run", true);
                                              } else {
                                                  bundle.putBoolean("mode_just_run", false);}
                                              // Example: after three plus taps from the start,
                                              // goalDistance is 4.
                                              bundle.putInt("goalDistance", distance);
                                              newIntent.putExtras(bundle);
                                              // The task is cleared and this instance finished, so
                                              // back from PhoneHoldingActivity cannot return to
                                              // this screen.
                                              finishAffinity();
                                              TransitionAnimator.fadeIn(context);
                                              startActivity(newIntent);
                                              finish();
                                          }
                                      });

        // Selects mode 1. It shows the first content panel with a fade, colours the first tip as
        // primary and the second as inactive, and gives the first stroke and runner icon the white
        // variants. mode is set last, after all visual changes.
        modeOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                firstTip.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                firstTip.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                secondTip.setTextColor(ContextCompat.getColor(context, R.color.color_nuctive_mode));

                contentOneLayout.setVisibility(View.VISIBLE);
                contentTwoLayout.setVisibility(View.INVISIBLE);

                contentOneLayout.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));

                strokeOne.setBackgroundResource(R.drawable.border_rounded_white);
                strokeTwo.setBackgroundResource(R.drawable.border_rounded_grey);

                tipFirstImage.setBackgroundResource(R.drawable.ic_runner_white);
                tipSecondImage.setBackgroundResource(R.drawable.ic_speaker_grey);
                mode = 1;
            }
        });

        // Mirror of the mode 1 handler. It shows the second panel and gives the second stroke and
        // speaker icon the highlighted look, greys the first ones, and sets mode to 2.
        modeTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                secondTip.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                firstTip.setTextColor(ContextCompat.getColor(context, R.color.color_nuctive_mode));
                secondTip.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

                contentTwoLayout.setVisibility(View.VISIBLE);
                contentOneLayout.setVisibility(View.INVISIBLE);

                contentTwoLayout.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));

                strokeOne.setBackgroundResource(R.drawable.border_rounded_grey);
                strokeTwo.setBackgroundResource(R.drawable.border_rounded_white);

                tipFirstImage.setBackgroundResource(R.drawable.ic_runner_grey);
                tipSecondImage.setBackgroundResource(R.drawable.ic_speaker);

                mode = 2;

            }
        });

        // The initial panel visibility matches the default mode 1. Tip colours, strokes and icons
        // keep whatever the layout defines until a mode button is tapped.
        contentOneLayout.setVisibility(View.VISIBLE);
        contentTwoLayout.setVisibility(View.INVISIBLE);
    }
}
