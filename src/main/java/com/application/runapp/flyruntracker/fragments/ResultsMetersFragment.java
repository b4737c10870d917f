/*
 * Shows the results of one recorded run: a square route map, a two-slot comparison chart, a pager
 * with technique and run variable pages, and a fatigue panel. initViews binds views and reads the
 * run data, premium state and fatigue arrays from ResultViewActivity and the fragment arguments.
 * onFirstLoad then calls loadState, which turns TrackData flags into has…Variable fields, and then
 * setupPager, which builds the pager, map controller and chart. The chart and map controller call
 * back through the listener methods here to fill value labels, move the map marker and hand over
 * snapshot bitmaps. The has…Variable flags decide which entries the variable picker offers, and
 * isPremium gates several of them and the fatigue numbers.
 */
package com.application.runapp.flyruntracker.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.ReportPagerAdapter;
import com.application.runapp.flyruntracker.adapters.VariableListAdapter;
import com.application.runapp.flyruntracker.chart.ComparisonChart;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.RouteMapController;
import com.application.runapp.flyruntracker.model.FlaggedText;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.ui.activities.AveragingActivity2;
import com.application.runapp.flyruntracker.ui.activities.ProgressActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.views.CustomViewPager;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the map callback (snapshot bitmaps) and the chart listener (labels, titles, position)
 * so RouteMapController and ComparisonChart can push their results back into this fragment's
 * views.
 */
public class ResultsMetersFragment extends BaseFragment
        implements RouteMapController.RouteMapCallback, ComparisonChart.ChartListener{

    private Context context;

    /**
     * Tab text colours: the selected tab's text takes mapsDrawColor and the other tab's text takes
     * primaryColor; both are loaded at the end of initViews.
     */
    private int primaryColor, mapsDrawColor;
    private boolean justMeasured, isDemo;
    /**
     * Run distance from the arguments, or -1 when absent; setupPager enables the chart and the
     * averaging button only when it is above 100.
     */
    private double distance;
    private int resultId;
    private boolean overMinDistance;
    /**
     * The fragment's own arguments Bundle; setupPager adds keys to this same object and passes it
     * to both child pages.
     */
    private Bundle arguments;

    private Activity activity;
    /**
     * Text built by showRecordMessage; when it is empty no record dialog is shown.
     */
    private String recordMessage = "";

    private RelativeLayout runButton;
    private RelativeLayout techniqueButton;
    private TextView runText;
    private TextView techniqueText;

    private boolean isPremium;
    /**
     * Route points for the map; this starts as an empty list and loadState replaces it with the
     * TrackData points when run data exists.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    private TrackData resultsData;
    /**
     * Availability flags filled by loadState from TrackData; showVariableChooser lists only the
     * variables whose flag is true.
     */
    private boolean hasDistanceVariable=false;
    private boolean hasFlyVariable=false;
    private boolean hasContactVariable=false;
    private boolean hasCadenceVariable=false;
    private boolean hasStepVariable=false;
    private boolean hasElevationVariable=false;
    private boolean hasBalanceVariable=false;
    private boolean hasHeartRateVariable =false;
    /**
     * Type codes passed to ComparisonChart.updateChart; elevation uses the literal 7 and the empty
     * slot uses -1 instead of a field.
     */
    private int paceVariableType =0;
    private int flyVariableType =1;
    private int contactVariableType =2;
    private int stepVariableType =3;
    private int balanceVariableType =4;
    private int cadenceVariableType =5;
    /**
     * Also compared against in setVariableValue, showLabels and showTitles, where balance values
     * get foot-specific unit text.
     */
    private int heartRateVariableType    =6;

    private RelativeLayout mapLayout;
    private RelativeLayout graphLayout;

    private TextView firstVariableText;
    private TextView secondVariableText;
    private TextView firstTargetText;
    private TextView secondTargetText;
    private TextView secondVariableUnit;
    private RouteMapController helper;
    private TextView firstVariableUnit;
    private TextView editAverageText;
    private ComparisonChart variableChooser;
    private RelativeLayout firstVariableLayout;
    private RelativeLayout secondVariableLayout;
    private ImageView targetLineImage;
    private View secondVariableColor;
    private View firstVariableColor;
    private RelativeLayout averageLayout;
    private ImageButton averagedButton;

    private CustomViewPager viewPager;
    private ImageView addButton;
    /**
     * Selected pager page: 0 is the technique page and 1 is the run page; any non-zero value makes
     * setupPager open page 1.
     */
    private int pageIndex=0;

    private int firstFootColor;
    private int secondFootColor;
    private int primaryTextColor;
    private Drawable rightBackground;
    private Drawable leftBackground;
    private Drawable rightActiveBackground;
    private Drawable leftActiveBackground;
    private int positiveColor;
    private int negativeColor;
    /**
     * Pace samples taken from ResultViewActivity in initViews and passed to the run page under
     * "accuracyArray" when not null.
     */
    private double[] accuracyArray;
    /**
     * Set after the first record check in setupPager, so the record dialog is considered at most
     * once per fragment instance.
     */
    private boolean measuredShown;
    private boolean resultsLoaded=false;
    private TextView fatigueHeadText;
    private TextView fatigueUnitText;
    private TextView fatigueExpText;
    private TextView fatiguePremiumText;
    /**
     * Index 1 holds the run's fatigue value and percentArray index 0 holds the change against the
     * previous run; 100000 in either marks an invalid value.
     */
    private double[] fatigueArray;
    private double[] percentArray;
    private TextView fatigueValueText;
    private TextView fatigueProgressText;
    private TextView fatigueProgressExpText;
    private TextView fatigueProgressUnitText;
    private TextView fatigueProgressValueText;
    private ImageView fatigueProgressImage;
    /**
     * Latest map snapshot; kept until saveBitmap can run, which needs the activity reference from
     * onAttach.
     */
    private Bitmap bitmap;
    /**
     * Slope values from TrackData, loaded only when the elevation flag is set; setupPager sums
     * their rises into the "elevation" argument.
     */
    private double[] distances;
    private RunDataHelper unitHelper;
    private View rootView;
    private String distanceLabel;

    /**
     * Crossfade transformer: pages in view are held in place against the scroll and fade with
     * their distance from the centre.
     */
    private static class DepthPageTransformer implements  ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Pages one full width or more away are made fully transparent and placed at their
            // normal offset.
            if (position <= -1.0f || position >= 1.0f) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(0f);
            } else if (position == 0f) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(1f);
            } else {
                // Negative translation cancels the pager's own slide; e.g. width 1000 and position
                // 0.25 give translationX -250 and alpha 0.75.
                page.setTranslationX(page.getWidth() * -position);
                page.setAlpha(1f - Math.abs(position));
            }
        }

    }

    /**
     * Hides a premium value by blurring its glyphs with a radius of half the text size, e.g. 40 px
     * text gives a 20 px blur.
     */
    protected void applyBlur(TextView contentTV) {
        float radius = contentTV.getTextSize() / 2;
        BlurMaskFilter.Blur blurMode = BlurMaskFilter.Blur.NORMAL;
        BlurMaskFilter filter = new BlurMaskFilter(radius, blurMode);
        // A software layer is required because BlurMaskFilter is not drawn on hardware-accelerated
        // layers.
        contentTV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        contentTV.getPaint().setMaskFilter(filter);
    }

    /**
     * Checks whether the newest entry (index size-1) matches the record indexes reported by
     * ProgressActivity and shows a dialog for premium users when it does.
     */
    public void showRecordMessage(int size) {
        if(isPremium){
            ProgressActivity data = new ProgressActivity(getContext());
            // size is the entry count, so the newest entry sits at size-1; e.g. 5 entries give
            // index 4.
            int index =size-1;

            int bestRunIndex = data.getBestIndex();
            int bestFlyIndex = data.getBestRunIndex();
            StringBuilder stringBuilder = new StringBuilder();


            // getBestIndex is compared here for the hardest-run message, and getBestRunIndex below
            // for the fly message.
            if (index ==bestRunIndex){
                stringBuilder.append("It was your the hardest run");
            }
            if(index!=bestRunIndex){
                stringBuilder.setLength(0);
            }
            // The fly record is only reported when the maximum distance cast to int is above zero;
            // the text joins onto the run message when both records match.
            if(index ==bestFlyIndex){
                if((int)data.getMaxDistance()>0){
                    if (index ==bestRunIndex){
                        stringBuilder.append(" and the best fly");
                    }else {
                        stringBuilder.append("It was your the best fly");
                    }

                }
            }
            recordMessage = stringBuilder.toString();
            // An empty builder means no record matched, so no dialog appears.
            if (recordMessage.length()>0){
                showRecordDialog(recordMessage,"New record!");
            }
        }

    }

    /**
     * Reads the restored page index and copies the TrackData flags into the has…Variable fields;
     * it must run before setupPager and showVariableChooser rely on them.
     */
    public void loadState(Bundle savedInstanceState) {

        // The label for the distance entry in the picker; the picker's click handler reacts to it
        // only when it reads "Speed" or "Pace".
        distanceLabel = unitHelper.getPaceLabel();
        if (savedInstanceState!=null){
            pageIndex = savedInstanceState.getInt("resultPageNumMetersFrag");
        }
        if (resultsData !=null){
            routePoints = resultsData.getPoints();
            // The same isMuted flag sets hasElevationVariable below, so slope values are loaded
            // exactly when elevation is offered.
            if (resultsData.isMuted()){
                distances = resultsData.getSlopeValues();
            }
            // Each flag is copied from the TrackData getter shown; when resultsData is null all
            // flags keep their false defaults.
            hasDistanceVariable = resultsData.isLoaded();
            hasFlyVariable = resultsData.isActive();
            hasContactVariable = resultsData.isRecording();
            hasCadenceVariable = resultsData.isLocked();
            hasStepVariable = resultsData.isSaved();
            hasElevationVariable = resultsData.isMuted();
            hasBalanceVariable = resultsData.isPaused();
            hasHeartRateVariable = resultsData.isFinished();
        }
    }

    /**
     * Sums only rises between consecutive readings, ignoring drops; e.g. [10, 12, 11, 15] gives 2
     * + 4 = 6, and an empty or one-element array gives 0.
     */
    public double calculateElevationGain(double[] elevations) {
        double elevationGain = 0;
        // -1000000 marks that no previous value has been read yet
        double last_num = -1000000;
        for (double elevation : elevations){

            // The first reading only sets last_num; a reading at or below the sentinel also counts
            // as having no previous value for the next step.
            if (last_num>-1000000){
                if(elevation>last_num){
                    elevationGain = elevationGain + (elevation-last_num);
                }

            }
            last_num = elevation;
        }
        return elevationGain;
    }

    public boolean isBalanceEnabled() {
        return hasBalanceVariable;
    }

    public boolean isCadenceEnabled() {
        return hasCadenceVariable;
    }

    public boolean isContactEnabled() {
        return hasContactVariable;
    }

    public boolean isFlyEnabled() {
        return hasFlyVariable;
    }


    public boolean isStepLengthEnabled() {
        return hasStepVariable;
    }


    /**
     * Opens a bottom sheet listing the chartable variables for slot numTag, 1 for the first slot
     * and any other value for the second, and applies the picked one to the chart.
     */
    public void showVariableChooser(final int numTag) {

        final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        // Slot 1 and every other slot use different layouts, yet both are expected to hold a
        // ListView with id listViewVarFirst.
        if (numTag == 1) {
            dialog.setContentView(R.layout.first_variable_list);
        } else {
            dialog.setContentView(R.layout.second_variable_list);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final List<FlaggedText> items = new ArrayList<>();
        // Only the second slot can be cleared, so "Empty" is offered first there and nowhere else.
        if (numTag==2){
            items.add(new FlaggedText("Empty",true));
        }
        if (hasDistanceVariable){
            items.add(new FlaggedText(distanceLabel,true));
        }
        if (hasCadenceVariable){
            items.add(new FlaggedText("Cadence",true));
        }
        if (hasFlyVariable){
            // For non-premium users these entries are still listed but flagged false, and tapping
            // one opens the premium screen instead of changing the chart.
            if(isPremium) {
                items.add(new FlaggedText("Fly", true));
            }else {
                items.add(new FlaggedText("Fly", false));
            }
        }
        if (hasContactVariable){
            if(isPremium) {
                items.add(new FlaggedText("Contact", true));
            }else {
                items.add(new FlaggedText("Contact", false));
            }
        }
        if (hasBalanceVariable){
            if(isPremium) {
                items.add(new FlaggedText("Contact Balance", true));
            }else {
                items.add(new FlaggedText("Contact Balance", false));
            }
        }
        if (hasStepVariable){
            if(isPremium) {
                items.add(new FlaggedText("Step length", true));
            }else {
                items.add(new FlaggedText("Step length", false));
            }
        }
        if (hasElevationVariable){
            items.add(new FlaggedText("Elevation",true));
        }
        if (hasHeartRateVariable){
            items.add(new FlaggedText("Heart rate",true));
        }


        ListView listViewItem =  dialog.findViewById(R.id.listViewVarFirst);
        // Each row is given 50 dp; e.g. three entries make the list 150 dp tall, so the sheet fits
        // exactly its items.
        int dpv = (int) RunDataHelper.dpToPx(50,context);
        int listHeight = (dpv)*items.size();
        ViewGroup.LayoutParams params = listViewItem.getLayoutParams();
        params.height = listHeight;
        listViewItem.setLayoutParams(params);


        listViewItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Matching is by the displayed text, so every label added above needs a case here;
                // labels without a case leave the dialog open.
                String var = items.get(position).getText();
                switch(var){
                    case "Contact":
                        if (isPremium){
                            variableChooser.updateChart(contactVariableType, numTag);
                            // After the second slot gets a variable its unit, target and colour
                            // views are shown again.
                            if (numTag==2){
                                showSecondVariableValues();
                            }

                        }else {
                            ((ResultViewActivity)getActivity()).openPremium();
                        }
                        dialog.dismiss();
                        break;
                    case "Speed":
                    case "Pace":
                        variableChooser.updateChart(paceVariableType, numTag);
                        if (numTag==2){
                            showSecondVariableValues();
                        }
                        dialog.dismiss();
                        break;
                    case "Heart rate":
                        variableChooser.updateChart(heartRateVariableType, numTag);
                        if (numTag==2){
                            showSecondVariableValues();
                        }
                        dialog.dismiss();
                        break;
                    case "Elevation":
                        // Elevation uses chart type 7, which has no named field like the other
                        // types.
                        variableChooser.updateChart(7, numTag);
                        if (numTag==2){
                            showSecondVariableValues();
                        }
                        dialog.dismiss();
                        break;
                    case "Cadence":
                        variableChooser.updateChart(cadenceVariableType, numTag);
                        if (numTag==2){
                            showSecondVariableValues();
                        }
                        dialog.dismiss();
                        break;
                    case "Step length":
                        if (isPremium){
                            variableChooser.updateChart(stepVariableType, numTag);
                            if (numTag==2){
                                showSecondVariableValues();
                            }

                        }else {
                            ((ResultViewActivity)getActivity()).openPremium();
                        }
                        dialog.dismiss();
                        break;
                    case "Empty":
                        // Clearing the second slot hides its value views, shows the add button,
                        // and sends type -1 to the chart.
                        secondVariableUnit.setVisibility(View.INVISIBLE);
                        secondTargetText.setVisibility(View.INVISIBLE);
                        secondVariableColor.setVisibility(View.INVISIBLE);
                        secondTargetText.setVisibility(View.INVISIBLE);
                        addButton.setVisibility(View.VISIBLE);
                        secondVariableText.setText("");
                        variableChooser.updateChart(-1, numTag);

                        dialog.dismiss();
                        break;
                    case "Contact Balance":
                        if (isPremium){
                            variableChooser.updateChart(balanceVariableType, numTag);
                            if (numTag==2){
                                showSecondVariableValues();
                            }
                        }else {
                            ((ResultViewActivity)getActivity()).openPremium();
                        }
                        dialog.dismiss();
                        break;
                    case "Fly":
                        if (isPremium){
                            variableChooser.updateChart(flyVariableType, numTag);
                            if (numTag==2){
                                showSecondVariableValues();
                            }

                        }else {
                            ((ResultViewActivity)getActivity()).openPremium();
                        }
                        dialog.dismiss();
                        break;
                }
            }
        });
        VariableListAdapter listAdapter = new VariableListAdapter(context, items);
        listViewItem.setAdapter(listAdapter);
        dialog.show();
    }

    /**
     * Stores the current snapshot under a millisecond-timestamp key through ImageCache and reports
     * that key to ResultViewActivity as the image path.
     */
    public  void saveBitmap(){
        Long mId = System.currentTimeMillis();
        final String itemId = String.valueOf(mId);
        ImageCache db = new ImageCache(bitmap, context, itemId);
        // The activity cast needs the reference from onAttach, which is why the callers save only
        // once activity is set.
        db.removeFromDatabase();
        ((ResultViewActivity)activity).setImagePath(itemId);
    }


    /**
     * Builds the technique and run pages, the map controller and the comparison chart; it expects
     * initViews and loadState to have run, as it uses their views and data.
     */
    public void setupPager(){
        SettingsStore sp = new SettingsStore(context, true);
        sp.getDistanceUnit();
        sp.getSpeedUnit();

        ReportPagerAdapter adapter = new ReportPagerAdapter(getChildFragmentManager());

        // bundle refers to the arguments object itself, so every key put below is written into
        // this fragment's arguments, which both child pages receive.
        Bundle bundle = arguments;
        bundle.putBoolean("isDdemo", isDemo);
        bundle.putBoolean("isOverMinDistance", overMinDistance);

        // Added first, so the technique page is page 0 and matches selectFirstTab.
        TechniqueVariablesFragment techniqueFragment = new TechniqueVariablesFragment();
        techniqueFragment.setArguments(bundle);
        adapter.addFragment(techniqueFragment);

        viewPager =  rootView.findViewById(R.id.viewPagerVariables);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                // Swiping to page 1 also resets the second chart slot to its add state before the
                // run tab is highlighted.
                if (pageIndex==0){
                    selectFirstTab();
                }
                if (pageIndex==1){
                    showSecondVariableAdd();
                    selectSecondTab();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
        viewPager.setPagingEnabled(true);

        RunVariablesFragment runVariablesFragment = new RunVariablesFragment();

        // The summed rise is only passed on when slope values exist and are not empty, so the run
        // page may get no "elevation" key.
        if (distances!=null) {
            if (distances.length>0){
                double elevationGain = calculateElevationGain(distances);
                bundle.putDouble("elevation", elevationGain);
            }
        }
        if (accuracyArray!=null){
            bundle.putDoubleArray("accuracyArray", accuracyArray);
        }

        // resultsData is dereferenced here without a null check, so setupPager needs run data from
        // the activity.
        double[] speedArray = resultsData.getSpeedValues();
        if (speedArray!=null){
            bundle.putDoubleArray("distance_array", speedArray);
        }
        runVariablesFragment.setArguments(bundle);
        adapter.addFragment(runVariablesFragment);


        EntryDatabase db = new EntryDatabase(getContext());
        SQLiteDatabase dbr = db.getWritableDatabase();
        int size = db.getEntryCount(dbr);

        // The record check runs once even when the entry count is 1 or less, because measuredShown
        // is set in either case.
        if(justMeasured && !measuredShown){
            if (size>1){
                showRecordMessage(size);
            }
            measuredShown =true;
        }

        // The entry count is read before the handles are closed; nothing later in this method uses
        // the database.
        dbr.close();
        db.close();
        viewPager.setAdapter(adapter);

        // A restored index of 1 reopens the run page; any other non-zero value is also treated as
        // page 1.
        if (pageIndex==0){
            viewPager.setCurrentItem(0);
        }else {
            viewPager.setCurrentItem(1);
        }

        // This fragment is passed as the callback, so onBitmapReady and onSnapshotReady2 receive
        // the map images.
        helper = new RouteMapController(1, rootView, context, routePoints, this);
        helper.setTracking(justMeasured);

        firstVariableLayout = rootView.findViewById(R.id.variableChoiceFirst);
        secondVariableLayout = rootView.findViewById(R.id.variableChoiceSecond);

        secondVariableUnit = (TextView) rootView.findViewById(R.id.textSecondVariableUnit);
        addButton = (ImageView) rootView.findViewById(R.id.addButton);
        firstVariableText = (TextView) rootView.findViewById(R.id.textVariableFirstChoice);
        secondVariableText = (TextView) rootView.findViewById(R.id.textVariableSecondChoice);
        targetLineImage = (ImageView) rootView.findViewById(R.id.imageTargetLine);
        firstTargetText = (TextView) rootView.findViewById(R.id.textFirstTarget);
        secondTargetText = (TextView) rootView.findViewById(R.id.textSecondTarget);
        firstVariableUnit = (TextView) rootView.findViewById(R.id.textFirstVariableUnit);
        secondVariableColor =  rootView.findViewById(R.id.variableSecondChoiceColor);
        firstVariableColor = rootView.findViewById(R.id.variableChoiceColor);
        // Fonts are applied only after the chart views above are bound, since applyFonts uses
        // them.
        applyFonts();

        // Runs of 100 or less, including the default -1, get no chart, averaging button or picker
        // clicks and show "Too short distance" instead.
        if (distance>100){
            averagedButton.setVisibility(View.VISIBLE);
            averagedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AveragingActivity2.class);
                    // ResultViewActivity builds the extras for the averaging screen; the fade is
                    // applied right after the new activity is started.
                    Bundle bundle = ((ResultViewActivity)getActivity()).buildBundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                    TransitionAnimator.fadeIn(context);
                }
            });

            if (resultsData!=null){
                if (resultsData!=null){
                    // Chart 1 receives the same TrackData for both of its data arguments and
                    // starts with type 1.
                    variableChooser  = new ComparisonChart(1, context, resultsData, resultsData, this, rootView);
                    variableChooser.showChartForType(1);
                    firstVariableLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showVariableChooser(1);
                        }
                    });
                    secondVariableLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showVariableChooser(2);
                        }
                    });
                }
            }
        }else {
            firstVariableText.setText("Too short distance");
            secondVariableText.setText("Too short distance");
            addButton.setVisibility(View.INVISIBLE);
            firstVariableColor.setVisibility(View.INVISIBLE);
            secondVariableColor.setVisibility(View.INVISIBLE);
            averageLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Picks the recovery message from the fatigue change using fixed bands; e.g. 2.0 falls in the
     * 1.0 to 3.0 band, -0.7 gives "decreased a little", and exactly 0.0 still reads "increased a
     * little".
     */
    public void setFatigueMessage(double percentChange){
        if (percentChange>=3.0){
            fatigueProgressExpText.setText("Your fatigue is increased significantly compared to previous workout. It's predict a really low recovery from previous workout.");
        }else if (percentChange>=1.0){
            fatigueProgressExpText.setText("Your fatigue is increased compared to previous workout. It's predict a quite low recovery from previous workout.");
        }else if (percentChange>=0.0){
            fatigueProgressExpText.setText("Your fatigue is increased a little compared to previous workout. It's predict a neutral recovery from previous workout.");
        }else if (percentChange>=-1.0){
            fatigueProgressExpText.setText("Your fatigue is decreased a little compared to previous workout. It's predict a neutral recovery from previous workout.");
        }else if (percentChange>=-3.0){
            fatigueProgressExpText.setText("Your fatigue is decreased compared to previous workout. It's predict a quite high recovery from previous workout.");
        }else{
            fatigueProgressExpText.setText("Your fatigue is decreased significantly compared to previous workout. It's predict a really high recovery from previous workout.");
        }
    }

    /**
     * Highlights the technique tab (page 0) with the active left background and resets the run
     * tab.
     */
    public void selectFirstTab() {
        runText.setTextColor(mapsDrawColor);
        techniqueText.setTextColor(primaryColor);
        techniqueButton.setBackground(leftActiveBackground);
        runButton.setBackground(rightBackground);
    }

    /**
     * Applies the header, content and variable fonts named in string resources to the text views;
     * every view it touches must already be bound by initViews and setupPager.
     */
    public void applyFonts() {
        FontLoader fontLoader = new FontLoader(context);
        String headerFont =context.getString(R.string.font_header);
        String contentFont =context.getString(R.string.font_content);
        String variableFont =context.getString(R.string.font_variable);

        fontLoader.applyFont(firstVariableText, contentFont);
        fontLoader.applyFont(secondVariableText, contentFont);
        fontLoader.applyFont(secondVariableUnit, variableFont);
        fontLoader.applyFont(firstVariableUnit, variableFont);
        fontLoader.applyFont(firstTargetText, variableFont);
        fontLoader.applyFont(secondTargetText, variableFont);
        fontLoader.applyFont(editAverageText, contentFont);
        fontLoader.applyFont(techniqueText, headerFont);
        fontLoader.applyFont(runText, headerFont);

        fontLoader.applyFont(fatigueValueText, variableFont);
        fontLoader.applyFont(fatigueProgressValueText, variableFont);

        fontLoader.applyFont(fatigueHeadText, headerFont);
        fontLoader.applyFont(fatigueProgressText, headerFont);
        fontLoader.applyFont(fatigueExpText, contentFont);
        fontLoader.applyFont(fatigueUnitText, contentFont);
        fontLoader.applyFont(fatiguePremiumText, contentFont);
        fontLoader.applyFont(fatigueProgressUnitText, contentFont);
        fontLoader.applyFont(fatigueProgressExpText, contentFont);
    }

    /**
     * Shows a non-cancelable dialog, so back presses and outside taps do not close it and only the
     * continue button dismisses it.
     */
    public void showRecordDialog(String message, String header) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.congra_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The window animation style has to be set before show() for the dialog to animate in.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogRecord;

        TextView txtmessage = (TextView) dialog.findViewById(R.id.txtmessage);
        TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
        ImageButton buttonOk = (ImageButton) dialog.findViewById(R.id.btContinue);
        txtmessage.setText(message);
        txtHeader.setText(header);

        FontLoader fontLoader = new FontLoader(context);
        String contentFont =context.getString(R.string.font_content);
        fontLoader.applyFont(txtmessage, contentFont);
        fontLoader.applyFont(txtHeader, contentFont);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Mirror of selectFirstTab for the run tab (page 1).
     */
    public void selectSecondTab() {
        runText.setTextColor(primaryColor);
        techniqueText.setTextColor(mapsDrawColor);
        runButton.setBackground(rightActiveBackground);
        techniqueButton.setBackground(leftBackground);
    }

    /**
     * Puts the second slot back in its add state: value cleared, add button shown, and unit,
     * target and colour hidden.
     */
    public void showSecondVariableAdd() {
        secondVariableText.setText("");
        addButton.setVisibility(View.VISIBLE);
        secondVariableUnit.setVisibility(View.INVISIBLE);
        secondTargetText.setVisibility(View.INVISIBLE);
        secondVariableColor.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverse of showSecondVariableAdd, used once the second slot holds a variable.
     */
    public void showSecondVariableValues() {
        addButton.setVisibility(View.INVISIBLE);
        secondVariableUnit.setVisibility(View.VISIBLE);
        secondTargetText.setVisibility(View.VISIBLE);
        secondVariableColor.setVisibility(View.VISIBLE);
    }

    /**
     * Writes a chart value into a target and unit pair; balance values are parsed as numbers, so a
     * non-numeric js for that type throws NumberFormatException.
     */
    public void setVariableValue(TextView target, TextView unit, String js, int type) {
        if (type==balanceVariableType){
            double balanceValue = Double.valueOf(js);
            // The sign chooses the foot and the magnitude is shown; e.g. "-12.5" shows 12.5 with
            // "% (Foot B)" in firstFootColor, and 0 counts as Foot A.
            if (balanceValue>=0){
                unit.setText("% (Foot A)");
                unit.setTextColor(secondFootColor);
            }else {
                unit.setText("% (Foot B)");
                unit.setTextColor(firstFootColor);
            }

            target.setText(String.valueOf(Math.abs(balanceValue)));
        }else{
            target.setText(js);
            // Resets the unit colour that a balance value may have changed; the unit text itself
            // stays as the chart set it.
            unit.setTextColor(primaryTextColor);
        }
    }

    /**
     * Only the second slot's target text is cleared here.
     */
    @Override
    public void clearMarkers() {
        secondTargetText.setText("");
    }

    @Override
    public void showValueLabel(String chartValue, int numTag, int type) {
        if (numTag ==1){
            setVariableValue(firstTargetText, firstVariableUnit, chartValue, type);
        }else {
            setVariableValue(secondTargetText, secondVariableUnit, chartValue, type);
        }
    }

    /**
     * Moves the map marker to the route point whose index matches the first speed value at or
     * above x; e.g. values [0, 50, 120] with x 60 select point 2.
     */
    @Override
    public void showPosition(double x, int numTag) {
        // Values of -1 or below skip the lookup and leave the marker where it is.
        if (x>-1){
            List<LatLng> posOnGraph = resultsData.getPoints();
            double[] speedValues = resultsData.getSpeedValues();
            if (posOnGraph!=null && speedValues!=null){
                int index = 0;
                for (double r : speedValues){
                    // The first match ends the scan, so the lookup lands on the intended point
                    // when the values ascend; if none reach x the marker does not move.
                    if(r>=x){
                        // The same index is used in the points list, which therefore needs at
                        // least as many entries as the matched position.
                        LatLng pos =posOnGraph.get(index);
                        helper.updateMarker(pos);
                        break;
                    }
                    index ++;
                }
            }
        }
    }

    @Override
    public void showLabels(String label1, String label2, int numTag) {
        // For the balance type the unit label is not overwritten, keeping the foot text from
        // setVariableValue.
        if (numTag==balanceVariableType){}else {
            secondVariableUnit.setText(label2);
        }
        secondVariableText.setText(label1);
    }

    /**
     * Used when the chart has no data; both picker layouts are made unclickable so no variable can
     * be chosen.
     */
    @Override
    public void showEmpty() {
        firstVariableText.setText("No results");
        secondVariableText.setText("No results");
        targetLineImage.setVisibility(View.INVISIBLE);
        firstVariableColor.setVisibility(View.INVISIBLE);
        secondVariableColor.setVisibility(View.INVISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        firstVariableLayout.setClickable(false);
        secondVariableLayout.setClickable(false);
    }

    @Override
    public void showStats(double maxValue, double minValue, String unit, int decAccuracy, int maxAccuracy, int minAccuracy, int numTag) {

    }

    /**
     * Same rule as showLabels but for the first slot: balance keeps its foot unit text.
     */
    @Override
    public void showTitles(String label1, String label2, int chartType) {
        if (chartType==balanceVariableType){}else {
            firstVariableUnit.setText(label2);
        }
        firstVariableText.setText(label1);
    }


    @Override
    public void setButtonState(boolean enabled, int tag) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meters;
    }

    /**
     * Skips rebuilding when a map controller already exists and reports its map ready; otherwise
     * it restores state and builds the pager.
     */
    @Override
    protected void onFirstLoad(Bundle savedInstanceState) {
        if(helper==null || !helper.isMapReady()) {
            loadState(savedInstanceState);
            setupPager();
        }
    }

    /**
     * Binds the views, reads run data and arguments, and fills the fatigue panel; setupPager later
     * relies on the views bound here.
     */
    @Override
    protected void initViews(View view, Bundle container) {
        this.context =getContext();
        unitHelper = new RunDataHelper(context);

        rootView = view;
        // The hosting activity must be a ResultViewActivity, as these casts would fail for any
        // other host.
        resultsData = ((ResultViewActivity) getActivity()).getResultData();
        isPremium = ((ResultViewActivity) getActivity()).isPremium();

        accuracyArray = ((ResultViewActivity)getActivity()).getPaceSamples();

        positiveColor = ContextCompat.getColor(context, R.color.color_pos);
        negativeColor = ContextCompat.getColor(context, R.color.color_neg);
        firstFootColor = ContextCompat.getColor(context, R.color.color_first_foot);
        secondFootColor = ContextCompat.getColor(context, R.color.color_second_foot);
        primaryTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
        arguments = getArguments();

        if (arguments != null) {
            justMeasured = arguments.getBoolean("justMeasured", false);
            isDemo = arguments.getBoolean("isDemo",false);
            // Demo runs are treated as premium so every variable and fatigue value is shown.
            if(isDemo){
                isPremium=true;
            }
            // -1 stands in when no distance is passed, which later sends setupPager down the
            // too-short branch.
            distance = arguments.getDouble("distance",-1);
            resultId = arguments.getInt("resultId",-1);
            overMinDistance = arguments.getBoolean("isOverMinDistance", false);
            fatigueArray = arguments.getDoubleArray("fatiqArray");
            percentArray = arguments.getDoubleArray("percentArray");
        }

        fatiguePremiumText = (TextView)rootView.findViewById(R.id.textFatigPremium);
        fatigueExpText = (TextView)rootView.findViewById(R.id.textFatigueExp);
        fatigueHeadText = (TextView)rootView.findViewById(R.id.textFatigueHead);
        fatigueUnitText = (TextView)rootView.findViewById(R.id.textFatigUnit);
        fatigueValueText = (TextView)rootView.findViewById(R.id.textFatigValue);
        fatigueProgressImage = (ImageView)rootView.findViewById(R.id.imageFatiqProgress);
        fatigueProgressText = (TextView)rootView.findViewById(R.id.textFatigueProgress);
        fatigueProgressValueText = (TextView)rootView.findViewById(R.id.textFatigProgressValue);
        fatigueProgressUnitText = (TextView)rootView.findViewById(R.id.textFatigProgressUnit);
        fatigueProgressExpText = (TextView)rootView.findViewById(R.id.textFatigueProgressExp);

        editAverageText = (TextView) rootView.findViewById(R.id.textEditAve);
        averagedButton = (ImageButton) rootView.findViewById(R.id.imageButtonAveraged);

        runButton = (RelativeLayout) rootView.findViewById(R.id.buttonRun);
        techniqueButton = (RelativeLayout) rootView.findViewById(R.id.buttonTechnique);
        runText = (TextView) rootView.findViewById(R.id.textRun);
        techniqueText = (TextView) rootView.findViewById(R.id.textTechnique);
        averageLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAve);

        mapLayout =rootView.findViewById(R.id.layoutMap);
        graphLayout =rootView.findViewById(R.id.layoutGraphResults);


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int mapWidth = displayMetrics.widthPixels;
        // The map layout is made square using the screen width for both sides; e.g. 1080 px wide
        // gives a 1080 px tall map.
        int mapHeight = mapWidth;
        ViewGroup.LayoutParams params = mapLayout.getLayoutParams();
        params.height = mapHeight;
        mapLayout.setLayoutParams(params);

        RelativeLayout fatigueLayout = (RelativeLayout)rootView.findViewById(R.id.layoutFatigue);
        RelativeLayout fatigueAnalysisLayout = (RelativeLayout)rootView.findViewById(R.id.layoutFatigueAnalysis);
        RelativeLayout fatiguePremiumLayout = (RelativeLayout)rootView.findViewById(R.id.layoutFatiguePremium);

        ViewGroup.LayoutParams fatigLayoutParams = fatigueLayout.getLayoutParams();
        // Starts at wrap-content; the non-premium branch below replaces this with a fixed 170 dp.
        fatigLayoutParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT ;
        fatigueLayout.setLayoutParams(fatigLayoutParams);

        // Demo data fills only percentArray[0] = -0.7 and fatigueArray[1] = -1.3, the two slots
        // read below, leaving fatigueArray[0] at 0.
        if (isDemo){
            percentArray = new double[1];
            fatigueArray =new double[2];
            percentArray[0]=-0.7;
            fatigueArray[1]=-1.3;
        }

        if (percentArray!=null && fatigueArray!=null){

                // Only index 1 is read, so fatigueArray needs at least two elements, and it is
                // rounded to one decimal before the sentinel check.
                double fatiqueAverage = RunDataHelper.roundTo(fatigueArray[1],1);

                // 100000 marks an invalid fatigue value
                if (fatiqueAverage!=100000){
                    fatigueValueText.setText(fatiqueAverage+"");
                    // The unit and explanation follow the stored distance unit; any value other
                    // than "km" is shown as miles.
                    if(unitHelper.getDistanceUnit().equals("km")){
                        fatigueUnitText.setText("ms/km");
                        fatigueExpText.setText("Fatigue tells how many milliseconds your contact time is increased per kilometer and how much you have got tired during whole run.");
                    }else {
                        fatigueUnitText.setText("ms/mi");
                        fatigueExpText.setText("Fatigue tells how many milliseconds your contact time is increased per mile and how much you have got tired during whole run.");
                    }
                    double change = percentArray[0];
                    if (change!=100000){
                        // Zero or a rise shows a red up arrow with a plus sign; a drop shows a
                        // green down arrow with the magnitude after a minus, e.g. -0.7 shows
                        // "-0.7".
                        if (change>=0){
                            if (change!=100000){
                                fatigueProgressImage.setBackgroundResource(R.drawable.ic_up_arrow_red);
                                fatigueProgressValueText.setTextColor(negativeColor);
                                fatigueProgressUnitText.setTextColor(negativeColor);
                                change = RunDataHelper.roundTo(change,1);
                                fatigueProgressValueText.setText("+"+change);
                            }
                        }else {
                            change = Math.abs(change);
                            fatigueProgressImage.setBackgroundResource(R.drawable.ic_down_arrow_green);
                            fatigueProgressValueText.setTextColor(positiveColor);
                            fatigueProgressUnitText.setTextColor(positiveColor);
                            change = RunDataHelper.roundTo(change,1);
                            fatigueProgressValueText.setText("-"+change);
                        }
                        // The message uses the unrounded signed change, so bands split on the raw
                        // value rather than the displayed one.
                        setFatigueMessage(percentArray[0]);
                    }else {
                        fatigueProgressValueText.setText(" - ");
                        fatigueProgressExpText.setText("App couldn't calculate Fatigue changes compared to previous run because fatigue of previous run is invalid.");
                    }
                }else {
                    fatigueValueText.setText(" - ");
                    fatigueExpText.setText("App couldn't calculate valid Fatigue value. Distance can be too short or you didn't measure correctly.");
                }

                // For non-premium users the real numbers and explanations are replaced by blurred
                // "XX.X" placeholders, and the panel opens the fatigue premium screen when tapped.
                if(!isPremium){
                    fatiguePremiumText.setText("See your fatigue and your recovery prediction.\nStart FREE TRIAL today");
                    fatigueValueText.setText("XX.X");
                    fatigueProgressValueText.setText("XX.X");
                    applyBlur(fatigueValueText);
                    applyBlur(fatigueProgressValueText);
                    fatigueExpText.setText("");
                    fatigueProgressExpText.setText("");
                    fatiguePremiumLayout.setVisibility(View.VISIBLE);
                    fatiguePremiumLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ResultViewActivity)getActivity()).openFatiguePremium();
                        }
                    });
                    ViewGroup.LayoutParams fatigueLayoutParams = fatigueLayout.getLayoutParams();
                    fatigueLayoutParams.height= (int)RunDataHelper.dpToPx(170,context);
                    fatigueLayout.setLayoutParams(fatigueLayoutParams);
                }

        }


        // Tab backgrounds and colours are loaded here, so selectFirstTab and selectSecondTab work
        // only after initViews.
        rightActiveBackground = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_tab_button_right_active);
        leftActiveBackground = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_tab_button_left_active);
        rightBackground = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_tab_button_right);
        leftBackground = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_tab_button_left);
        primaryColor = getResources().getColor(R.color.colorPrimary);
        mapsDrawColor = getResources().getColor(R.color.colorMapsDraw);

        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewPager is assigned in setupPager, so these tab taps rely on setupPager having
                // run first.
                viewPager.setCurrentItem(1, true);
                selectSecondTab();
            }
        });
        techniqueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
                selectFirstTab();
            }
        });

    }

    /**
     * Keeps the activity reference for saveBitmap and saves a snapshot that arrived before the
     * fragment was attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (bitmap!=null){
            saveBitmap();
        }
    }


    /**
     * The lifecycle calls are forwarded to the map controller, which is null until setupPager has
     * created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.onDestroy();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (helper != null) {
            helper.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (helper != null) {
            helper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (helper != null) {
            helper.onResume();
        }
    }

    /**
     * Keeps the bitmap and saves it right away when attached; if not yet attached, onAttach saves
     * it later, so either order works.
     */
    @Override
    public void onBitmapReady(Bitmap temporaryBitmap) {
        bitmap = temporaryBitmap;
        if (activity!=null){
            saveBitmap();
        }
    }

    /**
     * Same handling as onBitmapReady for the second snapshot callback; the later bitmap replaces
     * the earlier one and both are saved under their own keys.
     */
    @Override
    public void onSnapshotReady2(Bitmap snapshot) {
        bitmap =snapshot;
        if (activity!=null){
            saveBitmap();
        }
    }


}
