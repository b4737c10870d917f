/*
 * Shows three horizontally scrolling, snapping lists of workout plan summaries: active, basic and
 * technique. A tap on a card starts TrainingContentActivity with a "trainingPlanId" in its bundle.
 * The active list is built in onCreate by matching saved groups against
 * WorkoutPrograms.programSummaries. Each matching plan's id is recorded in activePlanIds at the
 * same index, so the active list's click handler can map a position to an id. When nothing
 * matches, the active section is collapsed and its divider hidden. Both exits, back and opening a
 * plan, finish this activity and run the fade transition.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.PlanAdapter;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.RouteGroup;
import com.application.runapp.flyruntracker.model.WorkoutPrograms;
import com.application.runapp.flyruntracker.model.ZoneRange;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Раздел тренировочных программ
 */
public class TrainingPlansActivity extends AppCompatActivity {

    private Context             context;
    private RecyclerView        techRecycler;
    private RecyclerView        basicRecycler;
    private ImageButton         backButton;
    private View                divider;

    /**
     * Parallel to the active plan list: entry i holds the id of the active card at position i. It
     * is filled in onCreate before setupPlanList attaches the listener that reads it.
     */
    private List<Integer>       activePlanIds = new ArrayList<>();
    /**
     * Fixed subsets of programSummaries: basic uses indexes 0 to 2, technique uses indexes 3 to 6.
     */
    private List<ZoneRange>     techPlans, basicPlans;

    private TextView            basicHeader;
    private TextView            techHeader;
    private TextView            activeHeader;

    @Override
    public void onBackPressed() {
        navigateToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_plans);
        this.context = this;
        // The basic list takes summaries 0 to 2, so it always shows three cards.
        basicPlans = new ArrayList<>();
        basicPlans.add(WorkoutPrograms.programSummaries[0]);
        basicPlans.add(WorkoutPrograms.programSummaries[1]);
        basicPlans.add(WorkoutPrograms.programSummaries[2]);

        basicHeader = (TextView) findViewById(R.id.textBasicHeader);
        techHeader  = (TextView) findViewById(R.id.textTechHeader);
        activeHeader = (TextView) findViewById(R.id.textActiveHeader);

        backButton  = (ImageButton) findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToMain();
            }
        });

        final RelativeLayout  activeLayout  = (RelativeLayout) findViewById(R.id.layoutActiveTraining);
        // The saved groups decide which plans count as active. Each group's getCount value is
        // compared with each plan's zone id.
        final List<RouteGroup> activeGroups = new SettingsStore(context).loadCheckedGroups();
        final List<ZoneRange> activePlans = new ArrayList<>();

        // The order follows the saved groups, and every match is added. Example: groups with
        // counts 7 and 2 give active plans [plan 7, plan 2] and ids [7, 2], so tapping position 1
        // opens id 2. A count equal to no plan's zone id adds nothing, and two groups with the
        // same count add that plan twice.
        for(RouteGroup group : activeGroups) {
            for(ZoneRange plan : WorkoutPrograms.programSummaries) {
                final int route_id = group.getCount();
                if(route_id == plan.getZoneId()) {
                    activePlans.add(plan);
                    activePlanIds.add(route_id);
                }
            }
        }

        // With no active plans, the section's height is set to 0 and the first divider hidden, so
        // the basic list moves up. The divider is only looked up in this case.
        if (activePlans.size() == 0) {
            // This cast needs the active section's parent to be a RelativeLayout, otherwise it
            // throws ClassCastException.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activeLayout.getLayoutParams();
            params.height = 0;
            activeLayout.setLayoutParams(params);
            divider = findViewById(R.id.dividerFirst);
            divider.setVisibility(View.GONE);
        }

        // The active recycler is set up even when empty; it then just shows no cards inside the
        // collapsed section.
        setupPlanList(
            activePlans,
            (RecyclerView) findViewById(R.id.recyclerActiveTrain),
            TrainingPlansActivity.PlanType.ACTIVE
        );

        basicRecycler = (RecyclerView) findViewById(R.id.recyclerBasicTrain);
        setupPlanList(
                basicPlans,
                basicRecycler,
                PlanType.BASIC
        );

        // The technique list takes summaries 3 to 6, giving four cards, positions 0 to 3.
        techPlans = new ArrayList<>();
        techPlans.add(WorkoutPrograms.programSummaries[3]);
        techPlans.add(WorkoutPrograms.programSummaries[4]);
        techPlans.add(WorkoutPrograms.programSummaries[5]);
        techPlans.add(WorkoutPrograms.programSummaries[6]);

        techRecycler = (RecyclerView) findViewById(R.id.recyclerTechTrain);
        setupPlanList(
                techPlans,
                techRecycler,
                PlanType.TECH
        );

        // Runs after the three headers are bound above, since it sets fonts on those fields.
        applyFonts();
    }

    /**
     * Возврат на главный экран
     */
    public void navigateToMain() {

        // MainActivity is started before this activity finishes. The fade transition runs last,
        // after both calls.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Запуск выбранной программы тренировки
     * @param bundle
     */
    public void openTrainingContent(Bundle bundle) {

        // The caller's bundle, which carries trainingPlanId, is copied onto the intent. This
        // activity then finishes, so back from the plan screen does not come back here.
        final Intent intent = new Intent(this, TrainingContentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    public enum PlanType {
        ACTIVE,
        BASIC,
        TECH
    }

    /**
     * Применяет шрифты к текстовым полям
     */
    public void applyFonts() {

        final FontLoader fontLoader = new FontLoader(context);
        final String fontName = context.getString(R.string.font_content);
        fontLoader.applyFont(basicHeader, fontName);
        fontLoader.applyFont(techHeader, fontName);
        fontLoader.applyFont(activeHeader, fontName);
    }

    /**
     * Настраивает горизонтальный список программ тренировки
     */
    public PlanAdapter setupPlanList(final List<ZoneRange> plans,
                                     final RecyclerView recycler,
                                     final PlanType type) {

        // Builds one adapter per list. The click listener captures `type`, so the same position
        // means a different plan id in each list.
        final PlanAdapter planAdapter = new PlanAdapter(context, plans);
        // LinearSnapHelper stops a scroll or fling with the nearest card snapped to the centre of
        // the recycler.
        final LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recycler);

        planAdapter.setListener(new PlanAdapter.PlanSelectListener() {
            @Override
            public void onPlanSelected(int position) {
                final Bundle bundle = new Bundle();
                switch (type) {
                    case ACTIVE:
                        // Each active position opens the plan whose id is at the same index in
                        // activePlanIds.
                        switch(position) {
                            case 0:
                                bundle.putInt("trainingPlanId", activePlanIds.get(0));
                                openTrainingContent(bundle);
                                break;
                            case 1:
                                bundle.putInt("trainingPlanId", activePlanIds.get(1));
                                openTrainingContent(bundle);
                                break;
                            case 2:
                                bundle.putInt("trainingPlanId", activePlanIds.get(2));
                                openTrainingContent(bundle);
                                break;
                            case 3:
                                bundle.putInt("trainingPlanId", activePlanIds.get(3));
                                openTrainingContent(bundle);
                                break;
                            case 4:
                                bundle.putInt("trainingPlanId", activePlanIds.get(4));
                                openTrainingContent(bundle);
                                break;
                            default:
                                bundle.putInt("trainingPlanId", activePlanIds.get(position));
                                openTrainingContent(bundle);
                                break;
                        }
                        break;
                    // Basic plan ids are fixed per position (0→1, 1→2, 2→3) rather than read from
                    // the summaries. A position with no case does nothing.
                    case BASIC:
                        switch(position) {
                            case 0:
                                bundle.putInt("trainingPlanId", 1);
                                openTrainingContent(bundle);
                                break;
                            case 1:
                                bundle.putInt("trainingPlanId", 2);
                                openTrainingContent(bundle);
                                break;
                            case 2:
                                bundle.putInt("trainingPlanId", 3);
                                openTrainingContent(bundle);
                                break;
                        }
                        break;
                    // Technique ids are fixed per position (0→6 up to 3→9). Positions beyond 3
                    // fall through every case and open nothing.
                    case TECH:
                        switch(position) {
                            case 0:
                                bundle.putInt("trainingPlanId", 6);
                                openTrainingContent(bundle);
                                break;
                            case 1:
                                bundle.putInt("trainingPlanId", 7);
                                openTrainingContent(bundle);
                                break;
                            case 2:
                                bundle.putInt("trainingPlanId", 8);
                                openTrainingContent(bundle);
                                break;
                            case 3:
                                bundle.putInt("trainingPlanId", 9);
                                openTrainingContent(bundle);
                                break;
                        }
                }
            }
        });

        // The last argument, false, keeps normal left-to-right order for the horizontal list.
        recycler.setLayoutManager(new LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        ));
        recycler.setAdapter(planAdapter);

        return planAdapter;
    }
}
