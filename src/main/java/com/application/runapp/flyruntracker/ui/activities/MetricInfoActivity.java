/*
 * Shows an explanation screen for one of five running metrics, chosen by the metricNum extra (1
 * fly time, 2 contact time, 3 contact balance, 4 step length, 5 cadence). onCreate reads that
 * metric's result from the intent extras, or keeps a built-in example value, then sets the texts,
 * tip icons, tip buttons and a video for LoopingVideoPlayer. onPlaybackChanged starts
 * animateValue, which counts the shown number up from zero on a Handler loop. All timing state
 * lives in fields shared by onCreate, onPlaybackChanged and the posted Runnable. openTechTip
 * forwards the received extras Bundle to a tip screen, and navigateBack forwards it to the parent
 * screen.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.config.MetricLevels;
import com.application.runapp.flyruntracker.helper.media.LoopingVideoPlayer;
import com.application.runapp.flyruntracker.model.NamedValue;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MetricInfoActivity extends AppCompatActivity implements LoopingVideoPlayer.PlaybackListener {

    // params
    private RunDataHelper calculator;
    private Resources resources;
    private Activity activity;
    private Context context;
    /**
     * The Bundle from the launching intent. openTechTip writes keys into this same object and
     * navigateBack forwards it, so keys added for a tip screen travel back to the parent too.
     */
    private Bundle extras;
    private NamedValue metricResult;
    /**
     * Selects the metric for both switches in onCreate and for the animation; it stays 0 when the
     * activity starts without extras.
     */
    private int metricType;
    private String activityName;
    /**
     * Read from the activityNameInfo extra. navigateBack returns to ResultViewActivity only when
     * this equals that exact string, and to TechTipsActivity for any other value.
     */
    private String parentActivityName;
    // default values
    private final int contactDefault = 257, flyDefault = 113, cadenceDefault = 168;
    private final double balanceDefault = 1.6, strideDefault = 1.10;
    /**
     * Result fields start at the defaults, and onCreate overwrites only the ones for the chosen
     * metric. balanceUpper and balanceLower are the two contact-time targets that the balance
     * animation counts to in turn.
     */
    private int contactResults = contactDefault,
                flyResults = flyDefault,
                cadenceResults = cadenceDefault,
                balanceUpper,
                balanceLower;
    private double balanceResults = balanceDefault,
                   strideResults = strideDefault;
    private double balanceScore, balanceOffset;
    /**
     * Set when the intent held a real value for the metric; it switches the header text from
     * EXAMPLE to YOUR.
     */
    private boolean hasResults = false;

    // animation params
    private double displayValue;
    /**
     * switchThreshold is how long the placeholder stays before counting starts, and tickInterval
     * is how long the count from zero to the target takes. totalDuration is their sum, measured
     * from startTime. peakStartTime stays -1 until counting begins.
     */
    private long startTime,
            tickInterval = 2000,
            switchThreshold = 3500,
            peakStartTime = -1,
            totalDuration;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * activity, the main thread. That lets the posted Runnable update views directly.
     */
    private Handler handler = new Handler();
    /**
     * Only metric 3 reads this. It tells the first count, toward balanceUpper, apart from the
     * second count, toward balanceLower.
     */
    private boolean finalized = false;

    // view params
    private ImageButton firstTipButton,
                        secondTipButton;
    private TextView    guideText;
    private TextView    headerFirst;
    private TextView    headerSecond;
    private ImageView   firstTipImage;
    private ImageView   secondTipImage;
    private MutedVideoView  metricVideo;
    private TextView        metricUnitText;
    private TextView        metricVarText;
    private TextView        contentText;
    private TextView        infoHeader;
    private TextView        metricHeader;

    private FirebaseAnalytics analytics;

    private BitmapFactory.Options decodeOptions;

    /**
     * Replaces the default back behaviour with navigateBack, which starts the parent screen
     * explicitly and hands it the same extras.
     */
    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Picks the previous screen from parentActivityName, starts it with the received extras, and
     * plays the slide-in-from-top transition. The back button in the layout also calls this.
     */
    public void navigateBack() {

        Intent intent;

        // get previous activity
        if(parentActivityName.equals("ResultViewActivity")) {
            intent = new Intent(
                    MetricInfoActivity.this, ResultViewActivity.class);
        } else {
            intent = new Intent(
                    MetricInfoActivity.this, TechTipsActivity.class);
        }
        // attach extras if any
        if(extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // transition anim
        TransitionAnimator.slideInTop(context);
    }

    /**
     * The activity passes itself to LoopingVideoPlayer as its PlaybackListener, so each call here
     * resets the text to the placeholder and restarts the count-up for the current metric.
     */
    @Override
    public void onPlaybackChanged() {
        metricVarText.setText(" - ");
        switch(metricType) {
            case 1:
                animateValue(flyResults, metricVarText, metricType);
                break;
            case 2:
                animateValue(contactResults, metricVarText, metricType);
                break;
            case 3:
                tickInterval = 2000;
                switchThreshold = 4000;
                animateValue(balanceUpper, metricVarText, metricType);
                break;
            case 4:
                animateValue(strideResults, metricVarText, metricType);
                break;
            case 5:
                animateValue(cadenceResults, metricVarText, metricType);
                break;
        }
    }

    /**
     * Counts texView up from 0 to valueToShow in two phases. For switchThreshold ms nothing is
     * written. Then the value rises linearly over tickInterval ms. At totalDuration the exact
     * value is written and the loop ends. Metric 3 runs the whole cycle twice, the second time
     * toward balanceLower. The per-run state lives in fields rather than in the Runnable, so each
     * new call resets the timing read by any loop already posted.
     */
    public void animateValue(final double valueToShow,
                             final TextView texView,
                             final int metricType) {

        // Every per-run field is reset here because the Runnable reads the fields on each tick
        // instead of capturing them.
        finalized = false;
        displayValue = valueToShow;
        startTime = System.currentTimeMillis();
        peakStartTime = -1;
        totalDuration = switchThreshold + tickInterval;

        // The first tick runs 10 ms after the call. Each tick then reposts itself with the same
        // delay until one of the return statements ends the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long elapsed = now - startTime; // time since animation start

                // set the time when peak was reached
                if (elapsed >  switchThreshold && peakStartTime == -1) {
                    peakStartTime = System.currentTimeMillis();
                }
                if(peakStartTime > -1) {
                    // Example for fly time: switchThreshold is 3500 and tickInterval is 2000, so
                    // totalDuration is 5500. Counting starts at about 3500 ms, and the final 113
                    // is written on the first tick at or after 5500 ms.
                    if (elapsed >= totalDuration) {
                        // animation end
                        if(metricType == 3) {
                            if(!finalized) {
                                displayValue = balanceLower;
                                finalized = true;
                                tickInterval = 2000;
                                switchThreshold = 3500;
                                startTime = System.currentTimeMillis();
                                totalDuration = switchThreshold + tickInterval;
                                peakStartTime = -1;
                            } else {
                                texView.setText("" + (int) displayValue);
                                // Passing null clears every pending post on this handler, which
                                // stops this loop. Returning skips the repost at the end of run.
                                handler.removeCallbacksAndMessages(null);
                                return;
                            }
                        } else {
                            if(metricType == 1 ||
                                    metricType == 2 ||
                                    metricType == 3 ||
                                    metricType == 5) {
                                texView.setText("" + (int) displayValue);
                            } else {
                                // Step length is the only metric shown with a decimal: its value
                                // goes through roundTo with 1 as the second argument instead of an
                                // int cast.
                                texView.setText("" + RunDataHelper.roundTo(displayValue, 1));
                            }
                            handler.removeCallbacksAndMessages(null);
                            return;
                        }
                    } else {
                        // the params of the animation
                        double tickIncrement = (double) (now - peakStartTime) / tickInterval;
                        double valueCurrent = displayValue * tickIncrement;
                        // update the value display

                        // cast value based on metric type
                        if(metricType == 1 ||
                                metricType == 2 ||
                                metricType == 5 ||
                                metricType == 3) {
                            texView.setText("" + (int) valueCurrent);
                        } else {
                            texView.setText("" + RunDataHelper.roundTo(valueCurrent, 1));
                        }
                    }
                }
                // Reposting keeps the loop alive; it ends only through the returns in the finished
                // branch above.
                handler.postDelayed(this, 10);
            }
        }, 10);
    }

    /**
     * Records which tip to show and where the user came from, then opens TechTipActivity with the
     * same Bundle and a fade-in transition.
     */
    public void openTechTip(int techTipNum) {
        // open techniques menu
        extras.putInt("tipId", techTipNum);
        extras.putString("activityName", "MetricInfoActivity");
        // Passes parentActivityName on under activityNameInfo, the same key onCreate reads it
        // from.
        extras.putString("activityNameInfo", parentActivityName);
        Intent techIntent = new Intent(MetricInfoActivity.this,
                TechTipActivity.class);
        techIntent.putExtras(extras);
        startActivity(techIntent);
        // transition anim
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Decodes the blurred background drawable with decodeOptions, wraps it in a BitmapDrawable
     * tied to this activity's resources, and sets it as the background of layoutBgImage.
     */
    public void setBackgroundImage() {
        ImageView backgroundImage = (ImageView) findViewById(R.id.layoutBgImage);
        Bitmap bitmapImage = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.background_sneaker_blurred_results, decodeOptions);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                this.getResources(), bitmapImage);
        backgroundImage.setBackground(bitmapDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metric);

        // activity and context both hold this instance, and the code below uses each of them.
        activity = this;
        calculator = new RunDataHelper(this);
        resources = getResources();
        context = this;

        // get passed params
        extras = getIntent().getExtras();
        // Without extras, metricType stays 0. No case in either switch handles 0, so no metric
        // text, video or per-metric timing is set.
        if (extras != null) {
            metricType      = extras.getInt("metricNum", 1);
            activityName    = extras.getString("activityName", "");
            parentActivityName = extras.getString("activityNameInfo", "");
            // check if results or default
            switch (metricType) {
                case 1:
                    flyResults = extras.getInt("flyResults", -1);
                    if (flyResults > -1) {
                        hasResults = true;
                    } else {
                        flyResults = flyDefault;
                    }
                    // Fly time waits 3.5 s, then counts over 2 s.
                    tickInterval = 2000;
                    switchThreshold = 3500;
                    break;
                case 2:
                    contactResults = extras.getInt("contactResults", -1);
                    if (contactResults > -1) {
                        hasResults = true;
                    } else {
                        contactResults = contactDefault;
                    }
                    // Contact time uses a 3 s wait and a 2 s count.
                    tickInterval = 2000;
                    switchThreshold = 3000;
                // Balance is shown as a range of contact times around the contact result, rather
                // than as the balance number itself.
                case 3:
                    balanceResults = extras.getDouble("balanceResults", -1);
                    if (balanceResults > -1) {
                        hasResults = true;
                    } else {
                        balanceResults = balanceDefault;
                    }
                    // The offset is 50 minus the rounded absolute balance, so the score works out
                    // to 50 plus that absolute balance.
                    balanceOffset = 50 - RunDataHelper.roundTo(Math.abs(balanceResults), 1);
                    balanceScore = 100 - balanceOffset;
                    balanceScore = RunDataHelper.roundTo(balanceScore, 1);

                    // calc range for animation
                    contactResults = extras.getInt("contactResults", 257);
                    // Example with balance 1.6 and contact 257: 257 * 1.016 = 261.1, truncated to
                    // 261. Math.abs keeps this bound at or above the contact time whatever the
                    // sign of the balance.
                    balanceUpper = (int) (contactResults * (1 + Math.abs(balanceResults * 0.01))); // di+

                    // With the same inputs, 257 * 0.984 = 252.9, truncated to 252.
                    balanceLower = (int) (contactResults * (1 - Math.abs(balanceResults * 0.01))); // di-

                    if (balanceResults != balanceDefault) {
                        hasResults = true;
                    }
                    break;
                case 4:
                    strideResults = extras.getDouble("strideResults", -1);
                    if (strideResults > -1) {
                        hasResults = true;
                    } else {
                        strideResults = strideDefault;
                    }
                    // Step length waits 3.5 s and counts over 4 s, for a total of 7500 ms.
                    tickInterval = 4000;
                    switchThreshold = 3500;
                    break;
                case 5:
                    // Read under the key cadenceResult, without the trailing s that the field name
                    // has.
                    cadenceResults = extras.getInt("cadenceResult", -1);
                    if (cadenceResults > -1) {
                        hasResults = true;
                    } else {
                        cadenceResults = cadenceDefault;
                    }
                    // Cadence waits 4 s and then counts over only 500 ms. onPlaybackChanged does
                    // not change these values for metric 5.
                    tickInterval = 500;
                    switchThreshold = 4000;
                    break;
            }
        }

        // Must run after setContentView so that findViewById can find layoutBgImage.
        setBackgroundImage();

        guideText       = (TextView) findViewById(R.id.textGuide);
        headerFirst     = (TextView) findViewById(R.id.headerFirst);
        headerSecond    = (TextView) findViewById(R.id.headerSecond);
        firstTipImage   = (ImageView) findViewById(R.id.imageFirstTip);
        secondTipImage  = (ImageView) findViewById(R.id.imageSecondTip);
        infoHeader      = (TextView) findViewById(R.id.textInfoHeader);
        firstTipButton  = (ImageButton) findViewById(R.id.buttonFirstTip);
        secondTipButton = (ImageButton) findViewById(R.id.buttonSecondTip);
        metricVideo     = (MutedVideoView) findViewById(R.id.metricVideo);
        metricUnitText  = (TextView) findViewById(R.id.textMetricVarUnit);
        metricVarText   = (TextView) findViewById(R.id.textMetricVar);
        contentText     = (TextView) findViewById(R.id.textContent);
        metricHeader    = (TextView) findViewById(R.id.textMetricHeader);
        // A local variable that shares its name with the navigateBack method; its listener below
        // calls that method.
        ImageButton navigateBack = (ImageButton) findViewById(R.id.imageButtonCancel);

        // font loading
        String fontContent = context.getString(R.string.font_content);
        String fontVariable = context.getString(R.string.font_variable);
        FontLoader font = new FontLoader(context);
        // apply content font
        font.applyFont(metricHeader, fontContent);
        font.applyFont(contentText, fontContent);

        navigateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               navigateBack();
            }
        });

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // get layout inflater
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String videoUri;

        // Sets the screen content per metric. Each case builds an android.resource URI from the
        // package name and a fixed number, and hands it to LoopingVideoPlayer with this activity
        // as listener. It then fills the texts and wires the two tip buttons to fixed tip ids for
        // openTechTip.
        switch (metricType) {
            case 1:
                // set contents based on intent
                // video player
                videoUri = "android.resource://" +
                           activity.getPackageName() +
                           "/2131755043";
                new LoopingVideoPlayer(metricVideo, videoUri, activity,
                        2, this, true);

                // metric info texts
                contentText.setText("The time when your both feet are in the air.\n"
                        + context.getString(R.string.fly_info_good_level) + " " +
                        MetricLevels.flyGoodLevel() + "ms.");
                metricUnitText.setText("ms");

                guideText.setText("Technique tips how you can improve your fly time");
                infoHeader.setText("FLY TIME");
                // result
                if (hasResults) {
                    metricHeader.setText("YOUR\nFLY TIME");
                } else {
                    metricHeader.setText("EXAMPLE\nFLY TIME");
                }

                // tips
                headerFirst.setText("KNEE LIFTING");
                headerSecond.setText("LANDING PHASE");

                // images
                firstTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.knee_lifting_icon));

                secondTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.forefoot_landing_icon));

                // apply fonts
                font.applyFont(metricVarText, fontVariable);
                font.applyFont(metricHeader, fontContent);


                // technique tip click events
                firstTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(2);
                    }
                });
                secondTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(0);
                    }
                });
                break;
            case 2:
                // video player
                videoUri = "android.resource://" +
                            activity.getPackageName() +
                            "/2131755030";
                new LoopingVideoPlayer(metricVideo, videoUri, activity,
                        2, this, true);

                // metric info texts
                contentText.setText("The time when your foot is in contact with the ground.\n" +
                        "Measuring unit is contact time in millisecond.\n" +
                        context.getString(R.string.contact_info_good_level) + " " +
                        MetricLevels.contactGoodLevel() + "ms.");
                metricUnitText.setText("ms");

                guideText.setText("Technique tips how you can improve your contact time");
                infoHeader.setText("CONTACT TIME");
                // result
                if (hasResults) {
                    metricHeader.setText("YOUR\nCONTACT TIME");
                } else {
                    metricHeader.setText("EXAMPLE\nCONTACT TIME");
                }

                // tips
                headerFirst.setText("LANDING PHASE");
                headerSecond.setText("LANDING POSITION");

                // images
                // images
                firstTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.forefoot_landing_icon));

                secondTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.landing_pos_icon));

                // tek tip click events
                firstTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(0);
                    }
                });
                secondTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(3);
                    }
                });
                break;
            case 3:
                // video player
                videoUri = "android.resource://" +
                            activity.getPackageName() +
                            "/2131755028";
                new LoopingVideoPlayer(metricVideo, videoUri, activity,
                        2, this, true);

                // metric info texts
                String balance = context.getString(R.string.balance_info_content) +
                        "\n" + context.
                        getString(R.string.balance_info_good_level);
                contentText.setText(balance);
                // Balance animates contact times, not the balance value, so its unit is ms.
                metricUnitText.setText("ms");

                guideText.setText("Technique tips how you can improve your contact balance");
                infoHeader.setText("CONTACT BALANCE");
                // result
                if (hasResults) {
                    metricHeader.setText("YOUR\nCONTACT BALANCE");
                } else {
                    metricHeader.setText("EXAMPLE\nCONTACT BALANCE");
                }

                // tips
                headerFirst.setText("STRAIGHT ARM SWING");
                headerSecond.setText("LANDING PHASE");

                // images
                firstTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.straight_line_icon));

                secondTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.forefoot_landing_icon));

                // technique tip click events
                firstTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(5);
                    }
                });
                secondTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(0);
                    }
                });
                break;
            case 4:
                // video player
                videoUri = "android.resource://" +
                            activity.getPackageName() +
                            "/2131755101";
                new LoopingVideoPlayer(metricVideo, videoUri, activity,
                        2, this, true);

                // metric info texts
                String stride = context.getString(R.string.stride_info_content) +
                        "\n" + context.
                        getString(R.string.stride_info_good_level);
                contentText.setText(stride);

                // strideResults is replaced by the converted value before playback starts, so the
                // animation counts to the number in metricResult.name rather than the raw extra.
                metricResult = calculator.getDisplayDistance(strideResults);
                strideResults = metricResult.value;
                // The name of the converted NamedValue becomes the unit label, so the unit always
                // matches the converted number.
                metricUnitText.setText(metricResult.name);

                guideText.setText("Technique tips how you can improve your step length");
                infoHeader.setText("STEP LENGTH");
                // result
                if (hasResults) {
                    metricHeader.setText("YOUR\nSTEP LENGTH");
                } else {
                    metricHeader.setText("EXAMPLE\nSTEP LENGTH");
                }

                // tips
                headerFirst.setText("PUSHING PHASE");
                headerSecond.setText("BODY POSTURE");

                // images
                firstTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.long_push_icon));

                secondTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.straight_body_icon));

                // technique tip click events
                firstTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(6);
                    }
                });
                secondTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(1);
                    }
                });
                break;
            case 5:
                // video player
                videoUri = "android.resource://" +
                            activity.getPackageName() +
                            "/2131755026";
                new LoopingVideoPlayer(metricVideo, videoUri, activity,
                        2, this, true);

                // metric info texts
                String cadence = context.getString(R.string.cadence_info_content);

                contentText.setText(cadence);
                // Cadence counts as an integer, because metric 5 takes the int branch in
                // animateValue.
                metricUnitText.setText("steps/min");

                guideText.setText("Technique tips how you can improve your step cadence");
                infoHeader.setText("STEP CADENCE");
                // result
                if (hasResults) {
                    metricHeader.setText("YOUR\nSTEP CADENCE");
                } else {
                    metricHeader.setText("EXAMPLE\nSTEP CADENCE");
                }

                // tips
                headerFirst.setText("LANDING POSITION");
                headerSecond.setText("KNEE LIFTING");

                // images
                // images
                firstTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.landing_pos_icon));

                secondTipImage.setBackground(ContextCompat.
                        getDrawable(getApplicationContext(),
                        R.drawable.knee_lifting_icon));

                // tek tip click events
                firstTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(3);
                    }
                });
                secondTipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTechTip(2);
                    }
                });
                break;
        }

        // apply fonts

        font.applyFont(metricUnitText, fontContent);
        // These fonts are applied after the switch, so they reach the headers and guide text
        // whatever the metric.
        font.applyFont(metricHeader, fontContent);
        font.applyFont(headerFirst, fontContent);
        font.applyFont(headerSecond, fontContent);
        font.applyFont(guideText, fontContent);
    }
}
