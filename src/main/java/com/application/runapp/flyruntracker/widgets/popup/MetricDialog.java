/*
 * Shows a dialog that explains one running metric, chosen by type 1 to 5 (fly time, contact time,
 * contact balance, step length, cadence), with a looping video and an animated example value. The
 * constructor builds the views, sets the texts and the timing for the type, and starts a
 * LoopingVideoPlayer with this object as its listener. Each onPlaybackChanged call restarts
 * animateValue. animateValue posts a Runnable on a shared Handler every 10 ms; it first holds,
 * then counts the shown number up from zero to the target. Dismissing the dialog clears the
 * Handler queue, which ends the loop.
 */
package com.application.runapp.flyruntracker.widgets.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.NamedValue;
import com.application.runapp.flyruntracker.helper.media.LoopingVideoPlayer;
import com.application.runapp.flyruntracker.config.MetricLevels;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;

public class MetricDialog implements LoopingVideoPlayer.PlaybackListener {

    /**
     * Fixed example figures that seed the animated targets; stepLengthMax is used only as the
     * percentage for the type 3 balance range.
     */
    private final int defaultContactTime = 257;
    private final int defaultFlyTime = 113;
    private final double defaultStepLengthMax = 1.6;
    private final double defaultStepLength = 1.1;
    private final int defaultCadence = 168;

    /**
     * Targets the animation counts up to; for type 4 the constructor replaces stepLength with its
     * display-unit value.
     */
    private int contactTime = defaultContactTime;
    private int flyTime = defaultFlyTime;
    private double stepLengthMax = defaultStepLengthMax;
    private double stepLength = defaultStepLength;
    private int cadence = defaultCadence;
    /**
     * Upper balance value that type 3 counts to first; only the constructor's type 3 branch sets
     * it.
     */
    private int balance;

    private TextView headerText;
    private MutedVideoView videoView;
    private TextView unitText;
    private TextView valueText;
    private TextView contentText;
    private TextView metricHeaderText;

    private boolean isUserData = false;

    /**
     * Animation state shared by animateValue and its Runnable, which for type 3 rewrites it
     * between the two stages.
     */
    private long startTime;
    /**
     * Milliseconds of counting and of the initial hold; the constructor sets them by type, and
     * types outside 1 to 5 keep these defaults.
     */
    private long countUpDuration = 2000;
    private long holdDuration = 3500;
    private long totalTime;
    private double currentValue;

    /**
     * Created on the constructing thread's Looper, so the dialog must be built on the UI thread;
     * every tick goes through this one Handler.
     */
    private Handler handler = new Handler();
    /**
     * -1 marks the hold phase; after the hold it stores the time counting began.
     */
    private long resultTime = -1;

    private RunDataHelper calculator;
    private NamedValue metricResult;

    /**
     * Holds 1 to 5 and selects the timing, texts, video and number format in each switch below.
     */
    private int metricType;
    /**
     * False during the first, upper count of type 3 and true during the second count, which ends
     * the animation.
     */
    private boolean balanceLocked = false;
    private int finalBalance;
    private Resources resources;

    /**
     * activity hosts the dialog and supplies the package name for the video URIs; context supplies
     * strings, resources and the RunDataHelper.
     */
    public MetricDialog(Activity activity, Context context, int type) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_metric_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogScale;

        calculator = new RunDataHelper(context);

        resources = context.getResources();
        metricType = type;
        // Timing by type: type 5, for example, holds 4000 ms and then counts to 168 in only 500
        // ms, while type 4 counts over 4000 ms.
        switch (metricType) {
            case 1:
                countUpDuration = 2000;
                holdDuration = 3500;
                break;
            case 2:
                countUpDuration = 2000;
                holdDuration = 3000;
                break;
            case 3:
                countUpDuration = 2000;
                holdDuration = 3500;
                break;
            case 4:
                countUpDuration = 4000;
                holdDuration = 3500;
                break;
            case 5:
                countUpDuration = 500;
                holdDuration = 4000;
                break;
        }


        headerText = (TextView) dialog.findViewById(R.id.textInfoHeader);
        videoView = (MutedVideoView) dialog.findViewById(R.id.metricVideo);
        unitText = (TextView) dialog.findViewById(R.id.textMetricVarUnit);
        valueText = (TextView) dialog.findViewById(R.id.textMetricVar);
        contentText = (TextView) dialog.findViewById(R.id.textContent);
        metricHeaderText = (TextView) dialog.findViewById(R.id.textMetricHeader);
        ImageButton button = (ImageButton) dialog.findViewById(R.id.imageButtonCancel);

        String fontContent = context.getString(R.string.font_content);
        String fontVariable = context.getString(R.string.font_variable);

        FontLoader helper = new FontLoader(context);

       helper.applyFont(metricHeaderText, fontContent);
       helper.applyFont(contentText, fontContent);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });

        // Clearing the Handler on every dismissal, including the back press allowed by
        // setCancelable, stops the 10 ms loop from writing to views of a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacksAndMessages(null);
            }
        });

        switch (metricType) {
            case 1:
                // Passing this as the listener lets the player's callbacks reach onPlaybackChanged
                // and so start the value animation.
                new LoopingVideoPlayer(videoView, "android.resource://" + activity.getPackageName() + "/2131755043", activity, 2, this, false);
                contentText.setText("The time when your both feet are in the air.\n" + context.getString(R.string.fly_info_good_level) + " " + MetricLevels.flyGoodLevel() + "ms.");
                unitText.setText("ms");
                headerText.setText("FLY TIME");
                if (isUserData) {
                    metricHeaderText.setText("YOUR\nFLY TIME");
                } else {
                    metricHeaderText.setText("EXAMPLE\nFLY TIME");
                }
                helper.applyFont(valueText, fontVariable);
                helper.applyFont(metricHeaderText, fontContent);
                break;
            case 2:
                new LoopingVideoPlayer(videoView, "android.resource://" + activity.getPackageName() + "/2131755030", activity, 2, this, false);
                contentText.setText("The time when your foot is in contact with the ground.\nMeasuring unit is contact time in millisecond.\n" + context.getString(R.string.contact_info_good_level) + " " + MetricLevels.contactGoodLevel() + "ms.");
                unitText.setText("ms");
                headerText.setText("CONTACT TIME");
                if (isUserData) {
                    metricHeaderText.setText("YOUR\nCONTACT TIME");
                } else {
                    metricHeaderText.setText("EXAMPLE\nCONTACT TIME");
                }
                break;
            case 3:
                // The example range around the contact time, as MetricInfoActivity computes it; set
                // before the player, whose first callback starts the count.
                balance = (int) (contactTime * (1 + Math.abs(stepLengthMax * 0.01)));
                // With the defaults, 257 × 1.016 truncates to a balance of 261 and 257 × 0.984
                // truncates to a finalBalance of 252.
                finalBalance = (int) (contactTime * (1 - Math.abs(stepLengthMax * 0.01)));
                new LoopingVideoPlayer(videoView, "android.resource://" + activity.getPackageName() + "/2131755028", activity, 2, this, false);
                contentText.setText(context.getString(R.string.balance_info_content) + "\n" + context.getString(R.string.balance_info_good_level));

                unitText.setText("ms");
                headerText.setText("CONTACT BALANCE");
                if (isUserData) {
                    metricHeaderText.setText("YOUR\nCONTACT BALANCE");
                } else {
                    metricHeaderText.setText("EXAMPLE\nCONTACT BALANCE");
                }

                break;
            case 4:
                new LoopingVideoPlayer(videoView, "android.resource://" + activity.getPackageName() + "/2131755101", activity, 2, this, false);
                contentText.setText(context.getString(R.string.stride_info_content) + "\n" + context.getString(R.string.stride_info_good_level));

                // getDisplayDistance returns a converted value and a unit name; stepLength is
                // overwritten so the count ends at the converted figure and unitText matches it.
                metricResult = calculator.getDisplayDistance(stepLength);
                stepLength = metricResult.value;
                unitText.setText(metricResult.name);
                headerText.setText("STEP LENGTH");
                if (isUserData) {
                    metricHeaderText.setText("YOUR\nSTEP LENGTH");
                } else {
                    metricHeaderText.setText("EXAMPLE\nSTEP LENGTH");
                }

                break;
            case 5:
                new LoopingVideoPlayer(videoView, "android.resource://" + activity.getPackageName() + "/2131755026", activity, 2, this, false);
                contentText.setText(context.getString(R.string.cadence_info_content));

                unitText.setText("steps/min");
                headerText.setText("STEP CADENCE");
                if (isUserData) {
                    metricHeaderText.setText("YOUR\nSTEP CADENCE");
                } else {
                    metricHeaderText.setText("EXAMPLE\nSTEP CADENCE");
                }

                break;
        }
        // These fonts apply to every type after the switch; valueText gets the variable font only
        // in type 1.
        helper.applyFont(unitText, fontContent);
        helper.applyFont(metricHeaderText, fontContent);
        dialog.show();
    }

    @Override
    public void onPlaybackChanged() {
        // The placeholder stays through the hold phase, because ticks write nothing until the hold
        // ends.
        valueText.setText(" - ");

        switch (metricType) {
            case 1:
                animateValue(flyTime, valueText, metricType);
                break;
            case 2:
                animateValue(contactTime, valueText, metricType);
                break;
            case 3:
                // The Runnable switches type 3 to a 3500 ms hold for its second stage, so the
                // first-stage timing must be set again before each restart.
                countUpDuration = 2000;
                holdDuration = 4000;
                animateValue(balance, valueText, metricType);
                break;
            case 4:
                animateValue(stepLength, valueText, metricType);
                break;
            case 5:
                animateValue(cadence, valueText, metricType);
                break;
        }
    }

    // Waits for the hold time, then counts the shown value up to the target every 10 ms.
    public void animateValue(double value, TextView metricText, int type) {
        // Resets the per-run state so a restart begins with a fresh hold; currentValue is the
        // target, not the number on screen.
        balanceLocked = false;
        currentValue = value;
        startTime = System.currentTimeMillis();
        resultTime = -1L;
        totalTime = holdDuration + countUpDuration;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - startTime;
                // The first tick past the hold records resultTime; ticks come about every 10 ms,
                // so counting begins slightly after holdDuration.
                if (elapsedTime > holdDuration && resultTime == -1L) {
                    resultTime = System.currentTimeMillis();
                }

                if (resultTime > -1) {

                    if (elapsedTime >= totalTime) {
                        // With the defaults, type 3 holds 4000 ms and counts toward 261, then
                        // switches the target to 252 and restarts the clock with a 3500 ms hold;
                        // it then counts from 0 to 252 and finally shows 252. The last counted
                        // number stays on screen through the second hold.
                        if (type == 3) {
                            if (!balanceLocked) {
                                currentValue = finalBalance;
                                balanceLocked = true;
                                countUpDuration = 2000;
                                holdDuration = 3500;
                                startTime = System.currentTimeMillis();
                                totalTime = holdDuration + countUpDuration;
                                resultTime = -1L;
                            } else {
                                metricText.setText("" + (int) currentValue);
                                // Together with return, this ends the loop; it also drops any
                                // other tick still queued, such as one posted by an earlier
                                // animateValue call.
                                handler.removeCallbacksAndMessages(null);
                                return;
                            }
                        } else {
                            // Integer metrics are truncated; type 4, the step length, goes through
                            // RunDataHelper.roundTo instead.
                            if (type == 1 || type == 2 || type == 5 || type == 3) {
                                metricText.setText("" + (int) currentValue);

                            } else {
                                metricText.setText("" + RunDataHelper.roundTo(currentValue, 1));
                            }
                            handler.removeCallbacksAndMessages(null);
                            return;
                        }

                    } else {
                        // Progress is the time since counting began divided by countUpDuration,
                        // and it stays below 1 here, since that time is less than elapsed minus
                        // holdDuration. For example, with type 1 and 1000 ms into counting, 113 ×
                        // 1000 / 2000 shows 56.
                        double currentDurationAnim = currentTime - resultTime;
                        double progress = currentDurationAnim / countUpDuration;
                        double tempValue = currentValue * progress;
                        if (type == 1 || type == 2 || type == 5 || type == 3) {
                            metricText.setText("" + (int) tempValue);
                        } else {
                            metricText.setText("" + RunDataHelper.roundTo(tempValue, 1));
                        }
                    }
                }
                // The Runnable reposts itself every 10 ms until one of the returns above or a
                // dismissal clears the Handler.
                handler.postDelayed(this, 10);
            }
        }, 10);


    }
}
