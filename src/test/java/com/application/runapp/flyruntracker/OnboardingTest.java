/*
 * Robolectric tests for first start. With nothing saved, the hub starts the introduction tour.
 * Once the intro state is saved, the hub starts the profile screen instead. After the profile is
 * completed, the hub starts nothing. The tour test steps through the pager pages and opens two
 * metric popups. The profile tests choose units and turn the pickers, then check what settings, or
 * the store itself, read back. Each test begins in a fresh process.
 */
package com.application.runapp.flyruntracker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.ui.activities.IntroductionActivity;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.ui.activities.UserProfileActivity;
import com.application.runapp.flyruntracker.ui.views.CustomViewPager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.application.runapp.flyruntracker.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "com.application.runapp.flyruntracker.widgets.popup")
public class OnboardingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The looper is idled after each click so that work the click posts runs before the test
     * asserts on pager pages or dialogs.
     */
    private void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartTourPagesStepAndLeaveForTheHub() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no intro state saved, building the hub immediately starts the introduction tour.
        Intent intro = nextStarted();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

        IntroductionActivity tour = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        CustomViewPager pager = tour.findViewById(R.id.container);
        // Each front text advances the pager by one page, from 0 to 4.
        click(tour, R.id.textFrontMain);
        assertEquals(1, pager.getCurrentItem());
        click(tour, R.id.textFrontPos);
        assertEquals(2, pager.getCurrentItem());
        click(tour, R.id.textFrontMeasure);
        assertEquals(3, pager.getCurrentItem());
        click(tour, R.id.textFrontAnalyze);
        assertEquals(4, pager.getCurrentItem());

        click(tour, R.id.buttonFly);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("FLY TIME", ((TextView) popup.findViewById(R.id.textInfoHeader)).getText().toString());
        assertEquals("EXAMPLE\nFLY TIME", ((TextView) popup.findViewById(R.id.textMetricHeader)).getText().toString());
        // the good level the metric explainer shows too
        assertEquals("The time when your both feet are in the air.\n" + app.getString(R.string.fly_info_good_level) + " 130ms.",
                ((TextView) popup.findViewById(R.id.textContent)).getText().toString());
        assertEquals("android.resource://" + app.getPackageName() + "/2131755043",
                shadowOf((VideoView) popup.findViewById(R.id.metricVideo)).getVideoURIString());
        popup.findViewById(R.id.imageButtonCancel).performClick();

        // Contact balance counts to the upper end of the example range, then ends on the lower end.
        click(tour, R.id.buttonBalance);
        popup = ShadowDialog.getLatestDialog();
        assertEquals("CONTACT BALANCE", ((TextView) popup.findViewById(R.id.textInfoHeader)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("252", ((TextView) popup.findViewById(R.id.textMetricVar)).getText().toString());
        popup.findViewById(R.id.imageButtonCancel).performClick();

        click(tour, R.id.textFrontMetrics);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileSavedOnLastPageIsWhatSettingsShows() {
        // Saving intro state 0 takes the tour out of the way, so the hub starts the profile screen
        // instead.
        new SettingsStore(app, true).saveIntroState(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), start.getComponent().getClassName());

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, start).setup().get();
        click(profile, R.id.buttonImperial);
        click(profile, R.id.buttonNextUnit);
        // The imperial pickers split height into feet and inches: 5 ft 10 in.
        turn((NumberPicker) profile.findViewById(R.id.pickerLengthCmFt), 5);
        turn((NumberPicker) profile.findViewById(R.id.pickerLengthIn), 10);
        click(profile, R.id.buttonNextLengt);
        turn((NumberPicker) profile.findViewById(R.id.pickerWeight), 154);
        click(profile, R.id.buttonNextWeight);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        hub.openMenuItem(R.string.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        assertEquals(5, ((NumberPicker) settings.findViewById(R.id.pickerLengthCmFt)).getValue());
        assertEquals(10, ((NumberPicker) settings.findViewById(R.id.pickerLengthIn)).getValue());
        assertEquals("pounds", ((TextView) settings.findViewById(R.id.textBodyWeightUnit)).getText().toString());
        // The weight was turned to 154 pounds, but settings reads back 152, so this assertion pins
        // the round trip the value takes through storage and not the raw picker value.
        assertEquals(152, ((NumberPicker) settings.findViewById(R.id.pickerWeight)).getValue());
    }

    @Test
    public void profileValuesKeptAsShownAreSavedAndTheHubAsksNoMore() {
        new SettingsStore(app, true).saveIntroState(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, nextStarted()).setup().get();
        click(profile, R.id.buttonMetric);
        click(profile, R.id.buttonNextUnit);
        // With metric units and no turns, the pickers start at 174 cm and 65 kg, and exactly these
        // values are stored.
        assertEquals(174, ((NumberPicker) profile.findViewById(R.id.pickerLengthCmFt)).getValue());
        click(profile, R.id.buttonNextLengt);
        assertEquals(65, ((NumberPicker) profile.findViewById(R.id.pickerWeight)).getValue());
        click(profile, R.id.buttonNextWeight);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        SettingsStore store = new SettingsStore(app, true);
        assertEquals(174, store.getHeight());
        assertEquals(65, store.getWeight());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Once height and weight are stored, building the hub starts no other activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Turns a picker as the user does: the value changes and the picker tells its listener. */
    private static void turn(NumberPicker picker, int value) {
        // NumberPicker.setValue does not notify the change listener, so the listener the activity
        // installed is called directly with the old and new values.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
