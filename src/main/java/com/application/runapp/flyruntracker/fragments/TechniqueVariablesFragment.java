/*
 * Fills a run-results screen with five technique metrics (fly, contact, balance, stride and
 * cadence), each shown as a value, a graded bar meter and a trend against the previous run.
 * initViews copies the current and previous metric values out of the hosting ResultViewActivity
 * into fields, looks up every view and wires click handlers that open split averaging, metric info
 * or the premium offer. onFirstLoad then calls bindResults, which grades the metrics with
 * ScoreCalculator, averages the grades with RunDataHelper and, depending on isPremium and isDemo,
 * either shows full values and trends or blanks them and may show a congratulation dialog.
 * bindResults reads fields that initViews fills, so initViews must have run first.
 */
package com.application.runapp.flyruntracker.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.chart.ColorPalette;
import com.application.runapp.flyruntracker.model.NamedValue;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.meters.BarMeter;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

/**
 * Metric values are kept in current/previous pairs; most checks treat a value at or below -1, or
 * at or below 0, as missing data, and the threshold differs per metric and per check, so keep each
 * comparison as it is when editing.
 */
public class TechniqueVariablesFragment extends BaseFragment {

    private TextView flyHeaderView, balanceHeaderView, strideHeaderView, contactHeaderView, cadenceHeaderView;
    private TextView totalPointsView, totalPointsUnitView, totalScoresView, stridePointsUnitView, cadencePointsUnitView,
            contactPointsUnitView, flyPointsUnitView, balancePointsUnitView, cadencePointsView, strideResultView,
            stridePointsView, premiumView, startFreeView,
            cadenceResultView, cadenceUnitView, strideUnitView, strideTrendView, cadenceTrendView, scoresTrendView;
    private TextView balanceValueView, balanceUnitView, balanceTrendView, balancePointsView;
    private TextView contactTrendView, contactResultView, contactUnitView, contactPointsView;
    private TextView flyValueView, flyUnitView, flyTrendView, flyPointsView;
    private ImageView balancePremiumIcon, scoresPremiumIcon, stridePremiumIcon, cadencePremiumIcon, contactPremiumIcon, flyPremiumIcon;
    private RelativeLayout cadenceLayout, strideLayout, contactLayout, flyLayout, contactBalanceLayout, crownLayout;
    private BarMeter balanceMeter, cadenceMeter, flyMeter, strideMeter, contactMeter;
    private TextView strideAnalysisView;
    /**
     * Cadence is displayed and graded only when it is above 0, so 0 counts as no measurement.
     */
    private int cadenceValue;
    /**
     * strideTarget holds the activity's getPrevSpeed value and distanceScale its getSpeed value;
     * the first is compared with strideValue for the stride trend and the second is passed to
     * updateAndGrade together with the stride.
     */
    private double strideValue, balanceTarget, strideTarget, previousScore, balanceValue, distanceScale;
    private int flyValue;
    /**
     * Previous-run values, used only as baselines for the trend indicators and the congratulation
     * check.
     */
    private int flyTarget, contactTarget, cadenceTarget;
    /**
     * For contactValue a lower number than contactTarget counts as an improvement, the opposite
     * direction from fly, stride and cadence.
     */
    private int contactValue, flyRating;
    /**
     * Colors grade text and the total; colorAt is always called with grade - 1, so a grade of 1
     * uses index 0.
     */
    private ColorPalette colorPalette;
    /**
     * Captured once in initViews and used later for color lookups and as the dialog's context.
     */
    private Context context;
    private String tag = "FORM";
    /**
     * congratsShown is set after the first bindResults call for a non-premium user, so the
     * congratulation check runs at most once per fragment instance; isDemo forces isPremium to
     * true in initViews.
     */
    private boolean isOverMinDistance, isDemo, isPremium, congratsShown = false;
    /**
     * Filled in bindResults before any setTrendIndicator call; setTrendIndicator reads them, so
     * calling it earlier would use the int default 0 for each.
     */
    private int positiveColor, negativeColor, increaseIcon, decreaseIcon;
    /**
     * Both helpers are created anew on every bindResults call.
     */
    private ScoreCalculator scoreCalculator;
    private RunDataHelper techniqueCalculator;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay.
     */
    public TechniqueVariablesFragment() {
    }

    @Override
    protected int getLayoutId() {
        // Layout whose ids the findViewById calls in initViews and bindResults resolve.
        return R.layout.fragment_technique_variables;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // Static, process-wide switch that lets compat widgets load vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Arguments are optional; without them isDemo and isOverMinDistance keep false, so the
        // fragment behaves as a non-demo, too-short run.
        Bundle b = getArguments();
        if (b != null) {
            // The key is read exactly as spelled here; getBoolean returns false when the key is
            // absent, so the caller must use the same spelling.
            isDemo = b.getBoolean("isDdemo");
            isOverMinDistance = b.getBoolean("isOverMinDistance");
        }

        context = getContext();
        // The host activity must be a ResultViewActivity; the cast throws ClassCastException
        // otherwise, and every handler below relies on the same cast.
        isPremium = ((ResultViewActivity) getActivity()).isPremium();

        // Demo mode overrides the purchase state so the full premium display is shown.
        if (isDemo) {
            isPremium = true;
        }

        RelativeLayout promoLayout = (RelativeLayout) view.findViewById(R.id.layoutPremiumAd);
        final RelativeLayout hiddenLayout = (RelativeLayout) view.findViewById(R.id.layoutPremium);

        // Alias of the promo layout so the anonymous listener below can capture it as a final
        // variable.
        final RelativeLayout layout = promoLayout;

        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();

        // The promo width is only known after measurement, so resizing waits for the first global
        // layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener before changing the params makes it run once; otherwise
                // setLayoutParams triggers another layout and the width would shrink again on
                // every pass.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                // Worked example: a width of 605 gives 605 / 6.0 = 100.83, truncated to 100, then
                // times 5 = 500, so the result is a multiple of 5 and at most five sixths of the
                // measured width.
                params.width = (int) (layout.getWidth() / 6.0);
                params.width *= 5;
                layout.setLayoutParams(params);

            }
        });

        // Premium users get neither the promo layout nor the hidden premium layout; the resize
        // listener above is still registered.
        if (isPremium) {
            layout.setVisibility(View.GONE);
            hiddenLayout.setVisibility(View.GONE);
        }

        // All metrics are copied into primitives once here, so later changes in the activity are
        // not seen by this fragment unless initViews runs again.
        this.strideValue = ((ResultViewActivity) getActivity()).getStride();
        this.balanceValue = ((ResultViewActivity) getActivity()).getBalance();
        this.flyValue = ((ResultViewActivity) getActivity()).getFlyCount();
        this.contactValue = ((ResultViewActivity) getActivity()).getContactTime();
        this.cadenceValue = ((ResultViewActivity) getActivity()).getCadence();
        this.distanceScale = ((ResultViewActivity) getActivity()).getSpeed();
        // Taken from getBodyLength as it stands; bindResults declares a local variable with the
        // same name, which is what its code uses.
        this.flyRating = ((ResultViewActivity) getActivity()).getBodyLength();
        // The stride baseline comes from getPrevSpeed, not from a stride getter.
        this.strideTarget = ((ResultViewActivity) getActivity()).getPrevSpeed();
        this.balanceTarget = ((ResultViewActivity) getActivity()).getPrevBalance();
        this.flyTarget = ((ResultViewActivity) getActivity()).getPrevFlyCount();
        this.contactTarget = ((ResultViewActivity) getActivity()).getPrevContactTime();
        this.cadenceTarget = ((ResultViewActivity) getActivity()).getPrevCadence();

        // Compared with the averaged total in bindResults for the overall trend; values at or
        // below -1 mean there is no previous score.
        this.previousScore = ((ResultViewActivity) getActivity()).getPrevScore();
        colorPalette = new ColorPalette(10, getContext());

        totalPointsView = (TextView) view.findViewById(R.id.textPoints);
        totalScoresView = (TextView) view.findViewById(R.id.textScores);
        totalPointsUnitView = (TextView) view.findViewById(R.id.textSecondPointsUnit);
        premiumView = (TextView) view.findViewById(R.id.textPremium);
        startFreeView = (TextView) view.findViewById(R.id.textStartFree);
        flyTrendView = (TextView) view.findViewById(R.id.textFlyTrend);
        contactTrendView = (TextView) view.findViewById(R.id.textContactTrend);
        this.balanceTrendView = (TextView) view.findViewById(R.id.textBalanceTrend);
        strideTrendView = (TextView) view.findViewById(R.id.textStrideTrend);
        cadenceTrendView = (TextView) view.findViewById(R.id.textCadenceTrend);
        scoresTrendView = (TextView) view.findViewById(R.id.textScoresTrend);

        flyPremiumIcon = (ImageView) view.findViewById(R.id.imagePremiumFly);
        contactPremiumIcon = (ImageView) view.findViewById(R.id.imagePremiumContact);
        balancePremiumIcon = (ImageView) view.findViewById(R.id.imagePremiumBalance);
        cadencePremiumIcon = (ImageView) view.findViewById(R.id.imagePremiumCadence);
        stridePremiumIcon = (ImageView) view.findViewById(R.id.imagePremiumStride);
        scoresPremiumIcon = (ImageView) view.findViewById(R.id.imagePremiumScores);

        crownLayout = (RelativeLayout) view.findViewById(R.id.layoutCrown);
        flyLayout = (RelativeLayout) view.findViewById(R.id.layoutFly);
        contactBalanceLayout = (RelativeLayout) view.findViewById(R.id.layoutContactBalance);
        strideLayout = (RelativeLayout) view.findViewById(R.id.layoutStride);
        contactLayout = (RelativeLayout) view.findViewById(R.id.layoutContact);
        cadenceLayout = (RelativeLayout) view.findViewById(R.id.layoutCadence);

        flyPointsView = (TextView) view.findViewById(R.id.textFlyPoints);
        contactPointsView = (TextView) view.findViewById(R.id.textContactPoints);
        stridePointsView = (TextView) view.findViewById(R.id.textStridePoints);
        balancePointsView = (TextView) view.findViewById(R.id.textBalancePoints);
        cadencePointsView = (TextView) view.findViewById(R.id.textCadencePoints);

        flyPointsUnitView = (TextView) view.findViewById(R.id.textFlyPointsUnit);
        contactPointsUnitView = (TextView) view.findViewById(R.id.textContactPointsUnit);
        balancePointsUnitView = (TextView) view.findViewById(R.id.textBalancePointsUnit);
        stridePointsUnitView = (TextView) view.findViewById(R.id.textStridePointsUnit);
        cadencePointsUnitView = (TextView) view.findViewById(R.id.textCadencePointsUnit);

        flyUnitView = (TextView) view.findViewById(R.id.textFlyUnit);
        contactUnitView = (TextView) view.findViewById(R.id.textContactUnit);
        balanceUnitView = (TextView) view.findViewById(R.id.textUnitBalance);
        strideUnitView = (TextView) view.findViewById(R.id.textViewUnitStride);
        cadenceUnitView = (TextView) view.findViewById(R.id.textUnitCadence);

        flyHeaderView = (TextView) view.findViewById(R.id.textFirstTechHeader);
        balanceHeaderView = (TextView) view.findViewById(R.id.textBalanceHeader);
        strideHeaderView = (TextView) view.findViewById(R.id.textStrideHeader);
        contactHeaderView = (TextView) view.findViewById(R.id.textContactHeader);
        cadenceHeaderView = (TextView) view.findViewById(R.id.textCadenceHeader);

        balanceMeter = (BarMeter) view.findViewById(R.id.barMeterBalance);
        flyMeter = (BarMeter) view.findViewById(R.id.barMeterFly);
        strideMeter = (BarMeter) view.findViewById(R.id.barMeterStride);
        contactMeter = (BarMeter) view.findViewById(R.id.barMeterContact);
        cadenceMeter = (BarMeter) view.findViewById(R.id.barMeterCadence);

        flyValueView = (TextView) view.findViewById(R.id.textFlyValue);
        balanceValueView = (TextView) view.findViewById(R.id.textSecondTechValue);
        cadenceResultView = (TextView) view.findViewById(R.id.textCadenceResult);
        strideResultView = (TextView) view.findViewById(R.id.textStrideResult);
        contactResultView = (TextView) view.findViewById(R.id.textContactResult);
        // Resolves the same id as strideUnitView, so both fields refer to one TextView; unit text
        // written through strideAnalysisView is what appears beside the stride value.
        strideAnalysisView = (TextView) view.findViewById(R.id.textViewUnitStride);

        // The parent must be a ResultsMetersFragment; its is*Enabled methods decide whether split
        // results exist for a metric.
        final ResultsMetersFragment parentFragment = (ResultsMetersFragment) this.getParentFragment();

        // Each metric handler follows the same order: premium gate, then minimum distance, then
        // the parent's results check; the openAveraging index matches the openMetricInfo index
        // below (1 fly, 2 contact, 3 balance, 4 stride, 5 cadence).
        flyLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Non-premium users are sent to the premium offer before any distance or results
                // check.
                if (isPremium) {
                    if (isOverMinDistance) {
                        boolean hasResults = parentFragment.isFlyEnabled();
                        if (hasResults)
                            ((ResultViewActivity) getActivity()).openAveraging(1);
                        else
                            ((ResultViewActivity) getActivity()).showAlertDialog("No results");
                    } else {
                        ((ResultViewActivity) getActivity()).showAlertDialog("Run is too short for split analyzing");
                    }
                } else {
                    ((ResultViewActivity) getActivity()).openPremium();
                }

            }
        });

        // The combined contact/balance area opens index 3 and checks isBalanceEnabled, not the
        // contact flag.
        contactBalanceLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (isPremium) {
                    if (isOverMinDistance) {
                        boolean hasResults = parentFragment.isBalanceEnabled();
                        if (hasResults) {
                            ((ResultViewActivity) getActivity()).openAveraging(3);
                        } else {
                            ((ResultViewActivity) getActivity()).showAlertDialog("No results");
                        }
                    } else {
                        ((ResultViewActivity) getActivity()).showAlertDialog("Run is too short for split analyzing");
                    }
                } else {
                    ((ResultViewActivity) getActivity()).openPremium();
                }
            }
        });

        contactLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (isPremium) {
                    // Here the parent is queried before the distance check, so it is consulted
                    // even for short runs; the outcome is the same because the result is only used
                    // when isOverMinDistance is true.
                    boolean hasResults = parentFragment.isContactEnabled();
                    if (isOverMinDistance) {
                        if (hasResults) {
                            ((ResultViewActivity) getActivity()).openAveraging(2);
                        } else {
                            ((ResultViewActivity) getActivity()).showAlertDialog("No results");
                        }
                    } else {
                        ((ResultViewActivity) getActivity()).showAlertDialog("Run is too short to splitting the results");
                    }
                } else {
                    ((ResultViewActivity) getActivity()).openPremium();
                }
            }
        });

        strideLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (isPremium) {
                    // Stride uses index 4 and the parent's step-length flag.
                    boolean hasResults = parentFragment.isStepLengthEnabled();
                    if (isOverMinDistance) {
                        if (hasResults) {
                            ((ResultViewActivity) getActivity()).openAveraging(4);
                        } else {
                            ((ResultViewActivity) getActivity()).showAlertDialog("No results");
                        }
                    } else {
                        ((ResultViewActivity) getActivity()).showAlertDialog("Run is too short for split analysis");
                    }
                } else {
                    ((ResultViewActivity) getActivity()).openPremium();
                }
            }
        });

        // The cadence handler has no premium check, so every user can open cadence splits.
        cadenceLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (isOverMinDistance) {
                    boolean hasResults = parentFragment.isCadenceEnabled();
                    if (hasResults) {
                        ((ResultViewActivity) getActivity()).openAveraging(5);
                    } else {
                        ((ResultViewActivity) getActivity()).showAlertDialog("No results");
                    }
                } else {
                    ((ResultViewActivity) getActivity()).showAlertDialog("Run is too short for split analyzing");
                }

            }
        });

        // Info buttons open the metric explanation for any user, with no premium or distance
        // check.
        RelativeLayout flyInfoButton = (RelativeLayout) view.findViewById(R.id.layoutFlyInfoButton);
        flyInfoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ((ResultViewActivity) getActivity()).openMetricInfo(1);
            }
        });

        RelativeLayout contactInfoButton = (RelativeLayout) view.findViewById(R.id.layoutContactInfoButton);
        contactInfoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ((ResultViewActivity) getActivity()).openMetricInfo(2);
            }
        });

        RelativeLayout balanceInfoButton = (RelativeLayout) view.findViewById(R.id.layoutBalanceInfoButton);
        balanceInfoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ((ResultViewActivity) getActivity()).openMetricInfo(3);
            }
        });

        RelativeLayout strideInfoButton = (RelativeLayout) view.findViewById(R.id.layoutStrideInfoButton);
        strideInfoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ((ResultViewActivity) getActivity()).openMetricInfo(4);
            }
        });

        RelativeLayout cadenceInfoButton = (RelativeLayout) view.findViewById(R.id.layoutCadenceInfoButton);
        cadenceInfoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ((ResultViewActivity) getActivity()).openMetricInfo(5);
            }
        });

        // Fonts are applied last because applyFonts reads the view fields assigned above.
        applyFonts();
    }

    /**
     * Makes the view square with both sides equal to size; the change takes effect on the next
     * layout pass, and the congratulation dialog uses it to size its icons.
     */
    public void setSquareSize(int size, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        imageView.setLayoutParams(params);
    }

    /**
     * Grades each metric, fills the views and sets the trend indicators. It needs initViews to
     * have run first, because it reads the values and views stored there.
     */
    public void bindResults() {
        // Fresh helper instances are built on each call, holding the current context.
        techniqueCalculator = new RunDataHelper(getContext());
        scoreCalculator = new ScoreCalculator(getContext());

        // Writes the ratio form first; the premium and non-premium branches below both write
        // balanceValueView again, so the text left on screen comes from those branches.
        if (this.balanceValue > -1) {
            setRatioText(this.balanceValue, balanceValueView);
        }

        // grade separate metrics and calculate total
        int strideRatio = -1;
        if (this.strideValue > -1) {
            strideRatio = scoreCalculator.updateAndGrade(this.strideValue, this.distanceScale);
        }
        int cadenceRating = -1;
        // Cadence is filled in for premium and free users alike, unlike fly, contact and balance.
        if (this.cadenceValue > 0) {
            cadenceRating = scoreCalculator.offsetScore(this.cadenceValue);
            cadenceResultView.setText("" + cadenceValue);
            updateMeter(cadenceMeter, cadenceRating, cadencePointsView);
        } else {
            cadenceMeter.setVisibility(View.INVISIBLE);
        }

        // Fly, balance and contact are graded without checking for missing values; the display
        // branches below decide what to show.
        int flyRating = scoreCalculator.gradeBySecond(flyValue);
        int balanceRating = scoreCalculator.gradeByAbs(balanceValue);
        int contactRating = scoreCalculator.gradeByFirst(contactValue);
        // The overall score averages the five grades, including any -1 ones; how those are treated
        // is left to averageOfFive.
        double total = techniqueCalculator.averageOfFive(strideRatio, balanceRating, flyRating, contactRating, cadenceRating);

        // These four fields must be set before the first setTrendIndicator call just below.
        positiveColor = ContextCompat.getColor(context, R.color.color_pos);
        negativeColor = ContextCompat.getColor(context, R.color.color_neg);
        increaseIcon = R.drawable.increase;
        decreaseIcon = R.drawable.decrease;

        // Premium non-demo compares the total with the previous score, demo always shows an
        // increase, and free users go to the congratulation check instead.
        if (isPremium) {
            if (!isDemo) {
                // Both scores must be above -1; an equal total is not greater, so 7.0 against a
                // previous 7.0 shows DECREASING.
                if ((this.previousScore > -1) && (total > -1)) {
                    if (total > this.previousScore) {
                        setTrendIndicator(true, scoresTrendView, scoresPremiumIcon);
                    } else {
                        setTrendIndicator(false, scoresTrendView, scoresPremiumIcon);
                    }
                } else {
                    scoresPremiumIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // Demo mode sets the icon as a background resource instead of loading it through
                // Picasso and skips the comparison entirely.
                scoresPremiumIcon.setBackgroundResource(R.drawable.increase);
                scoresTrendView.setTextColor(positiveColor);
                scoresTrendView.setText("INCREASING");
            }
        } else {
            // Only free users reach the congratulation check, and only while congratsShown is
            // still false.
            if (!congratsShown) {
                // Counting only happens when the activity reports the run as just measured.
                boolean isVictory = ((ResultViewActivity)getActivity()).isJustMeasured();
                if (isVictory) {
                    // cadence and stride improvements only count once fly or contact improved
                    int victories = 0;
                    boolean contactVictory = false, flyVictory = false, strideVictory = false, cadenceVictory = false;
                    // Fly improves when the new count is above the previous one; both must be
                    // above 0 for it to count.
                    if (this.flyTarget > 0) {
                        if (this.flyValue > 0) {
                            if (this.flyValue > this.flyTarget) {
                                flyVictory = true;
                                victories++;
                            }
                        }
                    }
                    if (this.contactTarget > 0) {
                        if (this.contactValue > 0) {
                            // For contact time a smaller value than the previous one is the
                            // improvement.
                            if (this.contactValue < this.contactTarget) {
                                contactVictory = true;
                                victories++;
                            }
                        }
                    }

                    if (this.cadenceTarget > 0) {
                        if (this.cadenceValue > 0) {
                            if (this.cadenceValue > this.cadenceTarget) {
                                cadenceVictory = true;
                                // Worked example: fly improved (victories 1) and cadence improved,
                                // so victories becomes 2 and the dialog shows; if only cadence and
                                // stride improved, victories stays 0 even though both flags are
                                // true.
                                if (victories > 0) victories++;
                            }
                        }
                    }

                    if (this.strideTarget > 0) {
                        if (this.strideValue > 0) {
                            if (this.strideValue > this.strideTarget) {
                                strideVictory = true;
                                if (victories > 0) victories++;
                            }
                        }
                    }

                    // At least two counted improvements are needed; a single improved metric shows
                    // nothing.
                    if (victories > 1) {
                        showCongratsDialog(flyVictory, contactVictory, cadenceVictory, strideVictory);
                    }
                }
            }
            // Set whether or not the dialog appeared, so a later bindResults call never reaches
            // the check again.
            this.congratsShown = true;
        }

        if (isPremium) {
            flyPointsUnitView.setVisibility(View.VISIBLE);
            contactPointsUnitView.setVisibility(View.VISIBLE);
            balancePointsUnitView.setVisibility(View.VISIBLE);
            // The crown layout is hidden for premium users and shown for free users in the else
            // branch.
            this.crownLayout.setVisibility(View.INVISIBLE);

            // Trend icons are made visible with a transparent background before the trend checks
            // below decide each one's image or hide it.
            flyPremiumIcon.setVisibility(View.VISIBLE);
            flyPremiumIcon.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorTransparent));
            contactPremiumIcon.setVisibility(View.VISIBLE);
            contactPremiumIcon.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorTransparent));
            balancePremiumIcon.setVisibility(View.VISIBLE);
            balancePremiumIcon.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorTransparent));

            // Balance uses a threshold of -1000 here, while setRatioText and the balance trend use
            // -1, so a balance of -5 is shown and graded but gets no trend icon.
            if (this.balanceValue > -1000) {
                double rounded = RunDataHelper.roundTo(this.balanceValue, 1);
                balanceValueView.setText("" + rounded);
                updateMeter(balanceMeter, balanceRating, balancePointsView);
            } else {
                balanceMeter.setVisibility(View.INVISIBLE);
            }

            // A fly count of 0 hides the fly meter and leaves the value text as the layout has it.
            if (this.flyValue > 0) {
                flyValueView.setText("" + this.flyValue);
                updateMeter(flyMeter, flyRating, flyPointsView);
            } else {
                flyMeter.setVisibility(View.INVISIBLE);
            }

            // Contact time of 0 is still displayed and graded; only values at or below -1 hide the
            // meter.
            if (this.contactValue > -1) {
                contactResultView.setText("" + this.contactValue);
                updateMeter(contactMeter, contactRating, contactPointsView);
            } else {
                contactMeter.setVisibility(View.INVISIBLE);
            }

            // STRIDE
            if (this.strideValue > -1) {
                // grade stride
                strideRatio = scoreCalculator.updateAndGrade(this.strideValue, this.distanceScale);
                // The stride is graded a second time here with the same inputs, after total was
                // already computed; getDisplayDistance yields a value and a unit name that
                // setTechniqueValue writes into the result and unit views.
                NamedValue strideTechnique = techniqueCalculator.getDisplayDistance(this.strideValue);
                // present stride value and grade
                setTechniqueValue(strideResultView, strideAnalysisView, strideTechnique);
                // The meter uses the freshly computed stride grade.
                updateMeter(strideMeter, strideRatio, stridePointsView);
            } else {
                strideMeter.setVisibility(View.INVISIBLE);
                // With no stride value the unit view shows getAltitudeUnit text and the meter is
                // hidden.
                strideAnalysisView.setText(techniqueCalculator.getAltitudeUnit());
            }
            // The total is printed as Java's default double text; a total of 0 or less shows a
            // dash instead.
            if (total > 0)
                totalPointsView.setText("" + total);
            else
                totalPointsView.setText(" - ");

            // Text color index is totalRating - 1, so a total converting to 3 uses index 2; a
            // total converting to 0 or less leaves the text color unchanged.
            int totalRating = (int) RunDataHelper.roundTo(total, 0);
            if (totalRating > 0) {
                int color = this.colorPalette.colorAt(totalRating - 1);
                totalPointsView.setTextColor(color);
            }

            // Contact trend: lower than the baseline is an improvement; an equal value shows
            // DECREASING, and a missing value or baseline hides the icon.
            if (this.contactTarget > -1) {
                if (this.contactValue > -1) {
                    if (this.contactValue < this.contactTarget) {
                        setTrendIndicator(true, contactTrendView, contactPremiumIcon);
                    } else {
                        setTrendIndicator(false, contactTrendView, contactPremiumIcon);
                    }
                } else {
                    contactPremiumIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                contactPremiumIcon.setVisibility(View.INVISIBLE);
            }

            // Fly trend: higher than the baseline is an improvement; the -1 thresholds here let a
            // count or baseline of 0 take part.
            if (this.flyTarget > -1) {
                if (this.flyValue > -1) {
                    if (this.flyValue > this.flyTarget) {
                        setTrendIndicator(true, flyTrendView, flyPremiumIcon);
                    } else {
                        setTrendIndicator(false, flyTrendView, flyPremiumIcon);
                    }
                } else {
                    flyPremiumIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                flyPremiumIcon.setVisibility(View.INVISIBLE);
            }

            // Balance trend: lower than the baseline is an improvement, and any negative balance
            // hides the icon.
            if (this.balanceTarget > -1) {
                if (this.balanceValue > -1) {
                    if (this.balanceValue < this.balanceTarget) {
                        setTrendIndicator(true, balanceTrendView, balancePremiumIcon);
                    } else {
                        setTrendIndicator(false, balanceTrendView, balancePremiumIcon);
                    }
                } else {
                    balancePremiumIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                balancePremiumIcon.setVisibility(View.INVISIBLE);
            }

            // Stride trend: a longer stride than the getPrevSpeed baseline counts as an
            // improvement.
            if (this.strideTarget > -1) {
                if (this.strideValue > -1) {
                    if (this.strideValue > this.strideTarget) {
                        setTrendIndicator(true, strideTrendView, stridePremiumIcon);
                    } else {
                        setTrendIndicator(false, strideTrendView, stridePremiumIcon);
                    }
                } else {
                    stridePremiumIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                stridePremiumIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Free users see empty values and points for fly, contact and balance, with the crown
            // layout shown in place of the total.
            flyPointsUnitView.setVisibility(View.INVISIBLE);
            contactPointsUnitView.setVisibility(View.INVISIBLE);
            balancePointsUnitView.setVisibility(View.INVISIBLE);

            totalPointsView.setText("   ");
            this.crownLayout.setVisibility(View.VISIBLE);
            flyValueView.setText("");
            contactResultView.setText("");
            balanceValueView.setText("");
            flyUnitView.setText("");
            contactUnitView.setText("");
            balanceUnitView.setText("");
            balancePointsView.setText("");
            contactPointsView.setText("");
            flyPointsView.setText("");
            balancePointsUnitView.setVisibility(View.INVISIBLE);
            // Passing a grade of -1 and a null grade view only draws the meter empty and touches
            // no text.
            updateMeter(balanceMeter, -1, null);
            updateMeter(flyMeter, -1, null);
            updateMeter(contactMeter, -1, null);
        }

        // Cadence trend runs for every user; unlike the other metrics no branch hides
        // cadencePremiumIcon when data is missing, so it keeps its layout state.
        if (this.cadenceTarget > -1) {
            if (this.cadenceValue > -1) {
                // Equal values are not greater, so a cadence of 170 against a previous 170 shows
                // DECREASING.
                if (this.cadenceValue > this.cadenceTarget) {
                    setTrendIndicator(true, cadenceTrendView, cadencePremiumIcon);
                } else {
                    setTrendIndicator(false, cadenceTrendView, cadencePremiumIcon);
                }
            }
        }
    }

    /**
     * Worked example: 52.4 rounds to 52 and shows 52/48; 99.6 rounds to 100 and shows nothing, and
     * a value rounding to 0 also shows nothing; values at or below -1 leave the view untouched.
     */
    public void setRatioText(double value, TextView unitView) {
        if (value > -1) {
            double rounded = Math.round(value);
            int first = (int) rounded;
            // The second part is the complement to 100 of the rounded first part.
            int second = 100 - first;
            if (rounded < 100.0) {
                if (rounded == 0)
                    unitView.setText("");
                else
                    unitView.setText(first + "/" + second);
            } else {
                unitView.setText("");
            }
        }
    }

    /**
     * Numeric views (values, points, units and the total) get the font_variable font, while
     * headers, labels, trends and promo text get font_content.
     */
    public void applyFonts() {
        FontLoader fontLoader = new FontLoader(getContext());

        String fontName = getContext().getString(R.string.font_variable);
        fontLoader.applyFont(flyValueView, fontName);
        fontLoader.applyFont(balanceValueView, fontName);
        fontLoader.applyFont(strideResultView, fontName);
        fontLoader.applyFont(contactResultView, fontName);
        fontLoader.applyFont(cadenceResultView, fontName);

        String typicalFont = this.getContext().getString(R.string.font_content);
        fontLoader.applyFont(flyHeaderView, typicalFont);
        fontLoader.applyFont(strideHeaderView, typicalFont);
        fontLoader.applyFont(balanceHeaderView, typicalFont);
        fontLoader.applyFont(contactHeaderView, typicalFont);
        fontLoader.applyFont(cadenceHeaderView, typicalFont);

        fontLoader.applyFont(flyPointsView, fontName);
        fontLoader.applyFont(contactPointsView, fontName);
        fontLoader.applyFont(stridePointsView, fontName);
        fontLoader.applyFont(balancePointsView, fontName);
        fontLoader.applyFont(cadencePointsView, fontName);

        fontLoader.applyFont(flyPointsUnitView, typicalFont);
        fontLoader.applyFont(contactPointsUnitView, typicalFont);
        fontLoader.applyFont(stridePointsUnitView, typicalFont);
        fontLoader.applyFont(balancePointsUnitView, typicalFont);
        fontLoader.applyFont(cadencePointsUnitView, typicalFont);

        fontLoader.applyFont(flyUnitView, fontName);
        fontLoader.applyFont(contactUnitView, fontName);
        fontLoader.applyFont(balanceUnitView, fontName);
        fontLoader.applyFont(strideUnitView, fontName);
        fontLoader.applyFont(cadenceUnitView, fontName);

        fontLoader.applyFont(totalPointsView, fontName);
        fontLoader.applyFont(totalScoresView, typicalFont);
        fontLoader.applyFont(totalPointsUnitView, typicalFont);

        fontLoader.applyFont(contactTrendView, typicalFont);
        fontLoader.applyFont(flyTrendView, typicalFont);
        fontLoader.applyFont(balanceTrendView, typicalFont);
        fontLoader.applyFont(strideTrendView, typicalFont);
        fontLoader.applyFont(cadenceTrendView, typicalFont);

        fontLoader.applyFont(premiumView, typicalFont);
        fontLoader.applyFont(startFreeView, typicalFont);

    }

    /**
     * Decodes the resource at exactly size by size pixels; NO_CACHE makes Picasso skip the memory
     * cache for this request.
     */
    public void loadIcon(int size, ImageView imageView, int resource) {
        Picasso.get().load(resource)
                .resize(size, size)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * The down branch mirrors the image vertically with scaleY -1 as well as loading decreaseIcon;
     * fit() makes Picasso wait until the ImageView has been measured.
     */
    public void setTrendIndicator(boolean isUp, TextView textView, ImageView imageView) {
        if (isUp) {
            Picasso.get().load(this.increaseIcon)
                    .fit()
                    .into(imageView);
            textView.setTextColor(this.positiveColor);
            textView.setText("INCREASING");
        } else {
            imageView.setScaleY(-1);
            Picasso.get().load(this.decreaseIcon)
                    .fit()
                    .into(imageView);
            textView.setTextColor(this.negativeColor);
            textView.setText("DECREASING");
        }
    }

    /**
     * Worked example: grade 1 fills 0, grade 5 fills 40 and grade 10 fills 90; any grade at or
     * below 0 passes -1.
     */
    public void updateMeter(BarMeter meter, int grade, TextView gradeView) {
        int meterValue = grade * 10 - 10;
        if (grade <= 0)
            meter.setFull(-1);
        else
            meter.setFull(meterValue);

        // The color stays 0 for an ungraded value, which as an ARGB int is fully transparent, so
        // the dash is drawn without visible color.
        int color = 0;
        if (gradeView != null) {
            if (grade > 0) {
                color = this.colorPalette.colorAt(grade - 1);
                // Single-digit grades get a leading space so one- and two-digit grades line up.
                if (grade < 10)
                    gradeView.setText(" " + grade);
                else
                    gradeView.setText("" + grade);
            } else {
                gradeView.setText(" - ");
            }
            gradeView.setTextColor(color);
        }
    }

    /**
     * Builds a full-screen dialog with one row per improved metric, hides the rest and counts the
     * rows left visible for icon sizing.
     */
    public void showCongratsDialog(boolean flyVictory, boolean contactVictory, boolean cadenceVictory, boolean strideVictory) {
        final Dialog dialog = new Dialog(this.context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.congrat_layout);
        Window window = dialog.getWindow();

        // A transparent window background leaves the look to the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so the back key dismisses the dialog as well as the close button.
        dialog.setCancelable(true);
        int count = 0;
        LinearLayout strideProgLayout = (LinearLayout) dialog.findViewById(R.id.layoutStrideProg);
        if (!strideVictory) {
            strideProgLayout.setVisibility(View.GONE);
        } else {
            count++;
        }

        LinearLayout cadenceProgLayout = (LinearLayout) dialog.findViewById(R.id.layoutCadenceProg);
        if (!cadenceVictory) {
            cadenceProgLayout.setVisibility(View.GONE);
        } else {
            count++;
        }

        LinearLayout contactProgLayout = (LinearLayout) dialog.findViewById(R.id.layoutContactProg);
        if (!contactVictory) {
            contactProgLayout.setVisibility(View.GONE);
        } else {
            count++;
        }

        LinearLayout flyProgLayout = (LinearLayout) dialog.findViewById(R.id.layoutFlyProg);
        if (!flyVictory) {
            flyProgLayout.setVisibility(View.GONE);
        } else {
            count++;
        }

        ImageButton freeTrialBtn = (ImageButton) dialog.findViewById(R.id.buttonFreeTrial);
        // Opens the premium offer through the host activity without dismissing the dialog.
        freeTrialBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ((ResultViewActivity) getActivity()).openPremium();
            }
        });

        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.imageOut);
        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
            }
        });

        final LinearLayout metricsLayout = (LinearLayout) dialog.findViewById(R.id.layoutMetrics);
        // Final copy of the row count so the anonymous listener can capture it.
        final int iconCount = count;
        ViewTreeObserver viewTreeObserver2 = metricsLayout.getViewTreeObserver();
        viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // dialog.show() is reached only inside this listener, after sizing, and only when
                // at least one metric improved.
                if (iconCount > 0) {
                    metricsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Worked example: a metrics layout 800 pixels high with 2 visible rows gives
                    // 400 per row, and 70 percent of that makes 280-pixel icons.
                    double sizeComp = ((double) metricsLayout.getHeight() / (double) (iconCount));
                    int size = (int) (sizeComp * 0.7);

                    // All four icons are sized and loaded, including those in hidden rows.
                    ImageView flyImage = (ImageView) dialog.findViewById(R.id.imageFly);
                    setSquareSize(size, flyImage);
                    loadIcon(size, flyImage, R.drawable.fly_metric_icon);

                    ImageView contactImage = (ImageView) dialog.findViewById(R.id.imageContact);
                    setSquareSize(size, contactImage);
                    loadIcon(size, contactImage, R.drawable.contact_metric_icon);

                    ImageView strideImage = (ImageView) dialog.findViewById(R.id.imageStride);
                    setSquareSize(size, strideImage);
                    loadIcon(size, strideImage, R.drawable.stride_metric_icon);

                    ImageView cadenceImage = (ImageView) dialog.findViewById(R.id.imageCadence);
                    setSquareSize(size, cadenceImage);
                    loadIcon(size, cadenceImage, R.drawable.step_cadence_icon);

                    TextView header = (TextView) dialog.findViewById(R.id.textHeader);
                    TextView energy = (TextView) dialog.findViewById(R.id.textEnergy);
                    TextView injury = (TextView) dialog.findViewById(R.id.textInjury);

                    TextView fly = (TextView) dialog.findViewById(R.id.textFly);
                    TextView contact = (TextView) dialog.findViewById(R.id.textContact);
                    TextView stride = (TextView) dialog.findViewById(R.id.textStride);
                    TextView cadence = (TextView) dialog.findViewById(R.id.textCadence);

                    TextView premium = (TextView) dialog.findViewById(R.id.textPremium);
                    TextView startPremium = (TextView) dialog.findViewById(R.id.textStartPremium);

                    // getContext is null once the fragment is detached; fonts are then skipped but
                    // the dialog is still shown.
                    Context context = getContext();
                    if (context != null) {
                        String font = context.getString(R.string.font_content);

                        FontLoader fontLoader = new FontLoader(context);
                        fontLoader.applyFont(header, font);
                        fontLoader.applyFont(energy, font);
                        fontLoader.applyFont(injury, font);
                        fontLoader.applyFont(fly, font);
                        fontLoader.applyFont(contact, font);
                        fontLoader.applyFont(stride, font);
                        fontLoader.applyFont(cadence, font);
                        fontLoader.applyFont(premium, font);
                        fontLoader.applyFont(startPremium, font);
                    }

                    dialog.show();
                }
            }
        });

    }

    /**
     * Binding is done from this hook rather than from initViews, after the views and values are in
     * place.
     */
    @Override
    protected void onFirstLoad(Bundle bundle) {
        bindResults();
    }

    /**
     * The value is written through string concatenation, so a numeric value appears in its default
     * Java text form.
     */
    public void setTechniqueValue(TextView valueView, TextView unitView, NamedValue namedValue) {
        valueView.setText("" + namedValue.value);
        unitView.setText(namedValue.name);
    }
}
