/*
 * Shows the summary figures of one run and a breakdown of how strong the GPS signal was over its
 * distance. initViews binds the text views, stores the root view, context and bundle, builds the
 * RunDataHelper formatter and applies fonts. onFirstLoad then calls loadArguments, which converts
 * and writes distance, pace, duration, steps or heart rate and elevation from the bundle and fills
 * the two per-sample arrays. If both arrays are non-empty, updateSignalView splits the run's
 * distance into strong, semi and weak buckets, sets the signal icon and colour, and wires the GPS
 * button to the explanatory dialog.
 */
package com.application.runapp.flyruntracker.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.squareup.picasso.Picasso;

public class RunVariablesFragment extends BaseFragment {
    private TextView durationText,
            speedAveText,
            elevationText,
            distanceText,
            elevationUnitText;
    private TextView speedText,
            stepsHeaderText,
            unitVelText,
            unitStepsText,
            distanceHeaderText,
            speedHeaderText,
            unitDisText,
            durationHeaderText;

    private double speed, distance;
    private int steps,duration;
    /**
     * Cumulative distance at each GPS sample; updateSignalView takes the last entry as the total
     * and the difference between neighbouring entries as one segment.
     */
    private double[] distanceArray;
    /**
     * Accuracy reading per GPS sample, index-aligned with distanceArray; a lower value counts as a
     * stronger signal.
     */
    private double[] accuracyArray;

    private Bundle arguments;
    /**
     * Index 0 holds the distance unit label and index 1 the speed unit label, as loadArguments
     * writes them.
     */
    private String[] units = new String[2];
    private String pageTitle = "PERFORMANCE";
    private RunDataHelper unitFormatter;

    private View rootView;
    private Context context;

    public RunVariablesFragment() {
    }

    /**
     * Each accuracy value is paired with distanceArray at the same index, so distanceArray must
     * hold at least as many entries as accuracyArray or the loop indexes past its end.
     */
    private void updateSignalView(double[] accuracyArray) {
        double divideRate;
        // The last cumulative entry is the run's total. onFirstLoad only calls this when the
        // array is non-empty.
        double totalDistance = distanceArray[distanceArray.length - 1];
        double totalStrong = 0;
        double totalSemi = 0;
        double totalWeak = 0;
        int count = 0;
        double average = 0;
        double distanceKm = 0.0;
        // Bucket each segment by GPS accuracy and weight the average accuracy by the segment's share of the distance
        for (double value : accuracyArray) {
            // distanceKm still holds the previous cumulative value here (0 for the first sample),
            // so this is the current segment's share of the total.
            divideRate = (distanceArray[count] - distanceKm) / totalDistance;
            // Thresholds: above 30 is weak, above 10 up to 30 is semi, and 10 or below, including
            // negative values, is strong.
            if (value > 30) {
                totalWeak += distanceArray[count] - distanceKm;
            } else if (value > 10 && value <= 30) {
                totalSemi += distanceArray[count] - distanceKm;
            } else {
                totalStrong += distanceArray[count] - distanceKm;
            }
            count++;
            // Advances the running start point only after the segment was measured, so each
            // segment is counted once.
            distanceKm = distanceArray[count - 1];
            // Segments of zero length and the NaN or infinite rates from a zero total are skipped,
            // so they add nothing to the average.
            if (!Double.isNaN(divideRate) && !Double.isInfinite(divideRate) && divideRate > 0 && divideRate <= 1) {
                average += value * divideRate;
            }
        }
        double strongPercentage = (totalStrong / totalDistance) * 100.00;
        double semiPercentage = (totalSemi / totalDistance) * 100.00;
        double weakPercentage = (totalWeak / totalDistance) * 100.00;

        LinearLayout strongLayout = rootView.findViewById(R.id.layoutStrong);
        LinearLayout semiLayout = rootView.findViewById(R.id.layoutSemi);
        LinearLayout weakLayout = rootView.findViewById(R.id.layoutWeak);
        TextView strongText = rootView.findViewById(R.id.textStrongValue);
        TextView semiText = rootView.findViewById(R.id.textSemiValue);
        TextView weakText = rootView.findViewById(R.id.textWeakValue);
        ImageView imageView = rootView.findViewById(R.id.imageSignal);

        // Buckets under 1% are hidden rather than shown as "0%". The other rows keep the text set
        // in the layout's own resources.
        if (weakPercentage < 1) {
            weakLayout.setVisibility(View.GONE);
        } else
            weakText.setText("• Weak " + (int) RunDataHelper.roundTo(weakPercentage, 0) + "%");
        if (semiPercentage < 1) {
            semiLayout.setVisibility(View.GONE);
        } else
            semiText.setText("• Semi " + (int) RunDataHelper.roundTo(semiPercentage, 0) + "%");
        if (strongPercentage < 1) {
            strongLayout.setVisibility(View.GONE);
        } else
            strongText.setText("• Strong " + (int) RunDataHelper.roundTo(strongPercentage, 0) + "%");

        TextView textGPS = rootView.findViewById(R.id.textGps);
        ImageButton gpsButton = rootView.findViewById(R.id.buttonGps);
        gpsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGpsDialog();
            }
        });
        textGPS.setText("GPS");

        // The dp values become pixels for this device; the negative top margin pulls the GPS label
        // 2dp upward.
        int topMargin = (int) RunDataHelper.dpToPx(2f, context);
        int rightMargin = (int) RunDataHelper.dpToPx(10f, context);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textGPS.getLayoutParams();
        lp.setMargins(0, -topMargin, rightMargin, 0);
        // Changing the margins on the existing params object does not re-measure by itself;
        // requestLayout makes the new margins take effect.
        textGPS.requestLayout();

        textGPS.setTextSize(15);
        textGPS.setAllCaps(true);

        // The icon uses the same thresholds as the per-sample buckets, applied to the
        // distance-weighted average accuracy.
        if (average > 30) {
            Picasso.get().load(R.drawable.signal_weak).fit().into(imageView);
            textGPS.setTextColor(ContextCompat.getColor(context, R.color.color_red_signal));
        } else if (average > 10 && average <= 30) {
            Picasso.get().load(R.drawable.signal_semi).fit().into(imageView);
            textGPS.setTextColor(ContextCompat.getColor(context, R.color.color_orange_signal));
        } else {
            Picasso.get().load(R.drawable.signal_strong).fit().into(imageView);
            textGPS.setTextColor(ContextCompat.getColor(context, R.color.color_green_signal));

        }

        FontLoader loader = new FontLoader(context);
        String contentFont = context.getString(R.string.font_content);
        loader.applyFont(weakText, contentFont);
        loader.applyFont(semiText, contentFont);
        loader.applyFont(strongText, contentFont);

    }

    @Override
    public void onFirstLoad(@Nullable Bundle savedInstanceState) {
        // loadArguments must run first because it fills both arrays. It also uses unitFormatter
        // and the view fields, so initViews must have run before this.
        loadArguments();
        if (accuracyArray != null && distanceArray != null) {
            if (accuracyArray.length > 0 && distanceArray.length > 0) {
                updateSignalView(accuracyArray);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_variables;
    }

    @Override
    protected void initViews(android.view.View rootView, @Nullable Bundle savedInstanceState) {
        this.rootView = rootView;
        // context is kept for updateSignalView and showGpsDialog, which both need it for
        // resources, dp conversion and the dialog.
        this.context = getContext();
        // The bundle read by loadArguments is the arguments Bundle passed in here. When it is null,
        // loadArguments sets no values or texts besides units.
        this.arguments = savedInstanceState;
        unitFormatter = new RunDataHelper(getContext());


        distanceHeaderText = rootView.findViewById(R.id.distanceHeaderText);

        speedHeaderText = rootView.findViewById(R.id.speedHeaderText);

        stepsHeaderText = rootView.findViewById(R.id.stepsHeaderText);

        durationHeaderText = rootView.findViewById(R.id.durationHeaderText);

        // The speed column header comes from the formatter's pace label and is set here, before
        // any bundle values are read.
        String sectionTitle = unitFormatter.getPaceLabel();
        speedHeaderText.setText(sectionTitle);
        durationText = rootView.findViewById(R.id.textDuration);
        unitVelText = rootView.findViewById(R.id.textUnitVel);
        unitDisText = rootView.findViewById(R.id.textUnitDis);

        speedText = rootView.findViewById(R.id.textSpeed);
        speedAveText = rootView.findViewById(R.id.textSpeedAve6);
        distanceText = rootView.findViewById(R.id.textDistance);
        unitStepsText = rootView.findViewById(R.id.textUnitSteps);
        elevationText = rootView.findViewById(R.id.textElevation);
        elevationUnitText = rootView.findViewById(R.id.textElevationUnit);

        applyFonts();
    }

    public void loadArguments() {
        // Units are read before the null check, so unit-dependent state is refreshed even when no
        // bundle is present. The unit labels themselves are only written inside the check.
        units = unitFormatter.getUnits();
        if (arguments != null) {
            accuracyArray = arguments.getDoubleArray("accuracyArray");
            distanceArray = arguments.getDoubleArray("distance_array");
            distance = arguments.getDouble("distance", -1);
            // A missing distance falls back to -1 and leaves the layout's default text. A distance
            // of exactly 0 is not written either.
            if (distance > 0) {
                distance = unitFormatter.convertDistance(distance);
                distanceText.setText("" + distance);
            }
            speed = arguments.getDouble("speed", -1);
            if (speed > 0) {
                speed = unitFormatter.convertPaceValue(speed);
            }
            // A missing speed stays at -1 and would show as a negative number, so it is clamped to
            // 0 for display.
            double roundedSpeed = RunDataHelper.roundTo(speed, 1);
            if (roundedSpeed < 0)
                roundedSpeed = 0;
            speedAveText.setText("" + roundedSpeed);
            duration = arguments.getInt("duration", -1);
            String durationText = unitFormatter.formatDuration(duration);
            this.durationText.setText(durationText);
            steps = arguments.getInt("steps", -1);
            // When a heart rate is present (0 or more), it replaces steps in the same value slot,
            // and the header switches to match.
            int heart = arguments.getInt("heartRate", -1);
            if (heart > -1) {
                stepsHeaderText.setText("HEART RATE");
                speedText.setText("" + heart);
            } else {
                stepsHeaderText.setText("STEPS");
                speedText.setText("" + steps);
            }

            double elevation = arguments.getDouble("elevation", -1);
            // A missing elevation keeps the layout text. Otherwise the value goes through the
            // formatter's conversion and is rounded to a whole number, so 12.6 shows as 13.
            if (elevation > -1) {
                elevation = unitFormatter.toSecondsPerKm(elevation);
                int tempVal = (int) RunDataHelper.roundTo(elevation, 0);
                elevationText.setText("" + tempVal);
            }
            elevationUnitText.setText(unitFormatter.getShortUnit());

            if (units != null) {
                unitDisText.setText(units[0]);
                unitVelText.setText(units[1]);
            }

        }
    }


    /**
     * Values use the variable font and headers and unit labels use the content font. getActivity
     * must be non-null, so this runs only while the fragment is attached.
     */
    public void applyFonts() {
        String variableFont = getActivity().getString(R.string.font_variable);
        FontLoader loader = new FontLoader(getContext());
        loader.applyFont(durationText, variableFont);
        loader.applyFont(speedText, variableFont);
        loader.applyFont(speedAveText, variableFont);
        loader.applyFont(distanceText, variableFont);
        loader.applyFont(elevationText, variableFont);

        String contentFont = getActivity().getString(R.string.font_content);
        loader.applyFont(distanceHeaderText, contentFont);
        loader.applyFont(stepsHeaderText, contentFont);
        loader.applyFont(durationHeaderText, contentFont);
        loader.applyFont(speedHeaderText, contentFont);
        loader.applyFont(unitVelText, contentFont);
        loader.applyFont(unitDisText, contentFont);
        loader.applyFont(elevationUnitText, contentFont);

    }

    /**
     * Builds a new dialog on each tap, so repeated taps create separate dialogs.
     */
    public void showGpsDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.gps_quide_dialog);
        // The transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being cancelable lets the back key dismiss the dialog, in addition to subButton.
        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.txtmessage);
        TextView strongText = dialog.findViewById(R.id.textStrong);
        TextView semiText = dialog.findViewById(R.id.textSemi);
        TextView weakText = dialog.findViewById(R.id.textWeak);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.layoutNoSignal);
        // The no-signal row is hidden because this dialog only explains the three buckets shown in
        // the summary.
        relativeLayout.setVisibility(View.GONE);

        title.setText("GPS strength of phone");
        strongText.setText("GPS signal was perfect");
        semiText.setText("Signal was not perfect, so distance, speed and stride\nlength might be inaccurate");
        weakText.setText("Signal was weak and distance, speed and step length are inaccurate");

        ImageButton subButton = dialog.findViewById(R.id.buttonSub);
        TextView backButton = dialog.findViewById(R.id.textcancel);
        subButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FontLoader loader = new FontLoader(context);
        String contentFont = context.getString(R.string.font_content);
        loader.applyFont(title, contentFont);
        loader.applyFont(backButton, contentFont);
        loader.applyFont(weakText, contentFont);
        loader.applyFont(semiText, contentFont);
        loader.applyFont(strongText, contentFont);

        dialog.show();
    }
}
