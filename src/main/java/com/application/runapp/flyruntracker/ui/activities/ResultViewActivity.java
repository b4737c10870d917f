/*
 * Displays one saved workout entry on three tabbed pages and routes the user onward to sharing,
 * premium, metric info, averaging or back to the screen they came from. initialize() reads unit
 * and height settings, loads the entry chosen by the launch extras (plus an optional earlier entry
 * for comparison), then writes the values into the launch extras Bundle and hands that one Bundle
 * to all three fragments as arguments. That same Bundle object stays in the extras field and is
 * changed again by buildBundle and the open* methods before it travels to the next activity. For
 * non-premium users each visit bumps a stored counter that decides whether a share or rate dialog
 * is built.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.IconSpinnerAdapter;
import com.application.runapp.flyruntracker.adapters.ReportPagerAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.chart.DateTextFormatter;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.SplitStatsCalculator;
import com.application.runapp.flyruntracker.helper.ShareHelper.ShareDialog;
import com.application.runapp.flyruntracker.model.IconLabel;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.model.WorkoutDetails;
import com.application.runapp.flyruntracker.model.WorkoutSession;
import com.application.runapp.flyruntracker.widgets.popup.RateDialog;
import com.application.runapp.flyruntracker.fragments.ResultsMetersFragment;
import com.application.runapp.flyruntracker.fragments.RunResultFragment;
import com.application.runapp.flyruntracker.fragments.SplitResultsFragment;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.ui.views.CustomViewPager;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch results showing result data and recommendations.
 */
public class ResultViewActivity extends ResultViewBase {

    /**
     * Set from the "justMeasured" extra; when true the back arrow is hidden and the done label
     * shown instead.
     */
    private boolean justMeasured = false;
    private SettingsStore preferences;

    /**
     * Stored visit counter read from the settings store; it picks between the share dialog, the
     * rate dialog or neither.
     */
    private int measurementCount;
    /**
     * The launch extras Bundle; it is handed to the fragments and mutated and forwarded by the
     * navigation methods, so every put on it is seen by whoever receives it next.
     */
    private Bundle extras;
    private Activity activity;
    private RelativeLayout continueButton;
    private ImageButton settingsButton;
    private Spinner shareSpinner;
    private RelativeLayout shareLayout;
    private ImageView phoneModeImage;
    private TextView pvmText;
    private TextView doneText;

    /**
     * Index of the visible page, kept current by the page listener and saved by buildBundle so a
     * returning screen can reopen the same page.
     */
    private int resultPageNum = 0;
    private boolean isPremium = false, isResultIntent = false;

    private TrackData resultData;
    private WorkoutDetails resultInfo;
    private FlyrunApplication app;

    private ReportPagerAdapter pagerAdapter;
    private ResultsMetersFragment resultFragment;
    private RunResultFragment chartFragment;
    private SplitResultsFragment bodyFragment;
    private CustomViewPager viewPager;
    private String[] variableUnits = new String[2];
    /**
     * The prev* values start at -1 and keep it unless updatePrevious copies an active earlier
     * entry into them.
     */
    private double stride, distance, speed, prevSpeed = -1, prevBalance = -1,
            balance, prevScore = -1;
    private int balanceLevelValues;
    /**
     * Title of the loaded entry; it is compared against the demo title string and formatted for
     * the header.
     */
    private String resultType = "", imagePath;
    private int flyCount, elevation, balanceLevel = -1, bodyLength, milesChoice, duration, steps,
            heartRate, flyLevel = -1, perHour, cadence, resultId = -1, resultIdPrev = -1, contactTime, prevContactTime = -1,
            prevFlyCount = -1, prevCadence = -1;
    private boolean isDemo;
    private double[] timeSamples, extraSamples, paceSamples, variableValues, sampleValues;
    private double[] encodedPath, pointValues, rawValues, auxValues;
    private int[] intValues, indexValues;
    private ImageView backImage;
    private ScoreCalculator resultCalculator;
    private RunDataHelper formatter;
    private Context context;
    private List<LatLng> trackPoints;
    private String recMessage = "";

    /**
     * Reads the result extras and initializes the page viewer.
     */
    @Override
    public void initialize() {
        this.activity = this;

        app = (FlyrunApplication) getApplicationContext();
        isPremium = app.getReady();
        context = this;

        formatter = new RunDataHelper(this);

        Intent intent = getIntent();
        extras = intent.getExtras();
        preferences = new SettingsStore(context, true);
        // readSettings must run before loadResultData: loading can reach computeScore through
        // updatePrevious, which reads bodyLength, and a height still at 0 would turn that part's
        // grade, and the whole score, into -1.
        readSettings();
        loadResultData();

        // A demo entry unlocks premium views for this screen only; nothing is saved.
        if (isDemo) {
            isPremium = true;
        }
        // Defaults to the first page when the launcher gave no page index.
        resultPageNum = extras.getInt("resultPageNum", 0);
        shareLayout = (RelativeLayout) findViewById(R.id.layoutShareButton);
        phoneModeImage = (ImageView) findViewById(R.id.imagePhoneMode);
        backImage = (ImageView) findViewById(R.id.imageBack);
        doneText = (TextView) findViewById(R.id.textDone);

        continueButton = (RelativeLayout) findViewById(R.id.buttonContinue2);

        if (justMeasured) {
            backImage.setVisibility(View.GONE);
            doneText.setVisibility(View.VISIBLE);
        }
        pvmText = (TextView) findViewById(R.id.pvmText);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View initializer) {
                // The continue button takes the same route as the system back button.
                goBack();
            }
        });

        measurementCount = preferences.getAskRateState();

        // Counter trace: 0 or 1 builds a ShareDialog; 3, 6, ... up to 30 builds a RateDialog; any
        // other count builds neither. The counter is then stored one higher, so a stored 6 shows
        // the rate dialog and saves 7.
        if (!isPremium) {

            if (measurementCount < 2) {
                Bundle bundle = buildShareBundle();
                bundle.putString("mode", "result");
                ShareDialog dialog = new ShareDialog(this.activity, bundle);
            } else if (measurementCount <= 30 && measurementCount % 3 == 0 && measurementCount > 0) {
                RateDialog dialog = new RateDialog(this, preferences, true);
            }
            int measurementNum = measurementCount + 1;
            preferences.saveAskRateState(measurementNum);
        }


        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());

        // These values are written before any fragment is created, so each fragment finds them in
        // its arguments.
        boolean justMeasuredCopy = isJustMeasured();
        extras.putBoolean("justMeasured", justMeasuredCopy);
        extras.putBoolean("isDemo", isDemo);
        extras.putDouble("distance", getDistance());
        extras.putInt("fly", getFlyCount());
        extras.putDouble("balance", getBalance());
        extras.putInt("resultId", getResultId());
        extras.putBoolean("isOverMinDistance", isOverMinDistance());
        extras.putInt("duration", getDuration());
        extras.putInt("elevation", getElevation());
        extras.putDouble("speed", getSpeed());
        extras.putInt("steps", getSteps());
        extras.putInt("heartRate", getHeartRate());
        int[] ids = new int[2];
        ids[0] = resultId;
        ids[1] = resultIdPrev;
        // Split stats need both the current and the previous entry id; with either at -1 the two
        // arrays are simply absent from the extras.
        if (ids[0] > 0 && ids[1] > 0) {
            SplitStatsCalculator st = new SplitStatsCalculator(this, ids);

            List<Double> paceList = st.getPaces();
            List<Double> deltaList = st.getDeltas();

            double[] paces, deltas;
            paces = new double[paceList.size()];
            deltas = new double[deltaList.size()];
            // The List<Double> results are unboxed into primitive arrays because Bundle stores
            // double[] and not lists.
            int i = 0;
            for (double eachPace : paceList) {
                paces[i++] = eachPace;
            }
            i = 0;
            for (double eachDelta : deltaList) {
                deltas[i++] = eachDelta;
            }
            extras.putDoubleArray("fatiqArray", paces);
            extras.putDoubleArray("percentArray", deltas);
        }
        resultFragment = new ResultsMetersFragment();
        resultFragment.setArguments(extras);
        pagerAdapter.addFragment(resultFragment);

        bodyFragment = new SplitResultsFragment();

        // At this point bodyLength is still the height from settings; the demo fallback further
        // down is assigned after all three fragments have received their arguments.
        extras.putDouble("distance", distance);
        extras.putInt("resultId", resultId);
        extras.putInt("bodyLength", bodyLength);

        bodyFragment.setArguments(extras);

        pagerAdapter.addFragment(bodyFragment);

        chartFragment = new RunResultFragment();
        chartFragment.setArguments(extras);
        pagerAdapter.addFragment(chartFragment);

        settingsButton = (ImageButton) findViewById(R.id.buttonSettings);

        viewPager = (CustomViewPager) findViewById(R.id.viewPagerVariables);
        // Page changes come from the tab layout and setCurrentItem calls rather than from swiping
        // the pager.
        viewPager.setPagingEnabled(false);
        viewPager.setPageTransformer(false, new ResultViewActivity.PageFadeTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps resultPageNum in step with the page shown, so buildBundle passes the
                // latest page onward.
                resultPageNum = position;
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // All three pages stay created: a page built once (pager, chart, map) is not built again
        // when its view comes back.
        viewPager.setOffscreenPageLimit(2);

        // The adapter holds three fragments added in order: meters, splits, chart.
        viewPager.setCurrentItem(0);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates the tabs from the adapter, so applyTabFonts can only find the
        // tab text views after this call.
        tabLayout.setupWithViewPager(viewPager);
        applyTabFonts(tabLayout);
        // Page 0 and 1 map directly; any other stored value, including a negative one, opens the
        // last page.
        if (resultPageNum == 0) {
            viewPager.setCurrentItem(0);
        } else if (resultPageNum == 1) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(2);
        }

        // Phone modes 1, 2 and 3 each load their own picture; any other mode leaves the image as
        // inflated.
        if (balanceLevelValues == 1) {
            Picasso.get().load(R.drawable.belt_dev2).fit().into(phoneModeImage);
        }
        if (balanceLevelValues == 2) {
            Picasso.get().load(R.drawable.arm_dev2).fit().into(phoneModeImage);
        }
        if (balanceLevelValues == 3) {
            Picasso.get().load(R.drawable.pocket_icon).fit().into(phoneModeImage);
        }

        shareSpinner = (Spinner) findViewById(R.id.spinnerShare);

        String demoRunTitle = getResources().getString(R.string.demo_result);
        // A demo or untitled entry uses a fixed height of 174 instead of the user's setting.
        if (resultType.equals(demoRunTitle) || resultType.equals("")) {
            bodyLength = 174;
        }

        // Sharing is offered only for a real, non-demo entry with a positive distance; otherwise
        // the share controls are hidden and disabled.
        if (!resultType.equals(demoRunTitle) && distance > 0) {
            shareLayout.setVisibility(View.VISIBLE);
            List<IconLabel> spinnerEntries = new ArrayList<IconLabel>();
            Drawable buttonFB = ContextCompat
                    .getDrawable(getApplicationContext(), R.drawable.ic_facebook);
            Drawable buttonTW = ContextCompat
                    .getDrawable(getApplicationContext(), R.drawable.ic_twitter_icon);
            Drawable buttonShare = ContextCompat
                    .getDrawable(getApplicationContext(), R.drawable.ic_share);
            // The blank first entry is a placeholder so that no share target is preselected when
            // the adapter is attached.
            spinnerEntries.add(new IconLabel("", null));
            spinnerEntries.add(new IconLabel("Facebook", buttonFB));
            spinnerEntries.add(new IconLabel("Twitter", buttonTW));
            spinnerEntries.add(new IconLabel("Other", buttonShare));
            IconSpinnerAdapter adapter = new IconSpinnerAdapter(this, spinnerEntries);

            shareSpinner.setAdapter(adapter);

            shareSpinner.setSelected(false);
            // Selecting the placeholder with animation up front keeps position 0 as the resting
            // state; a listener callback at position 0 opens nothing.
            shareSpinner.setSelection(0, true);

            shareSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // Spinner positions 1 to 3 are passed straight through as the share mode;
                    // whatever was chosen, the spinner is hidden afterwards.
                    if (position > 0) {
                        switch (position) {
                            case 1:
                                openShare(1);
                                break;
                            case 2:
                                openShare(2);
                                break;
                            case 3:
                                openShare(3);
                                break;
                            default:
                                break;
                        }
                    }
                    shareSpinner.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            settingsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View initializer) {
                }
            });
        } else {
            shareLayout.setVisibility(View.INVISIBLE);
            shareLayout.setEnabled(false);
            shareSpinner.setVisibility(View.INVISIBLE);
            shareSpinner.setEnabled(false);
        }

        // The header shows the entry title run through DateTextFormatter.
        DateTextFormatter timeUtils = new DateTextFormatter(context, formatter);
        String mediumDate = timeUtils.formatLabel(resultType);
        pvmText.setText(mediumDate);

        applyFonts();
    }

    /***
     * Inflates activity layout.
     */
    @Override
    protected void inflateLayout() {
        setContentView(R.layout.activity_result_view);
    }

    /***
     * Calculates score for result
     * @param r result data
     * @return the score, or -1 if a part of it cannot be graded
     */
    public double computeScore(WorkoutSession r) {
        // Each of the five parts is graded only when its input is usable: contact time, fly time,
        // cadence and the stride/speed pair must be above zero, while balance only needs to be
        // above -1. Cadence is also gated on the activity's own bodyLength, not on anything from
        // the session. If any grade is -1 the whole score is -1. Example: a session with cadence 0
        // gets startGrade -1, so the method returns -1 even when the other four grades are valid.
        resultCalculator = new ScoreCalculator(this);
        int lapCount, unitSystem, lapGrade = -1, unitGrade, elapsedGrade, paceGrade, startIndex, height, startGrade;
        double score, waitTime, strideLength, maxSpeed;
        lapCount = r.getContactTime();
        if (lapCount > 0) {
            // lapGrade starts at -1, so a missing contact time already fails the final check
            // without an else branch.
            lapGrade = resultCalculator.gradeByFirst(lapCount);
        }
        unitSystem = r.getFlyTime();
        if (unitSystem > 0) {
            unitGrade = resultCalculator.gradeBySecond(unitSystem);
        } else {
            unitGrade = -1;
        }

        waitTime = r.getBalance();
        // A balance of 0 is still graded; the other parts need a value above 0.
        if (waitTime > -1) {
            elapsedGrade = resultCalculator.gradeByAbs(waitTime);
        } else {
            elapsedGrade = -1;
        }
        strideLength = r.getStride();
        maxSpeed = r.getSpeed();
        if (strideLength > 0 && maxSpeed > 0) {
            paceGrade = resultCalculator.updateAndGrade(strideLength, maxSpeed);
        } else {
            paceGrade = -1;
        }
        startIndex = r.getCadence();
        height = getBodyLength();
        if (startIndex > 0 && height > 0) {
            startGrade = resultCalculator.offsetScore(startIndex);
        } else {
            startGrade = -1;
        }
        if (lapGrade > -1 && unitGrade > -1 && elapsedGrade > -1 && paceGrade > -1 && startGrade > -1) {
            // The five grades go to averageOfFive in the order pace, balance, fly time, contact
            // time, cadence.
            score = formatter.averageOfFive(paceGrade, elapsedGrade, unitGrade, lapGrade, startGrade);
        } else {
            score = -1;
        }
        return score;
    }

    /***
     * Returns to the parent activity (results, training, premium or main page).
     */
    public void goBack() {
        // Route choice: the results list when launched from there; with no extras, the main page;
        // with a positive trainingPlanId, training content with all launch extras forwarded; for a
        // demo entry, the premium page tagged "Main"; otherwise the main page.
        Intent intent = null;

        if (isResultIntent) {
            intent = new Intent(this, ResultsActivity.class);
        } else {
            final Bundle extras2 = getIntent().getExtras();
            if (extras2 != null) {
                intent = new Intent(this, TrainingContentActivity.class);
                int trainingPlanId = extras2.getInt("trainingPlanId", -1);
                if (trainingPlanId > 0) {
                    intent.putExtras(extras2);
                } else if (isDemo) {
                    // Replaces the training content intent built just above; that intent is only
                    // kept when a training plan id is present.
                    intent = new Intent(this, PremiumActivity.class);
                    Bundle bundle = getExtrasBundle();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("activity", "Main");
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
            } else {

                intent = new Intent(this, MainActivity.class);
            }
        }
        // The new activity is started before this one finishes, and the fade is applied in
        // between.
        startActivity(intent);
        TransitionAnimator.fadeIn(this);
        finish();
    }

    /**
     * Gets extras from various methods to share.
     */
    public Bundle buildShareBundle() {
        // buildBundle returns the activity's own extras Bundle, so these puts also change the
        // Bundle held by the fragments and by later navigation calls.
        Bundle extras = buildBundle();

        extras.putDouble("distance", getDistance());
        extras.putDouble("speed", getSpeed());
        extras.putDouble("balance", getBalance());
        extras.putInt("contact_time", getContactTime());
        extras.putInt("fly", getFlyCount());
        extras.putString("imagePath", getImagePath());
        return extras;
    }

    public double[] getPaceSamples() {
        return this.paceSamples;
    }

    public double getBalance() {
        return this.balance;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    /**
     * Returns the live extras Bundle itself, so callers that add keys change the activity's shared
     * state.
     */
    public Bundle getExtrasBundle() {
        return extras;
    }

    public int getCadence() {
        return cadence;
    }

    public TrackData getResultData() {
        return resultData;
    }

    public int getContactTime() {
        return contactTime;
    }

    /**
     * Built from the location samples during loadResultData.
     */
    public List<LatLng> getTrackPoints() {
        return trackPoints;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getElevation() {
        return elevation;
    }

    public WorkoutDetails getResultInfo() {
        return resultInfo;
    }

    /**
     * Writes page index, meter levels, unit labels, height, unit choices and the recommendation
     * text into the shared extras and returns that same object; it needs extras to be loaded
     * already.
     */
    public Bundle buildBundle() {

        extras.putInt("resultPageNum", this.resultPageNum);
        extras.putInt("levelFlyMeter", this.flyLevel);
        extras.putInt("levelBalanceMeter", this.balanceLevel);
        extras.putStringArray("variableUnitArrayStr", variableUnits);
        extras.putInt("bodyLength", bodyLength);
        extras.putInt("milesChoice", milesChoice);
        extras.putInt("perHour", perHour);
        extras.putString("recMessage", recMessage);
        return extras;
    }

    public int getFlyCount() {
        return flyCount;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isJustMeasured() {
        return justMeasured;
    }

    public int getPrevCadence() {
        return prevCadence;
    }

    public double getPrevSpeed() {
        return prevSpeed;
    }

    public double getPrevBalance() {
        return prevBalance;
    }

    public int getPrevContactTime() {
        return prevContactTime;
    }

    public int getPrevFlyCount() {
        return prevFlyCount;
    }

    public double getPrevScore() {
        return prevScore;
    }

    /**
     * Updates result data set with previous results.
     *
     * @param r result
     */
    public void updatePrevious(WorkoutSession r) {
        // Inactive sessions are ignored and the prev* fields keep their -1 default. prevSpeed
        // takes the earlier session's stride value and prevFlyCount its fly time, and prevScore is
        // graded with this activity's bodyLength.
        if (r.isActive()) {
            prevContactTime = r.getContactTime();
            prevBalance = r.getBalance();
            prevFlyCount = r.getFlyTime();
            prevCadence = r.getCadence();
            prevSpeed = r.getStride();
            prevScore = computeScore(r);
        }
    }

    /**
     * Gets result unique identifier.
     *
     * @return the result id
     */
    public int getResultId() {
        return resultId;
    }

    /**
     * Loads result data from database.
     */
    public void loadResultData() {

        // Missing extras fall back to: not just measured, not from the results list, no current id
        // and no previous id (-1).
        justMeasured = extras.getBoolean("justMeasured", false);
        isResultIntent = extras.getBoolean("isResultIntent");
        resultId = extras.getInt("resultId", -1);
        resultIdPrev = extras.getInt("resultIdPrev", -1);
        boolean isPlan = extras.getBoolean("Premium", false);

        WorkoutSession result;
        // Entry selection, worked through: "Premium" true loads the newest stored entry; otherwise
        // the entry with resultId is loaded.
        EntryStore resultDBM = new EntryStore(context);
        // A "Premium" launch loads the newest entry; any other launch loads by resultId,
        // which is -1 when absent.
        if (isPlan) {
            result = resultDBM.loadLatest();
        } else {
            result = resultDBM.loadEntryStats(resultId);
        }
        resultData = result.getTrackData();
        resultInfo = result.getDetails();
        resultType = result.getTitle();
        String demoRunTitle = getResources().getString(R.string.demo_result);
        // A null title skips the demo check, so such an entry is treated as non-demo.
        if (resultType != null) {
            if (resultType.equals(demoRunTitle)) {
                isDemo = true;
            } else {
                String formattedDate = formatter.dayOfWeekFor(resultType) + " " + formatter.relativeDate(resultType);
            }
        }
        flyCount = result.getFlyTime();
        distance = result.getTotalDistance();
        speed = result.getSpeed();
        duration = result.getDuration();
        elevation = result.getElevation();

        contactTime = result.getContactTime();
        balance = result.getBalance();
        steps = result.getSteps();
        heartRate = result.getAverageHeartRate();
        cadence = result.getCadence();
        stride = result.getStride();

        // The sample series are kept as loaded; the location samples are also turned into map
        // points below.
        encodedPath = result.getFlyTimeSamples();
        rawValues = result.getStrideSamples();
        intValues = result.getElevationSamples();
        pointValues = result.getSpeedSamples();
        timeSamples = result.getContactTimeSamples();
        paceSamples = result.getAccuracySamples();
        extraSamples = result.getLocationSamples();
        auxValues = result.getBalanceSamples();
        variableValues = result.getCadenceSamples();
        sampleValues = result.getDistanceStamps();
        indexValues = result.getDistanceTimestamps();
        imagePath = result.getMapImagePath();

        balanceLevelValues = result.getPhoneMode();
        trackPoints = formatter.toLatLngs(extraSamples);
        // An earlier entry is consulted only for a positive resultIdPrev; its values reach the
        // prev* fields only through updatePrevious.
        if (resultIdPrev > 0) {
            WorkoutSession prevResult = resultDBM.loadEntryStats(resultIdPrev);
            String demoRunTitleOldInt = context.getResources().getString(R.string.demo_result_old);
            if (resultType == null) {
                updatePrevious(prevResult);
            } else if (!resultType.equals(demoRunTitle) || !resultType.equals(demoRunTitleOldInt)) {
                updatePrevious(prevResult);
            }
        }
    }

    /**
     * Read user settings.
     */
    public void readSettings() {

        // Unit choices and height come from the settings store; getUnits replaces the two-slot
        // default array with whatever the formatter returns.
        perHour = preferences.getSpeedUnit();
        milesChoice = preferences.getDistanceUnit();
        variableUnits = formatter.getUnits();
        bodyLength = preferences.getHeight();
    }

    @Override
    public void onBackPressed() {
        // Back from the system goes through the same route choice as the continue button.
        goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Appodeal's resources are released after the activity's own teardown has run.
        Appodeal.destroy(4);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public double getSpeed() {
        return speed;
    }

    public int getSteps() {
        return steps;
    }

    public double getStride() {
        return stride;
    }

    public String[] getVariableUnits() {
        return variableUnits;
    }

    /**
     * True only when the distance, after the formatter's unit conversion, is above zero; a
     * distance of 0 gives false.
     */
    public boolean isOverMinDistance() {
        double convertedDistance =
                formatter.convertDistance(distance);
        if (convertedDistance > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Launches share activity.
     *
     * @param fbIndicator an integer of share mode.
     */
    public void openShare(int fbIndicator) {
        // The share bundle carries the chosen mode under "socialMediaKey": 1 for the first target,
        // 2 for the second, 3 for the generic share.
        Bundle bundle = buildShareBundle();
        Intent intent = new Intent(this, ShareActivity.class);
        bundle.putInt("socialMediaKey", fbIndicator);
        bundle.putString("mode", "result");
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen is closed, so returning from sharing does not come back here.
        finish();
        TransitionAnimator.fadeIn(context);
    }

    public void applyFonts() {
        // Header font for the title line, content font for the done label.
        FontLoader fontApplier = new FontLoader(context);

        String fontHeader = context.getString(R.string.font_header),
                fontContent = context.getString(R.string.font_content);
        fontApplier.applyFont(doneText, fontContent);
        fontApplier.applyFont(pvmText, fontHeader);
    }

    public void applyTabFonts(TabLayout tabLayout) {
        // Walks the tab strip, the TabLayout's first child, and every child of each tab, setting
        // the header font on each TextView found; a Typeface is built for each such view.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), this.getResources().
                            getString(R.string.font_header));
                    ((TextView) tabViewChild).setTypeface(myFont);

                }
            }
        }
    }

    /**
     * Launches an alert dialog with given instructionMessage.
     *
     * @param instructionMessage the message you want to tell to the user.
     */
    public void showAlertDialog(String instructionMessage) {

        // The window background is made transparent so only the dialog layout's own drawing shows.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton closeDialog = (ImageButton) dialog
                .findViewById(R.id.buttonOk);
        TextView instructionText = ((TextView) dialog
                .findViewById(R.id.txtmessage));
        instructionText.setText(instructionMessage);
        TextView okCaption = (TextView) dialog
                .findViewById(R.id.textOk);
        // The OK button only dismisses; the dialog returns nothing to the caller.
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FontLoader fontLoader = new FontLoader(context);
        String contentFont = context.getString(R.string.font_content);
        fontLoader.applyFont(okCaption, contentFont);
        fontLoader.applyFont(instructionText, contentFont);
        dialog.show();

    }

    /**
     * Launches opening of fatigue detection premium page.
     */
    public void openFatiguePremium() {
        // Reassigning extras to getExtrasBundle keeps the same object; the "activity" and
        // "premiumContent" keys tell the premium page where it was opened from and what to show.
        Intent intent = new Intent(this, PremiumActivity.class);
        extras = getExtrasBundle();
        extras.putString("activity", "Result");
        extras.putString("premiumContent", "Fatigue");
        intent.putExtras(extras);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Launches metric information activity showing definition and analysis.
     *
     * @param metricNum the metric to show information for.
     */
    public void openMetricInfo(int metricNum) {
        // Unlike the other open* methods this one does not finish, so the user comes back to this
        // screen.
        Intent intent = new Intent(this, MetricInfoActivity.class);
        Bundle bundle = getExtrasBundle();

        bundle.putString("activityName", "ResultViewActivity");
        bundle.putString("activityNameInfo", "ResultViewActivity");
        // Metric 1 adds fly count, 2 contact time, 3 contact time and balance, 4 stride, 5
        // cadence; any other number adds only metricNum.
        switch (metricNum) {
            case 1:
                bundle.putInt("flyResults", getFlyCount());
                break;
            case 2:
                bundle.putInt("contactResults", getContactTime());
                break;
            case 3:
                bundle.putInt("contactResults", getContactTime());
                bundle.putDouble("balanceResults", getBalance());
                break;
            case 4:
                bundle.putDouble("strideResults", getStride());
                break;
            case 5:
                bundle.putInt("cadenceResult", getCadence());
                break;
            default:
                break;

        }
        bundle.putInt("metricNum", metricNum);
        bundle.putString("activityName", "ResultViewActivity");
        intent.putExtras(bundle);
        startActivity(intent);

        TransitionAnimator.slideInBottom(context);
    }

    /**
     * Custom page transformer
     */
    private static class PageFadeTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Pages one full width or more away are kept invisible.
            if (position <= -1F || position >= 1F) {
                view.setTranslationX(view.getWidth() * position);
                view.setAlpha(0F);
            } else if (position == 0F) {
                view.setTranslationX(view.getWidth() * position);
                view.setAlpha(1F);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                view.setTranslationX(view.getWidth() * -position);
                view.setAlpha(1.0F - Math.abs(position));
            }
        }
    }

    /**
     * Launches and passes extras to the premium page.
     */
    public void openPremium() {
        // An empty "premiumContent" opens the premium page without a specific topic, unlike
        // openFatiguePremium.
        Intent intent = new Intent(this, PremiumActivity.class);
        extras = getExtrasBundle();
        extras.putString("activity", "Result");
        extras.putString("premiumContent", "");
        intent.putExtras(extras);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Launches and passes extras to averaging activity.
     *
     * @param metricIndex the metric to show averaging for.
     */
    public void openAveraging(int metricIndex) {
        // The metric index travels under "metricId" inside the shared extras, and this screen is
        // finished before the fade.
        Intent intent = new Intent(this, AveragingActivity2.class);
        extras = getExtrasBundle();
        extras.putInt("metricId", metricIndex);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(context);
    }

}
