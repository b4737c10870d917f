/*
 * On creation the hub counts stored results into a static field and checks the first-start
 * settings. It builds the cards and the menu, and every menu click goes through openMenuItem,
 * which maps the row's label id to a screen and its extras. Sharing is the one entry that opens a
 * dialog instead of a screen. Premium state is read from the application object on every call,
 * never kept here.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.MenuListAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.chart.DateTextFormatter;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.fragments.TwoProgressFragment;
import com.application.runapp.flyruntracker.fragments.WeekFragment;
import com.application.runapp.flyruntracker.fragments.WeekTipFragment;
import com.application.runapp.flyruntracker.helper.ShareHelper;
import com.application.runapp.flyruntracker.model.IconLabel;
import com.application.runapp.flyruntracker.ui.views.VerticalViewPager;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Home hub: the week, tip and last-two-runs cards in a vertical pager, and a menu that opens every
 * screen only the hub can open. The first start shows the introduction, then the profile setup
 * until a height is stored.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Number of stored results, kept for callers that run without this activity.
     */
    private static int totalResults;

    /**
     * Holds the count taken in the hub's latest onCreate. It is 0 until the hub has been created
     * in this process.
     */
    public static int getTotalResults() {
        return totalResults;
    }

    /**
     * Reads the application's ready flag on each call, so it always reflects the current premium
     * state.
     */
    public boolean isPremium() {
        return ((FlyrunApplication) getApplication()).getReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The count is redone on every creation. Other screens return by starting a new hub, so it
        // picks up runs saved since.
        totalResults = new EntryStore(this).count();

        SettingsStore settings = new SettingsStore(this, true);
        // The intro flag is cleared before the introduction starts, so the introduction shows
        // once. Because of the else, the profile check is skipped on that start and happens on a
        // later creation of the hub.
        if (settings.getIntroState() == 1) {
            settings.saveIntroState(0);
            startActivity(new Intent(this, IntroductionActivity.class));
        } else if (settings.getHeight() == 0) {
            // A stored height of 0 means no profile. The check repeats on each creation until a
            // height is saved.
            startActivity(new Intent(this, UserProfileActivity.class));
        }

        // Final because the anonymous adapter below reads it. The adapter's getItem returns these
        // same instances rather than building new ones.
        final List<Fragment> cards = new ArrayList<>();
        cards.add(new WeekFragment());
        cards.add(new WeekTipFragment());
        // The last-two-runs card reads both results directly, so it is shown once two runs qualify.
        if (DateTextFormatter.buildMeasurements(this)[1] != null) {
            cards.add(new TwoProgressFragment());
        }
        VerticalViewPager pager = (VerticalViewPager) findViewById(R.id.pagerCards);
        // The limit equals the card count (2 or 3), so every card stays loaded however far the
        // pager is swiped.
        pager.setOffscreenPageLimit(cards.size());
        // With this behavior only the visible card is resumed; the other cards are kept in a lower
        // lifecycle state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return cards.get(position);
            }

            @Override
            public int getCount() {
                return cards.size();
            }
        });

        // labels and icons are parallel: entry i of each makes menu row i. The loop indexes icons
        // with each label position, so icons must be at least as long as labels and in the same
        // order.
        int[] labels = {R.string.menu_run, R.string.menu_plans, R.string.menu_results, R.string.menu_progress,
                R.string.menu_tips, R.string.menu_game, R.string.menu_coach, R.string.menu_settings,
                R.string.menu_voice, R.string.menu_feedback, R.string.menu_premium, R.string.menu_share,
                R.string.menu_intro, R.string.menu_video};
        int[] icons = {R.drawable.ic_runner_grey, R.drawable.ic_train_checked, R.drawable.distance_icon,
                R.drawable.increase, R.drawable.forefoot_landing_icon, R.drawable.goal_flag_icon,
                R.drawable.challenge1_bg, R.drawable.direction_icon, R.drawable.ic_speaker_grey,
                R.drawable.ic_checked, R.drawable.ic_crown, R.drawable.ic_share, R.drawable.body_pos_intro,
                R.drawable.demo_map};
        List<IconLabel> items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            items.add(new IconLabel(getString(labels[i]), ContextCompat.getDrawable(this, icons[i])));
        }
        ListView menu = (ListView) findViewById(R.id.listMenu);
        // Row height is 48 dp, converted to pixels for this screen's density.
        menu.setAdapter(new MenuListAdapter(this, items, (int) SettingsActivity.dpToPx(48, this)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click passes the label id, not the position, to openMenuItem. Reordering
                // both arrays together therefore keeps each row's target.
                openMenuItem(labels[position]);
            }
        });
    }

    /**
     * Picks the target screen by label id, with each branch adding the extras that screen needs.
     * An id matching no branch, menu_video included, opens the video screen.
     */
    public void openMenuItem(int label) {
        Bundle extras = new Bundle();
        Class<?> target;
        if (label == R.string.menu_run) {
            target = TrainingModeActivity.class;
        } else if (label == R.string.menu_plans) {
            target = TrainingPlansActivity.class;
        } else if (label == R.string.menu_results) {
            target = ResultsActivity.class;
        } else if (label == R.string.menu_progress) {
            target = ProgressActivity.class;
            extras.putBoolean("thisWeek", false);
        } else if (label == R.string.menu_tips) {
            target = TechTipsActivity.class;
        } else if (label == R.string.menu_game) {
            target = RunningGameActivity.class;
        } else if (label == R.string.menu_coach) {
            target = RunningCoachActivity.class;
        } else if (label == R.string.menu_settings) {
            target = SettingsActivity.class;
        } else if (label == R.string.menu_voice) {
            target = VoiceFeedbackSettingsActivity.class;
            // The key here is isFromMainActivity; the feedback branch below uses a different key,
            // isFromMainActiv.
            extras.putBoolean("isFromMainActivity", true);
        } else if (label == R.string.menu_feedback) {
            target = FeedbackActivity.class;
            extras.putBoolean("isFromMainActiv", true);
        } else if (label == R.string.menu_premium) {
            target = PremiumActivity.class;
            // The activity extra names the screen that opened the premium screen; the tests show
            // other callers sending Compare or Fatigue.
            extras.putString("activity", "Main");
            // The hub's upsell: the premium screen offers to skip back here
            extras.putBoolean("startPremium", true);
        } else if (label == R.string.menu_share) {
            // Share opens a dialog over the hub and returns early, so no activity starts and no
            // fade runs.
            extras.putString("mode", "promote");
            new ShareHelper.ShareDialog(this, extras);
            return;
        } else if (label == R.string.menu_intro) {
            target = IntroductionActivity.class;
        } else {
            target = VideoShareActivity.class;
        }
        // Shared by every other branch; for screens that need no extras the bundle is empty.
        Intent intent = new Intent(this, target);
        intent.putExtras(extras);
        startActivity(intent);
        TransitionAnimator.fadeIn(this);
    }

    @Override
    public void onBackPressed() {
        // Every other screen goes back by starting the hub afresh, so back from here leaves the app.
        finishAffinity();
    }
}
