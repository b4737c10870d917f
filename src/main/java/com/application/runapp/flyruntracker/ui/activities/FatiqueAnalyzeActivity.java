/*
 * Shows pace figures for a set of results as a bar chart, with empty spacer bars between the bars,
 * a row of change labels over the gaps and a row of value labels under the bars. onCreate reads
 * the result ids and source screen from the intent extras, gets paces and deltas from
 * SplitStatsCalculator and draws the bars right away. Layout listeners then wait until the views
 * have sizes before adding the label rows and the compare pager. When isPremium is false, those
 * listeners replace the chart with grey sample bars under a premium overlay instead. An info
 * dialog draws a smoothed line chart from the stored pace string, and back navigation returns to
 * the screen named in the extras.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.application.runapp.flyruntracker.AppSettings;
import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.ComparePagerAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.SplitStatsCalculator;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.ui.views.CustomViewPager;
import com.application.runapp.flyruntracker.ui.views.LineView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.SeriesSmoother;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Most work happens in onCreate and in one-shot global layout listeners, because the item widths
 * come from measured view sizes that are zero until the first layout pass.
 */
public class FatiqueAnalyzeActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private TextView headerText;
    private ImageButton cancelButton;
    private ImageButton infoButton;
    private RunDataHelper utils;
    private BarChart fatigueChart;
    private RelativeLayout changesLayout;
    private TextView premiumText;
    /**
     * Taken from the "resultIds" extra; its length n sets how many bar slots (2n - 1) and pager
     * columns the layout listeners divide the width into.
     */
    private int[] resultIds;
    /**
     * Filled in onCreate with six colors in order; bar i, value label i and pager item i all take
     * color i, so the three rows match by color.
     */
    private List<Integer> barColors = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    /**
     * "Results" or "Main" picks the back target in navigateBack; any other value makes
     * navigateBack do nothing.
     */
    private String sourceActivity = "";
    private CustomViewPager compareViewPager;
    private SplitStatsCalculator fatigueCalculator;
    private int positiveColor;
    private int negativeColor;
    private int greyColor;
    private int textColor;
    private String distanceUnit;
    /**
     * Kept so navigateBack can hand the same extras back to ResultsActivity, which lets it reopen
     * with the same results.
     */
    private Bundle extras;
    private FlyrunApplication app;
    /**
     * Read from the application object in onCreate; it decides whether the layout listener builds
     * the real label rows or the sample chart with the premium overlay.
     */
    private boolean isPremium;
    private String contentFont;
    private String variableFont;
    private SettingsStore billingHelper;
    private FontLoader fontHelper;

    /**
     * Starts the source screen again rather than popping the back stack, then finishes this
     * activity, so only one of the two screens stays alive; the fade transition is applied after
     * finish.
     */
    public void navigateBack() {
        if (sourceActivity.equals("Results")) {
            Intent intent = new Intent(context, ResultsActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
            TransitionAnimator.fadeIn(this);
        }
        if (sourceActivity.equals("Main")){
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
            TransitionAnimator.fadeIn(this);
        }
    }

    /**
     * Forwards the incoming extras with "activity" set to "Fatigue" added, then finishes this
     * activity before the fade transition.
     */
    public void openPremium(){
        Intent intent = new Intent(activity, PremiumActivity.class);
        Bundle myExtra = getIntent().getExtras();
        myExtra.putString("activity","Fatigue");
        intent.putExtras(myExtra);
        startActivity(intent);
        activity.finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Empty values leave the chart unchanged. Entries go at integer x positions with bar width
     * 1.0, so the 2n - 1 bars fill the width in equal slots. onCreate relies on this to line its
     * labels up with the bars.
     */
    public void setupBarChart(final BarChart chart, List<Double> values, List<String> labels, boolean useColor){

        if (values.size() > 0) {

            chart.setSelected(false);
            chart.setClickable(false);
            chart.setActivated(false);
            chart.setVisibility(View.VISIBLE);

            chart.getAxisLeft().setDrawLabels(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getXAxis().setDrawLabels(false);

            chart.getLegend().setEnabled(false);
            chart.getDescription().setEnabled(false);

            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setDrawBorders(false);
            chart.setAutoScaleMinMaxEnabled(true);


            chart.getAxisLeft().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawZeroLine(true);
            leftAxis.setZeroLineColor(textColor);
            leftAxis.setDrawGridLines(false);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setAxisLineColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTransparent));

            chart.setExtraOffsets(0.f,0.f,0.f,0.f);

            // Runs once, since it removes itself first. It makes the bottom viewport offset
            // negative at 80% of the chart height. For a 500 px chart, toX is -400, so the plot
            // area reaches 400 px below the view and the lower part of the symmetric range is cut
            // off.
            fatigueChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    fatigueChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int height = fatigueChart.getHeight();
                    int toX = (int)((height*0.8) * -1.0);
                    chart.setViewPortOffsets(0.f, 0.f, 0.f, toX);
                    chart.invalidate();
                }
            });

            ArrayList<BarEntry> barEntries = new ArrayList<>();
            // The extremes start at -1000 and 1000, so the first real value replaces both.
            double maxValue = -1000.0;
            double minValue = 1000.0;
            int countItem = 0;
            int countPosertion = 0;
            // Odd positions hold empty spacer bars between the values
            for (int i = 0; i < (values.size() * 2) - 1; i++) {
                if (countPosertion % 2 == 1){
                    barEntries.add(new BarEntry(countPosertion,0));
                } else {
                    double value = values.get(countItem);
                    // 100000 marks a missing value
                    if (Double.isNaN(value) || value == 100000) value = 0.0;
                    barEntries.add(new BarEntry(countPosertion, (float)value));
                    if (value > maxValue) maxValue = value;
                    if (minValue > value) minValue = value;
                    countItem++;
                }
                countPosertion++;
            }

            // Keeps the axis symmetric around zero
            if (maxValue >= Math.abs(minValue)){
                minValue = maxValue * -1.0;
            } else {
                maxValue = Math.abs(minValue);
            }

            xAxis.setDrawLabels(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.almosBlack2));
            chart.setDrawGridBackground(false);

            BarDataSet barDataSet = new BarDataSet(barEntries, "");
            barDataSet.setHighLightAlpha(0);

            // The color list must match barEntries one for one, because the chart assigns colors
            // to bars by index. Even slots take the next bar color (or grey when useColor is
            // false), and odd spacer slots take colorBackground.
            List<Integer> colors = new ArrayList<>();
            countPosertion = 0;
            countItem = 0;
            int colorBackground = ContextCompat.getColor(context, R.color.colorBarFirst);

            for (int i = 0; i < barEntries.size(); i++) {
                if (countPosertion % 2 == 0) {
                    if (useColor) {
                        colors.add(barColors.get(countItem));
                    } else {
                        colors.add(greyColor);
                    }
                    countItem++;
                } else {
                    colors.add(colorBackground);
                }
                countPosertion++;
            }

            barDataSet.setColors(colors);

            chart.animateX(1000);

            BarData theData = new BarData(barDataSet);
            // A width of 1.0 with a step of 1 between x values makes neighboring bars touch, so
            // each slot is exactly 1/(2n - 1) of the chart width.
            theData.setBarWidth(1.0f);
            barDataSet.setDrawValues(false);

            // The axis limits use the symmetric values from above; the data is set last.
            leftAxis.setAxisMaximum((float) maxValue);
            leftAxis.setAxisMinimum((float) minValue);
            chart.setData(theData);
        }

    }

    /**
     * Builds the info dialog's chart from the comma-separated pace string in AppSettings. The
     * string is parsed to doubles, passed through SeriesSmoother.fillNonNegativePace, and
     * resampled down to TrainingConstants.clampMarkerCountA points only when it has more points
     * than that.
     */
    public void setupLineChart(LineChart chart){

        AppSettings settings = new AppSettings(context);
        SeriesSmoother smoother = new SeriesSmoother(new RunDataHelper(context));
        String paceString = settings.getPaceString();
        List<String> pacesString = RunDataHelper.splitCsv(paceString);
        double[] paces = RunDataHelper.toDoubleArray(pacesString);
        double[] smoothedPaces = smoother.fillNonNegativePace(paces);

        int nrItems = TrainingConstants.clampMarkerCountA(smoothedPaces.length);
        if (smoothedPaces.length > nrItems) {
            smoothedPaces = smoother.resample(smoothedPaces, nrItems);
        }

        List<Entry> chartValues = new ArrayList<>();

        // The maximum starts at 0 and the minimum at 1000, so only points below 1000 lower the
        // minimum.
        double maxValue = 0;
        double minValue = 1000;

        for (int i = 0; i < smoothedPaces.length; i++) {
            if (smoothedPaces[i] > maxValue) maxValue = smoothedPaces[i];
            if (minValue > smoothedPaces[i]) minValue = smoothedPaces[i];
            chartValues.add(new Entry(i, (float) smoothedPaces[i]));
        }

        LineData theData = new LineData();

        chart.setDrawBorders(false);
        chart.animateX(1000);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(0.f,0.f,0.f,0.f);
        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);

        // The bottom offset is a negative 100 dp, which pushes the plot area below the view's
        // bottom edge, much as the bar chart's layout listener does.
        chart.setViewPortOffsets(0.f, 0.f, 0.f, RunDataHelper.dpToPx(-100f,context));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(true);

        leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorTransparent));

        LineDataSet newDataSet = new LineDataSet(chartValues, "");
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_line_first_choice);
        int lineColor = ContextCompat.getColor(context, R.color.color_chartLine1);
        newDataSet.setDrawValues(false);
        newDataSet.setLineWidth(4f);
        newDataSet.setDrawCircles(false);
        newDataSet.setDrawHorizontalHighlightIndicator(false);
        newDataSet.setDrawCircles(false);
        newDataSet.setColor(lineColor);
        newDataSet.setDrawFilled(true);
        newDataSet.setFillDrawable(drawable);
        newDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        newDataSet.setCircleColor(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());
        newDataSet.setLineWidth(2f);
        newDataSet.setCircleRadius(4f);
        newDataSet.setFillAlpha(65);

        List<Integer> circelColourse = new ArrayList<>();
        circelColourse.add(1);
        circelColourse.add(2);

        newDataSet.setValueTextColors(circelColourse);
        newDataSet.setValueTextSize(10f);
        newDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        leftAxis.setDrawGridLines(false);

        chart.getAxisRight().setEnabled(false);
        chart.setAutoScaleMinMaxEnabled(true);

        chart.getXAxis().setEnabled(false);
        chart.getLegend().setEnabled(false);
        theData.addDataSet(newDataSet);
        theData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
        // The data is attached after the earlier invalidate, so the invalidate after the axis
        // limits below is the one that draws the curve.
        chart.setData(theData);

        leftAxis.setAxisMaximum((float) maxValue);
        // The axis floor is set 100 below the lowest point to leave space under the curve. For
        // paces from 300 to 420 the axis runs from 200 to 420.
        leftAxis.setAxisMinimum((float) (minValue - 100));
        chart.invalidate();
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside it, so the cancel button's
     * dismiss is the only way to close it.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_fatique_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.imageButtonCancel);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView textDistance = (TextView) dialog.findViewById(R.id.textDistance);
        TextView textContact = (TextView) dialog.findViewById(R.id.textContact);
        TextView textExampleResult = (TextView) dialog.findViewById(R.id.textExampleResult);

        // The example text is fixed, and only the unit suffix changes: "km" gives the km strings,
        // and any other unit gives the mi strings.
        textContact.setText("1.6ms");

        if (distanceUnit.equals("km")){
            textDistance.setText(" 1km");
            textExampleResult.setText("=   1.6ms/km");
        } else{
            textDistance.setText(" 1mi");
            textExampleResult.setText("=   1.6ms/mi");
        }

        TextView textGuidePosLong = (TextView) dialog.findViewById(R.id.textGuidePos);
        TextView textGuideNegLong = (TextView) dialog.findViewById(R.id.textGuideNeg);
        TextView textDecPreLong = (TextView) dialog.findViewById(R.id.textDecPre);
        TextView textIncPreLong = (TextView) dialog.findViewById(R.id.textIncPre);
        final LineView fatiqueLine = (LineView) dialog.findViewById(R.id.fatiqueLine);
        TextView textInfoHeader = (TextView) dialog.findViewById(R.id.textInfoHeader);
        final LineChart chartView = (LineChart) dialog.findViewById(R.id.chartView);

        // Sets up the chart once its size is known
        chartView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                chartView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setupLineChart(chartView);

                // Positions the guide line
                int height = chartView.getHeight();
                // With a chart height of 400, the guide line runs from (0, 100) to (800, 0), and
                // the guide image is set to 200 px high by 400 px wide.
                double dub = (double)chartView.getHeight();
                double dublicated = dub*2.0;
                height = height/4;
                fatiqueLine.setLine(0,height,(int)dublicated,0);

                final ImageView guideImage = (ImageView) dialog.findViewById(R.id.imageFatigue);
                ViewGroup.LayoutParams params = guideImage.getLayoutParams();

                final double newHeight = (dub/2.0);
                params.height = (int)newHeight;
                final double newWidth = dub;
                params.width = (int)newWidth;
                // The layout params are set before Picasso loads the image, because fit() scales
                // the drawable to the target view's size.
                guideImage.setLayoutParams(params);

                Picasso
                        .get()
                        .load(R.drawable.fatique_guide)
                        .fit()
                        .into(guideImage);

            }
        });

        textInfoHeader.setTextColor(textColor);

        // Fonts are applied before the dialog is shown, so the text appears with the right font
        // from the start.
        fontHelper.applyFont(textInfoHeader, contentFont);
        fontHelper.applyFont(textGuidePosLong, contentFont);
        fontHelper.applyFont(textGuideNegLong, contentFont);
        fontHelper.applyFont(textDecPreLong, contentFont);
        fontHelper.applyFont(textIncPreLong, contentFont);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatique_analyze);
        activity = this;
        context = this;
        app = (FlyrunApplication) getApplicationContext();
        isPremium = app.getReady();
        billingHelper = new SettingsStore(this);

        contentFont = context.getString(R.string.font_content);
        variableFont = context.getString(R.string.font_variable);
        fontHelper = new FontLoader(context);

        // The extras must be read before SplitStatsCalculator is built, because it and the later
        // layout listeners all use resultIds.
        Bundle myExtra = getIntent().getExtras();
        extras = myExtra;
        if (extras != null) {
            resultIds = extras.getIntArray("resultIds");
            sourceActivity = extras.getString("fromActiv");
        }

        infoButton = (ImageButton) findViewById(R.id.buttonInfo);
        utils = new RunDataHelper(context);
        distanceUnit = utils.getDistanceUnit();

        positiveColor = ContextCompat.getColor(context, R.color.color_pos);
        negativeColor = ContextCompat.getColor(context, R.color.color_neg);
        textColor = ContextCompat.getColor(context, R.color.almostBlack);
        greyColor = ContextCompat.getColor(context, R.color.colorGrey);

        int color1 = ContextCompat.getColor(context, R.color.colorBarFirst);
        int color2 = ContextCompat.getColor(context, R.color.colorBarSecond);
        int color3 = ContextCompat.getColor(context, R.color.colorBarThird);
        int color4 = ContextCompat.getColor(context, R.color.colorBarFourth);
        int color5 = ContextCompat.getColor(context, R.color.colorBarFifth);
        int color6 = ContextCompat.getColor(context, R.color.colorBarSixth);

        barColors.add(color1);
        barColors.add(color2);
        barColors.add(color3);
        barColors.add(color4);
        barColors.add(color5);
        barColors.add(color6);

        fatigueChart = (BarChart) findViewById(R.id.chartFatique);

        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
        headerText = (TextView) findViewById(R.id.textActivheader);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        cancelButton = (ImageButton) findViewById(R.id.imageButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               navigateBack();
            }
        });
        changesLayout = (RelativeLayout) findViewById(R.id.layoutFatiqueChanges);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        fatigueCalculator = new SplitStatsCalculator(this, resultIds);
        final List<Double> fatigue = fatigueCalculator.getPaces();
        final List<Double> changes = fatigueCalculator.getDeltas();

        // Draws the real paces in color right away. If isPremium turns out false, the
        // changesLayout listener later redraws this chart with grey sample data.
        setupBarChart(fatigueChart,fatigue,labels,true);

        // Runs once after the first layout, when changesLayout has its size. Example: a width of
        // 700 and four results give 7 slots of 100 px each. Change labels go at x = 100, 300 and
        // 500, over the spacer bars, at half the layout's height. Value containers go at x = 0
        // through 600, and the value views sit in the even slots, under the bars.
        changesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                changesLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int calcNrOfItems = resultIds.length + resultIds.length - 1;
                double toX = changesLayout.getWidth();
                double itemWidth = toX / calcNrOfItems;
                double topPadding = changesLayout.getHeight();
                int topPaddingNew = (int)(topPadding / 2);
                int doubleWidth = (int)(itemWidth * 2.0);
                if (isPremium) {
                    double newTo = itemWidth;
                    // The change label at loop index i uses changes.get(i) and goes in the gap
                    // after result i, so there are n - 1 change labels for n results.
                    for (int i = 0; i < resultIds.length - 1; i++) {
                        View iView = LayoutInflater.from(context).inflate(R.layout.layout_fatiq_pre, null);
                        iView.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, (int) itemWidth));
                        TextView textChange = (TextView) iView.findViewById(R.id.textChange);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textChange, 1, 20, 1, 1);
                        fontHelper.applyFont(textChange, variableFont);
                        ImageView imageArrow = (ImageView) iView.findViewById(R.id.imageArrow);
                        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (itemWidth / 4), (int) (itemWidth / 4));
                        newParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        imageArrow.setLayoutParams(newParams);

                        double changePre = 0.0;
                        String changeText = "";
                        changePre = changes.get(i);
                        // A rise gets a red up arrow in negativeColor with a "+" prefix. A fall
                        // gets a green down arrow in positiveColor with a "-" prefix; for example,
                        // -0.8 becomes "-" plus the rounded 0.8 plus "ms". The sentinel gets " -
                        // ".
                        if (changePre >= 0) {
                            if (changePre == 100000){
                                changeText = " - ";
                            } else {
                                changePre = Math.abs(changePre);
                                imageArrow.setBackgroundResource(R.drawable.ic_up_arrow_red);
                                textChange.setTextColor(negativeColor);
                                changeText = "+" + RunDataHelper.roundTo(changePre,1) + "ms";
                            }
                        } else {
                            changePre = Math.abs(changePre);
                            imageArrow.setBackgroundResource(R.drawable.ic_down_arrow_green);
                            textChange.setTextColor(positiveColor);
                            changeText = "-" + RunDataHelper.roundTo(changePre,1) + "ms";
                        }
                        // This check runs after Math.abs, so a delta of -100000 also shows " - "
                        // in textColor, while its green arrow stays set.
                        if (changePre != 100000){
                            textChange.setText(changeText);
                        } else {
                            textChange.setTextColor(textColor);
                            textChange.setText(" - ");
                        }
                        iView.setX((float) newTo);
                        iView.setY(topPaddingNew);

                        newTo = newTo + doubleWidth;
                        changesLayout.addView(iView);
                    }

                    RelativeLayout valuesLayout = (RelativeLayout) findViewById(R.id.layoutValues);
                    double newToB = 0.0;
                    int numberInList = 0;
                    // Every one of the 2n - 1 slots gets an itemWidth-wide container placed side
                    // by side, so the even slots line up with the value bars. Only even slots get
                    // a value view, and numberInList steps through the paces in order.
                    for (int i = 0; i < calcNrOfItems; i++) {
                        RelativeLayout itemLayout = new RelativeLayout(context);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        lp.width = (int) itemWidth;
                        itemLayout.setX((float)newToB);
                        itemLayout.setLayoutParams(lp);

                        if (i % 2 == 0){
                            View iView = LayoutInflater.from(context).inflate(R.layout.layout_fatic_value, null);
                            iView.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, (int) itemWidth));
                            TextView textValue = (TextView) iView.findViewById(R.id.textValue);
                            fontHelper.applyFont(textValue, variableFont);

                            // The sentinel is checked after rounding; a pace of 100000 shows " - "
                            // in the result's color.
                            double cutOffValue = RunDataHelper.roundTo(fatigue.get(numberInList),1);
                            if (cutOffValue != 100000){
                                textValue.setText("" + cutOffValue);
                            } else {
                                textValue.setText(" - ");
                            }

                            textValue.setTextColor(barColors.get(numberInList));

                            TextView textUnit= (TextView) iView.findViewById(R.id.textUnit);
                            if (distanceUnit.equals("km")){
                                textUnit.setText("ms/km");
                            } else {
                                textUnit.setText("ms/mi");
                            }
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textValue, 1, 20, 1, 1);
                            // The unit text is sized at 70% of textValue.getTextSize(), read right
                            // after auto-sizing is turned on.
                            float textSize = textValue.getTextSize();

                            textUnit.setTextColor(barColors.get(numberInList));
                            textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(textSize*0.7));

                            itemLayout.addView(iView);
                            numberInList++;
                        }
                        valuesLayout.addView(itemLayout);
                        newToB = newToB + itemWidth;
                    }

                } else {
                    // Shows sample values behind the premium overlay
                    List<String> noLabels = new ArrayList<String>();
                    noLabels.add("");
                    noLabels.add("");
                    noLabels.add("");
                    noLabels.add("");
                    List<Double> testValues = new ArrayList<>();
                    testValues.add(0.5);
                    testValues.add(1.2);
                    testValues.add(1.1);
                    testValues.add(0.2);
                    setupBarChart(fatigueChart,testValues,noLabels,false);
                    RelativeLayout premiumLayout = (RelativeLayout) findViewById(R.id.layoutPremium);
                    premiumText = (TextView) findViewById(R.id.textPremium);
                    premiumLayout.setVisibility(View.VISIBLE);
                    premiumLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPremium();
                        }
                    });
                }
            }
        });

        compareViewPager = (CustomViewPager) findViewById(R.id.listCompareMenu);
        compareViewPager.setPagingEnabled(false);
        // The pager is built once its width is known. It has paging turned off and splits the
        // width evenly over the results: 700 px and four results give 175 px items, which are
        // handed to ComparePagerAdapter along with barColors and isPremium.
        compareViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                compareViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = compareViewPager.getWidth();
                double itemWidth = (double) width / (double) resultIds.length;

                ComparePagerAdapter comparePagerAdapter = new ComparePagerAdapter(context, fatigueCalculator.getWorkoutItems(),(int)itemWidth, barColors ,isPremium);
                compareViewPager.setAdapter(comparePagerAdapter);
            }
        });

    }
}
