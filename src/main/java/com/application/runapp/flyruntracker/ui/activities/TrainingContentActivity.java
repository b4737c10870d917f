/*
 * Shows one training plan: its list of sections as horizontally snapping cards, the timed steps of
 * the selected section as a timeline, and which sections the user has checked off. onCreate loads
 * the plan from WorkoutPrograms and the checked sections from SettingsStore into completedSteps,
 * then builds both lists. Tapping a card updates currentStep and the info text, and premium gating
 * decides which overlay layout is faded in. Each way of leaving (back, exit menu, premium,
 * continue) first calls saveProgress, which writes completedSteps back under this planId.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.PremiumListAdapter;
import com.application.runapp.flyruntracker.adapters.TimelineAdapter;
import com.application.runapp.flyruntracker.adapters.TrainingAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.MenuItem2;
import com.application.runapp.flyruntracker.model.Route;
import com.application.runapp.flyruntracker.model.RouteGroup;
import com.application.runapp.flyruntracker.model.Segment;
import com.application.runapp.flyruntracker.model.SettingsEntry;
import com.application.runapp.flyruntracker.model.TrainingPlan;
import com.application.runapp.flyruntracker.model.Waypoint;
import com.application.runapp.flyruntracker.model.WorkoutPrograms;
import com.application.runapp.flyruntracker.model.ZoneRange;
import com.application.runapp.flyruntracker.timing.TrainingConstants.WorkoutPhase;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrainingContentActivity extends AppCompatActivity {

    private RecyclerView infoRecycler;
    private List<MenuItem2> infoItems;
    private TimelineAdapter infoAdapter;
    private RecyclerView stepPager;
    private List<SettingsEntry> stepItems = new ArrayList<>();
    private TrainingAdapter stepAdapter;
    private ImageView checkedImage;
    private ImageButton backButton;
    private ImageButton freeTrialButton;
    private ImageButton continueButton;
    private TextView progressText;
    private TextView startText;
    private TextView planNameText;
    private TextView congratText;
    private int planId = 1;
    /**
     * 1-based number of the selected section; the card at adapter position p corresponds to
     * currentStep p + 1, and openPhoneHolding passes it on as the section to run.
     */
    private int currentStep = 1;
    private Route[] sections;
    private Segment[] steps;
    private TrainingPlan plan;
    /**
     * Waypoints whose getValue is a 1-based section number the user has checked; onCreate
     * guarantees it is non-null before any other method reads it.
     */
    private List<Waypoint> completedSteps;
    private Bundle intentExtras;
    /**
     * Plan ids that get a distance-specific line in the congratulation text shown on the finish
     * card.
     */
    private static final int GLASS_FIRST = 1;
    private static final int GOLDEN_FIRST = 2;
    private static final int SKY_FIRST = 3;
    private static final String TAG_ACTIVITY = "activity";
    private static final String TAG_CONTENT = "premiumContent";
    private Context context;
    private boolean isPremium;
    private Spinner shareSpinner;
    private ZoneRange[] banners;
    private RelativeLayout layoutStart;
    private RelativeLayout layoutProgFinal;
    private RelativeLayout layoutPremium;
    private RelativeLayout layoutProgCont;
    /**
     * Passed with the measured pager width to TrainingAdapter for sizing the section cards.
     */
    private final double cardRatio = 3.5;
    private SettingsStore storage;
    /**
     * Milliseconds used for every alpha fade; blinkView uses half of it for the fade-out.
     */
    private final int fadeDuration = 50;

    /**
     * Spinner reports a selection when it is first laid out; this flag makes that first callback a
     * no-op, so only a later user choice can trigger the exit.
     */
    private boolean spinnerTouched = false;
    /**
     * Set when the premium overlay replaced the normal layouts, so the next non-finish tap
     * restores them with alpha fades instead of only blinking them.
     */
    private boolean transitioning = false;

    /**
     * Persists checked sections before leaving, since this activity finishes and its in-memory
     * list is lost.
     */
    public void navigateToPlans() {
        saveProgress();
        Intent i = new Intent(this, TrainingPlansActivity.class);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Reuses the extras this activity was started with, adding a source tag "Training" and an
     * empty content tag for PremiumActivity.
     */
    public void navigateToPremium() {
        saveProgress();
        Intent i = new Intent(this, PremiumActivity.class);
        Bundle b = getIntentExtras();
        b.putString(TAG_ACTIVITY, "Training");
        b.putString(TAG_CONTENT, "");
        i.putExtras(b);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Sums getKind of each step into three buckets and labels the sums as minutes: run covers RUN,
     * TECHNIQUE, the drills, EASY_RUN and SPEED_RUN; WALK and BREAK have their own buckets; any
     * other phase is ignored. The integers are added before string concatenation, so run 20, walk
     * 10, break 5 gives "35min (Run 20min + Walk 10min)"; breaks count in the total but are not
     * itemised.
     */
    public String formatDuration(Segment[] steps) {
        String result = "";
        int run = 0, walk = 0, fun = 0;
        for (Segment step : steps) {
            if (step.source.equals(WorkoutPhase.RUN)
                    || step.source.equals(WorkoutPhase.TECHNIQUE)
                    || step.source.equals(WorkoutPhase.B_SKIP)
                    || step.source.equals(WorkoutPhase.STEP_SQUAT)
                    || step.source.equals(WorkoutPhase.BUTT_KICK)
                    || step.source.equals(WorkoutPhase.KNEE_LIFT)
                    || step.source.equals(WorkoutPhase.EASY_RUN)
                    || step.source.equals(WorkoutPhase.SPEED_RUN)) {
                run += step.getKind();
            }
            if (step.source.equals(WorkoutPhase.WALK)) {
                walk += step.getKind();
            }
            if (step.source.equals(WorkoutPhase.BREAK)) {
                fun += step.getKind();
            }
        }
        result += run + walk + fun + "min (Run " + run + "min + Walk " + walk + "min)";
        return result;
    }

    public Bundle getIntentExtras() {
        return intentExtras;
    }

    /**
     * Linear scan of completedSteps for a waypoint with this 1-based section number.
     */
    public boolean isStepCompleted(int s) {
        for (Waypoint item : completedSteps) {
            if (item.getValue() == s) {
                return true;
            }
        }
        return false;
    }

    /**
     * Technique steps get an icon chosen by their target (body pose, landing, arms, push); all
     * other steps are chosen by source. A combination not listed returns null.
     */
    public Drawable getStepIcon(Segment step) {
        Drawable drawable = null;
        if (step.getSource().equals(WorkoutPhase.TECHNIQUE)) {
            switch (step.target) {
                case POSE:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.straight_body_icon);
                    break;
                case POSITION:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.landing_pos_icon);
                    break;
                case MID_LANDING:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.forefoot_landing_icon);
                    break;
                case KNEE:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.knee_lifting_icon);
                    break;
                case EFF_ARMS:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.efficient_arms_icon);
                    break;
                case LINE_ARMS:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.straight_line_icon);
                    break;
                case PUSH:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.long_push_icon);
                    break;
            }
        } else {
            switch (step.source) {
                case WALK:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.walk_icon);
                    break;
                case BREAK:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.straight_body_icon);
                    break;
                case TECHNIQUE:
                case EASY_RUN:
                case SPEED_RUN:
                case RUN:
                case JUST_VOICE:
                case B_SKIP:
                case STEP_SQUAT:
                case BUTT_KICK:
                case KNEE_LIFT:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sprint_icon);
                    break;
                case FINISH:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.goal_flag_icon);
                    break;
                case START:
                    drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.marker_icon);
                    break;
            }
        }
        return drawable;
    }

    /**
     * Maps a step's phase to its timeline label; RUN and JUST_VOICE share "Run", and an unlisted
     * phase yields an empty string.
     */
    public String getStepTitle(Segment step) {

        String title = "";

        switch (step.source) {
            case WALK:
                title = "Walk";
                break;
            case BREAK:
                title = "Break";
                break;
            case TECHNIQUE:
                title = "Technique run";
                break;
            case EASY_RUN:
                title = "Easy run";
                break;
            case SPEED_RUN:
                title = "Speed run";
                break;
            case RUN:
            case JUST_VOICE:
                title = "Run";
                break;
            case B_SKIP:
                title = "B-skip";
                break;
            case STEP_SQUAT:
                title = "Step squat";
                break;
            case BUTT_KICK:
                title = "Butt kick";
                break;
            case KNEE_LIFT:
                title = "Knee lift";
                break;
            case FINISH:
                title = "Finish";
                break;
            case START:
                title = "Start";
                break;

        }
        return title;
    }

    /**
     * Flips the checked state of currentStep: the scan records the index of a matching waypoint,
     * which is then removed and the icon set to unchecked; if none matches, a new Waypoint for
     * currentStep is appended to the list and the icon set to checked. Only memory changes here;
     * saveProgress persists it.
     */
    public void toggleChecked() {
        boolean notFound = true;
        int index = 0;
        // if step is already completed - uncomplete
        for (Waypoint item : completedSteps) {
            if (item.getValue() == currentStep) {
                notFound = false;
                break;
            }
            index++;
        }
        if (notFound) {
            checkedImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_train_checked));
            Waypoint s = new Waypoint(currentStep);
            if (completedSteps == null) {
                completedSteps = new ArrayList<>();
            } else {
                completedSteps.add(s);
            }
        } else {
            checkedImage.setBackground(ContextCompat.getDrawable(context, R.drawable.unchecked_blue_draw));
            completedSteps.remove(index);
        }
    }

    /**
     * Runs after every timeline rebuild so the text views always carry the header and content
     * fonts.
     */
    public void applyFonts() {
        FontLoader m_F = new FontLoader(context);
        String header = context.getString(R.string.font_impact);
        String content = context.getString(R.string.font_content);
        m_F.applyFont(progressText, content);
        m_F.applyFont(planNameText, header);
        m_F.applyFont(congratText, content);
        m_F.applyFont(startText, content);
    }

    @Override
    public void onBackPressed() {
        navigateToPlans();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_content);

        context = this;
        // May be null; planId then stays 1, while extras without "trainingPlanId" set it to -1.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            planId = intentExtras.getInt("trainingPlanId", -1);
        }

        // This flag from the application object is what all premium gating in this activity
        // checks.
        isPremium = ((FlyrunApplication) getApplicationContext()).getReady();
        ImageView backgroundImage = (ImageView) findViewById(R.id.imageBg);
        continueButton = findViewById(R.id.buttonContinue);
        progressText = (TextView) findViewById(R.id.textProgContent);
        startText = (TextView) findViewById(R.id.textStart);
        planNameText = (TextView) findViewById(R.id.textTrainPlanName);
        checkedImage = (ImageView) findViewById(R.id.imageChecked);
        backButton = (ImageButton) findViewById(R.id.buttonBack);
        congratText = (TextView) findViewById(R.id.textCongrat);
        layoutStart = (RelativeLayout) findViewById(R.id.layoutStart);
        layoutProgFinal = (RelativeLayout) findViewById(R.id.layoutProgFinal);
        layoutPremium = (RelativeLayout) findViewById(R.id.layoutPremium);
        layoutProgCont = (RelativeLayout) findViewById(R.id.layoutProgCont);
        shareSpinner = (Spinner) findViewById(R.id.spinnerShare);
        List<String> strArray = new ArrayList<>();
        List<Integer> intArray = new ArrayList<>();
        // Position 0 is a blank entry and position 1 is "Exit training"; the integer list supplies
        // a matching zero for each.
        strArray.add("");
        strArray.add("Exit training");
        intArray.add(0);
        intArray.add(0);
        shareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 1 && spinnerTouched) {
                    // Exiting clears every checked section, and saveProgress then drops this
                    // plan's stored entry because the list is empty.
                    completedSteps.clear();
                    saveProgress();
                    navigateToPlans();
                }
                spinnerTouched = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        PremiumListAdapter dataAdapter = new PremiumListAdapter(getApplicationContext(), intArray, strArray, R.layout.basic_spinner_item);
        shareSpinner.setAdapter(dataAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPlans();
            }
        });
        freeTrialButton = (ImageButton) findViewById(R.id.buttonFreeTrial);
        freeTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPremium();
            }
        });

        // The free-trial button starts disabled and is only enabled when the finish card or the
        // premium overlay is showing.
        freeTrialButton.setEnabled(false);
        storage = new SettingsStore(context);
        List<RouteGroup> programProgress = storage.loadCheckedGroups();
        int index = 0;
        // Looks up this plan's saved entry by matching getCount against planId; if several match,
        // the last one wins, and if none, the list is created empty below.
        for (RouteGroup entry: programProgress) {
            if (entry.getCount() == planId) {
                completedSteps = programProgress.get(index).getItems();
            }
            index++;
        }
        if(completedSteps == null) {
            completedSteps = new ArrayList<>();
        }
        updateCheckedIcon();
        context = this;

        // Initial display always uses the first section, matching currentStep = 1.
        plan = WorkoutPrograms.getProgram(planId);
        sections = plan.getRoutes();
        steps = sections[0].getSegments();
        String textViewText = sections[0].getName();
        String infoProg = formatDuration(steps);
        progressText.setText(textViewText + "\n\n" + infoProg);
        planNameText.setText(plan.getName());

        infoRecycler = (RecyclerView) findViewById(R.id.recycler);
        // Layout orientation can come from the "orientation" extra, defaulting to vertical.
        int orientation = getIntent().getIntExtra("orientation", RecyclerView.VERTICAL);
        infoRecycler.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        infoItems = new ArrayList<>();
        buildInfoItems();
        infoAdapter = new TimelineAdapter(this, infoItems);
        infoRecycler.setAdapter(infoAdapter);
        // Multi-section plans always go on to the run screen; a single-section plan goes there
        // only with premium or when its first unlock flag is set, otherwise to the premium screen.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sections.length > 1) {
                    openPhoneHolding();
                } else {
                    if (isPremium) {
                        openPhoneHolding();
                    } else {
                        boolean[] unlocks = plan.getUnlockFlags();
                        if (unlocks[0]) {
                            openPhoneHolding();
                        } else {
                            navigateToPremium();
                        }
                    }
                }
            }
        });

        // Only multi-section plans get the checkbox and the section pager; single-section plans
        // hide the checkbox and may relabel the start text as a free-trial offer.
        if (sections.length > 1) {
            checkedImage.setClickable(true);
            checkedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChecked();
                    buildStepItems();
                    // stepAdapter is assigned only in the global layout callback below, so this
                    // refresh relies on the pager having been laid out first.
                    stepAdapter.notifyDataSetChanged();

                }
            });

            stepPager = (RecyclerView) findViewById(R.id.viewPagerTrainings);
            // Pager width is known only after layout, so the adapter is built here; the listener
            // removes itself first so the setup runs once.
            stepPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    stepPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearSnapHelper helper = new LinearSnapHelper();
                    helper.attachToRecyclerView(stepPager);
                    int w = stepPager.getWidth();
                    int orientation = LinearLayoutManager.HORIZONTAL;
                    final LinearLayoutManager layout = new LinearLayoutManager(context, orientation, false);
                    stepAdapter = new TrainingAdapter(TrainingContentActivity.this, context, stepItems, w, cardRatio, isPremium);
                    stepAdapter.setListener(new TrainingAdapter.TrainingClickListener() {
                        @Override
                        public void onTrainingSelected(int position, boolean wasFinish) {
                            currentStep = position + 1;
                            updateCheckedIcon();
                            // Non-premium users tapping the finish card get every normal layout
                            // faded out and the premium overlay faded in.
                            boolean lastItemLock = (!isPremium
                                    && wasFinish);
                            if (lastItemLock) {
                                transitioning = true;
                                layoutProgFinal.animate().alpha(0f).setDuration(fadeDuration);
                                layoutProgCont.animate().alpha(0f).setDuration(fadeDuration);
                                layoutStart.animate().alpha(0f).setDuration(fadeDuration);
                                layoutPremium.animate().alpha(1f).setDuration(fadeDuration);
                                freeTrialButton.setEnabled(true);
                            } else {
                                // A non-premium tap that is not returning from the overlay leaves
                                // alphas unchanged and only blinks the layouts; premium users and
                                // the first tap after the overlay get the overlay hidden and
                                // either the final layout or the start/continue layouts shown.
                                if (!isPremium && !transitioning) {
                                    blinkView(layoutStart);
                                    blinkView(layoutProgFinal);
                                    blinkView(layoutProgCont);
                                    freeTrialButton.setEnabled(false);

                                } else {
                                    layoutPremium.animate().alpha(0f).setDuration(fadeDuration);
                                    if (position == sections.length) {
                                        layoutProgFinal.animate().alpha(1f).setDuration(fadeDuration);
                                        layoutProgCont.animate().alpha(0f).setDuration(fadeDuration);;
                                        layoutStart.animate().alpha(0f).setDuration(fadeDuration);
                                        freeTrialButton.setEnabled(true);
                                    } else {
                                        layoutStart.animate().alpha(1f).setDuration(fadeDuration);
                                        layoutProgFinal.animate().alpha(0f).setDuration(fadeDuration);
                                        layoutProgCont.animate().alpha(1f).setDuration(fadeDuration);
                                        freeTrialButton.setEnabled(false);
                                    }
                                }
                                transitioning = false;
                                // Finish card sets the congratulation text; any other card loads
                                // that section's steps, refreshes the duration summary and
                                // rebuilds the timeline. The locked branch above skips both.
                                if (position == sections.length) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("GREAT JOB!\nNOW YOU ARE READY TO RUN\n");
                                    if (planId == GLASS_FIRST) {
                                        sb.append("One mile");
                                    }
                                    if (planId == GOLDEN_FIRST) {
                                        sb.append("5 KILOMETERS");
                                    }
                                    if (planId == SKY_FIRST) {
                                        sb.append("10 KILOMETERS");
                                    }
                                    String displayedText = sb.toString();
                                    congratText.setText(displayedText);
                                } else {
                                    steps = sections[position].getSegments();
                                    String infoProg = formatDuration(steps);
                                    progressText.setText(sections[position].getName() + "\n\n" + infoProg);
                                    buildInfoItems();
                                }
                            }
                            // Only the tapped card is marked enabled.
                            for (SettingsEntry item : stepItems) {
                                item.setEnabled(false);
                            }
                            stepItems.get(position).setEnabled(true);

                            // f is the index midway between first and last visible cards. With
                            // cards 0 to 4 visible f = 2: tapping 4 scrolls to 5 to reveal the
                            // next card, tapping 1 does not scroll, and tapping 0 scrolls back to
                            // the start.
                            int f = (layout.findFirstVisibleItemPosition() + layout.findLastVisibleItemPosition()) / 2; // middle
                            if (position == 0) {
                                stepPager.smoothScrollToPosition(position);
                            } else if (position > f) {
                                stepPager.smoothScrollToPosition(position + 1);
                            } else if (position < f && position > 1) {
                                stepPager.smoothScrollToPosition(position - 1);
                            }
                            stepAdapter.notifyDataSetChanged();
                            infoAdapter.notifyDataSetChanged();
                        }
                    });

                    stepPager.setLayoutManager(layout);
                    stepPager.setAdapter(stepAdapter);

                    // Items are filled after the adapter is attached, so the adapter holds the
                    // same stepItems list that later rebuilds clear and refill.
                    buildStepItems();

                }
            });
        } else {
            checkedImage.setVisibility(View.GONE);
            boolean[] unlocks = plan.getUnlockFlags();
            // Start text changes only when the single section is neither unlocked nor covered by
            // premium.
            if (!(unlocks[0] || isPremium)) {
                startText.setText("START FREE TRIAL");
            }
        }

        banners = WorkoutPrograms.getProgramSummaries();
        // Only plan ids 1, 2, 3, 6, 7, 8 and 9 map to a banner index (0 to 6); the value from
        // getMaxValue is handed to Picasso to fill the background, and any other id leaves it
        // unset.
        switch (planId) {
            case 1:
                Picasso.get().load(banners[0].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
            case 2:
                Picasso.get().load(banners[1].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
            case 3:
                Picasso.get().load(banners[2].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
            case 6:
                Picasso.get().load(banners[3].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
            case 7:
                Picasso.get().load(banners[4].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
            case 8:
                Picasso.get().load(banners[5].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
            case 9:
                Picasso.get().load(banners[6].getMaxValue()).fit().centerCrop().into(backgroundImage);
                break;
        }
    }

    /**
     * Keeps the checkbox icon in sync with whether currentStep is in completedSteps.
     */
    public void updateCheckedIcon() {
        if (!isStepCompleted(currentStep)) {
            checkedImage.setBackground(ContextCompat.getDrawable(context, R.drawable.unchecked_blue_draw));
        } else {
            checkedImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_train_checked));
        }
    }

    /**
     * Passes the 1-based selected section as "trainingProgId" together with the plan id, after
     * saving progress.
     */
    public void openPhoneHolding() {
        saveProgress();
        Bundle bundle = new Bundle();
        bundle.putInt("trainingProgId", currentStep);
        bundle.putInt("trainingPlanId", planId);
        Intent i;
        i = new Intent(this, PhoneHoldingActivity.class);
        i.putExtras(bundle);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Fades the view out over 25 ms, then starts the default fade-in when the fade-out ends,
     * giving a brief flash without changing the view's alpha property.
     */
    public void blinkView(final RelativeLayout v) {
        final Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        out.setDuration(fadeDuration / 2);
        v.startAnimation(out);
        out.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                v.startAnimation(in);
            }
        });
    }

    /**
     * Reloads all stored plan entries, replaces this plan's items with completedSteps or removes
     * the entry when the list is empty, adds a new entry only if none existed and there is
     * something to store, then writes the whole list back. For example, with no saved entry and
     * sections 1 and 3 checked, a RouteGroup(planId, [1, 3]) is appended.
     */
    public void saveProgress() {
        if (completedSteps != null) {
            storage = new SettingsStore(context);
            List<RouteGroup> programProgress = storage.loadCheckedGroups();
            boolean notFound = true;
            for (Iterator<RouteGroup> iterator = programProgress.iterator(); iterator.hasNext();) {
                RouteGroup entry = iterator.next();
                if (entry.getCount() == planId) {
                    notFound = false;
                    entry.setItems(completedSteps);
                    if (completedSteps.size() == 0) {
                        iterator.remove();
                    }
                }
            }
            if (notFound && completedSteps.size() > 0) {
                programProgress.add(new RouteGroup(planId, completedSteps));
            }
            storage.saveCheckedGroups(programProgress);
        }
    }

    /**
     * Rebuilds the timeline rows from the current steps: a positive getKind becomes "N min" (5
     * gives "5 min"), START rows always get a single space, and other rows with no positive value
     * get empty text.
     */
    public void buildInfoItems() {
        infoItems.clear();
        for (Segment step : steps) {
            Drawable icon = getStepIcon(step);
            StringBuffer sb = new StringBuffer();
            int delta = step.getKind();
            if (delta > 0) {
                if (!step.source.equals(WorkoutPhase.START)) {
                    sb.append(String.valueOf(delta));
                    sb.append(" min");
                }
            }
            if (step.source.equals(WorkoutPhase.START)) {
                sb.append(" ");
            }
            String st = sb.toString();
            infoItems.add(new MenuItem2(getStepTitle(step), st, icon));
        }
        applyFonts();
    }

    /**
     * Rebuilds one card per section with its code, whether it is the current section, getCount,
     * its checked state and its unlock flag taken by the same index, so getUnlockFlags needs at
     * least one entry per section.
     */
    public void buildStepItems() {
        boolean[] unlocks = plan.getUnlockFlags();
        stepItems.clear();
        int index = 0;
        for (Route s : sections) {
            String stepTitle = s.getCode();
            index++;
            boolean stepDone = isStepCompleted(index);
            if (index - 1 == currentStep - 1) {
                stepItems.add(new SettingsEntry(stepTitle, true, s.getCount(), stepDone, unlocks[index - 1]));
            } else {
                stepItems.add(new SettingsEntry(stepTitle, false, s.getCount(), stepDone, unlocks[index - 1]));
            }
        }
        // Finish card is always unlocked and never checked, making stepItems one entry longer than
        // sections; onTrainingSelected identifies it by position == sections.length.
        stepItems.add(new SettingsEntry("FINISH LINE", false, R.color.greenGood, false, true));
    }

}
