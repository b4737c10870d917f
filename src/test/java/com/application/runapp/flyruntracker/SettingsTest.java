/*
 * Runs the Settings and voice feedback screens as a user opening them from the hub, then reopens
 * screens or the hub to see what was stored. setUp starts a new process before every test.
 * tearDown sets the application's ready flag back to false, the flag that some tests set to true
 * to act as a paid user. Purchase and price rows are written through the app's Room DAO on a
 * worker thread, because Room writes off the main thread. Heart-rate readings are sent as the GATT
 * manager's broadcasts through the application, followed by an idle so the receivers run.
 */
package com.application.runapp.flyruntracker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.application.runapp.flyruntracker.Bluetooth.GattConnectionManager;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.application.runapp.flyruntracker.services.MeasuringService;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.MeasureViewActivity;
import com.application.runapp.flyruntracker.ui.activities.PhoneHoldingActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingModeActivity;
import com.application.runapp.flyruntracker.ui.activities.VoiceFeedbackSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.application.runapp.flyruntracker.Screens.clickMenu;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.nextStarted;
import static com.application.runapp.flyruntracker.Screens.text;
import static com.application.runapp.flyruntracker.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and voice settings: what one screen saves is what the next one reads;
 * the heart-rate sensor's readings where the app listens for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {

    /**
     * Runs before every test, so each one starts from a new process.
     */
    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
    }

    /**
     * Runs after every test, including those that call setReady(true), so the ready flag does not
     * stay set.
     */
    @After
    public void tearDown() {
        ((FlyrunApplication) RuntimeEnvironment.getApplication()).setReady(false);
    }

    /**
     * Units, body size, phone position and voice switch saved with OK are read back by a fresh
     * hub, the results list and a reopened Settings screen.
     */
    @Test
    public void settingsSavedOnOkAreWhatTheHubAndSettingsReadNext() throws Exception {
        // Before any change the hub shows kilometres and the demo run reads 4.99 km.
        assertEquals("km", weekDistanceUnit(hub()));
        assertEquals("4.99 km", firstResultDistance());
        // Every fromHub(hub()) call builds a new hub, so each screen reads what is stored rather
        // than what an earlier screen holds.
        Activity settings = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);

        settings.findViewById(R.id.textDistanceUnit).performClick();
        // The distance unit dialog is the latest one shown; its miles button switches the units.
        ShadowDialog.getLatestDialog().findViewById(R.id.btMiles).performClick();
        settings.findViewById(R.id.textVelocityUnit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btminPer).performClick();
        NumberPicker weight = settings.findViewById(R.id.pickerWeight);
        NumberPicker feet = settings.findViewById(R.id.pickerLengthCmFt);
        NumberPicker inches = settings.findViewById(R.id.pickerLengthIn);
        // 170 cm, the default height, shown in feet and inches; 75 kg shown in pounds
        assertEquals(5, feet.getValue());
        assertEquals(7, inches.getValue());
        // 75 kg × 2.2046 = 165.3, shown as 165 lb. The height 170 cm / 2.54 = 66.9 in is shown as
        // 5 ft and 7 in.
        assertEquals(165, weight.getValue());
        weight.setValue(176);
        inches.setValue(11);
        settings.findViewById(R.id.radio_arm).performClick();
        ((CompoundButton) settings.findViewById(R.id.voiceFeedbackOnOffSwitch)).setChecked(false);
        // OK saves, finishes the screen and starts the hub.
        settings.findViewById(R.id.textOKSettings).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertEquals("mi", weekDistanceUnit(hub()));
        // The demo run's 4.99 km / 1.609 = 3.10, shown as 3.1 mi.
        assertEquals("3.1 mi", firstResultDistance());
        Activity again = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        assertEquals("miles", text(again, R.id.textDistanceUnit));
        assertEquals("min/mi\n(pace)", text(again, R.id.textVelocityUnit));
        assertEquals("pounds", text(again, R.id.textBodyWeightUnit));
        assertEquals(176, ((NumberPicker) again.findViewById(R.id.pickerWeight)).getValue());
        assertEquals(5, ((NumberPicker) again.findViewById(R.id.pickerLengthCmFt)).getValue());
        assertEquals(11, ((NumberPicker) again.findViewById(R.id.pickerLengthIn)).getValue());
        assertTrue(((CompoundButton) again.findViewById(R.id.radio_arm)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.voiceFeedbackOnOffSwitch)).isChecked());

        // Back to kilometres: 5 ft 11 in is 180 cm, 176 lb is 80 kg
        again.findViewById(R.id.textDistanceUnit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btKm).performClick();
        // 71 in × 2.54 = 180.3, shown as 180 cm; 176 lb / 2.2046 = 79.8, shown as 80 kg.
        assertEquals(180, ((NumberPicker) again.findViewById(R.id.pickerLengthCmFt)).getValue());
        assertEquals(80, ((NumberPicker) again.findViewById(R.id.pickerWeight)).getValue());
        // Leaving with back instead of OK still keeps kilometres and the converted figures, as the
        // third screen shows.
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Activity third = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        assertEquals("min/km\n(pace)", text(third, R.id.textVelocityUnit));
        assertEquals(180, ((NumberPicker) third.findViewById(R.id.pickerLengthCmFt)).getValue());
        assertEquals("kg", text(third, R.id.textBodyWeightUnit));
    }

    /**
     * A height under the minimum is refused with a toast, and nothing is saved.
     */
    @Test
    public void aHeightBelowTheMinimumIsRefusedAndTheStoredHeightKept() throws Exception {
        Activity settings = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        ((NumberPicker) settings.findViewById(R.id.pickerLengthCmFt)).setValue(40);
        settings.findViewById(R.id.textOKSettings).performClick();
        assertTrue(ShadowToast.showedToast("Height of body is too low"));
        // The stored height stays 0, meaning none has been saved.
        assertEquals(0, new SettingsStore(RuntimeEnvironment.getApplication(), true).getHeight());
        // no height stored yet, so the default height is shown again
        Activity again = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        assertEquals(170, ((NumberPicker) again.findViewById(R.id.pickerLengthCmFt)).getValue());
    }

    /**
     * Switches and the announcement frequency set on the voice screen opened from the hub are what
     * the same screen shows when opened from Settings.
     */
    @Test
    public void voiceSettingsFromHubAndFromSettingsKeepTheSwitchesAndFrequency() throws Exception {
        Activity voice = fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class);
        // Opened from the hub: the master switch row is shown, on by default
        assertTrue(voice.findViewById(R.id.layoutVoiceOn).getHeight() > 0);
        assertTrue(((CompoundButton) voice.findViewById(R.id.switchVoiceOn)).isChecked());

        ((CompoundButton) voice.findViewById(R.id.switchDistance)).setChecked(false);
        ((CompoundButton) voice.findViewById(R.id.switchCadence)).setChecked(true);
        voice.findViewById(R.id.buttonFrequency).performClick();
        // The frequency dialog's 6-minute button, read back later as "6min".
        ShadowDialog.getLatestDialog().findViewById(R.id.button6min).performClick();
        // The screen's own back button returns to the hub.
        voice.findViewById(R.id.imageButtonBack).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity settings = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        settings.findViewById(R.id.buttonVoiceFeedback).performClick();
        Intent fromSettings = nextStarted();
        Activity again = Robolectric.buildActivity(VoiceFeedbackSettingsActivity.class, fromSettings).setup().get();
        // Opened from Settings, the master switch row is collapsed to zero height.
        assertEquals(0, again.findViewById(R.id.layoutVoiceOn).getHeight());
        assertFalse(((CompoundButton) again.findViewById(R.id.switchDistance)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switchCadence)).isChecked());
        // The speed switch was not touched and keeps its default of on.
        assertTrue(((CompoundButton) again.findViewById(R.id.switchSpeed)).isChecked());
        assertEquals("6min", text(again, R.id.textFrequency));
        again.onBackPressed();
        // Back from this screen returns to Settings, the screen it was opened from.
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * A switch that only a paid user sees is stored as off when an unpaid user leaves the screen.
     */
    @Test
    public void paidOnlyVoiceSwitchIsStoredOffOnceTheUserIsUnpaid() throws Exception {
        FlyrunApplication app = (FlyrunApplication) RuntimeEnvironment.getApplication();
        // A ready application acts as a paid user, who sees the fly switch.
        app.setReady(true);
        Activity paid = fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class);
        ((CompoundButton) paid.findViewById(R.id.switchFly)).setChecked(true);
        paid.onBackPressed();
        // After back the switch reads on again, so back stored it.
        assertTrue(((CompoundButton) fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class).findViewById(R.id.switchFly)).isChecked());

        // The subscription ends: leaving the screen stores the hidden switch as off
        app.setReady(false);
        // The switch is hidden for an unpaid user, and leaving still stores it, as off.
        fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class).onBackPressed();
        app.setReady(true);
        // Paid again, the switch now reads off.
        assertFalse(((CompoundButton) fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class).findViewById(R.id.switchFly)).isChecked());
    }

    /**
     * The voice master switch, set from the hub's voice screen, is the same setting the Settings
     * screen shows.
     */
    @Test
    public void masterVoiceSwitchOffFromHubIsWhatSettingsShows() throws Exception {
        Activity voice = fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class);
        ((CompoundButton) voice.findViewById(R.id.switchVoiceOn)).setChecked(false);
        // The switch hides the content at once and stores the change without back being pressed.
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.layoutContent).getVisibility());

        Activity settings = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        assertFalse(((CompoundButton) settings.findViewById(R.id.voiceFeedbackOnOffSwitch)).isChecked());
        // The voice feedback button is hidden while the switch is off.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.buttonVoiceFeedback).getVisibility());

        // Turning every metric off turns voice feedback off too
        ((CompoundButton) settings.findViewById(R.id.voiceFeedbackOnOffSwitch)).setChecked(true);
        settings.findViewById(R.id.buttonVoiceFeedback).performClick();
        Activity fromSettings = Robolectric.buildActivity(VoiceFeedbackSettingsActivity.class, nextStarted()).setup().get();
        // The six metric switches of the voice screen.
        for (int id : new int[]{R.id.switchDuration, R.id.switchDistance, R.id.switchSpeed, R.id.switchStride,
                R.id.switchCadence, R.id.switchHearRate}) {
            ((CompoundButton) fromSettings.findViewById(id)).setChecked(false);
        }
        fromSettings.onBackPressed();
        // Back from the voice screen starts Settings again, built here as a new screen that reads
        // the stored switch.
        Activity back = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        assertFalse(((CompoundButton) back.findViewById(R.id.voiceFeedbackOnOffSwitch)).isChecked());
    }

    /**
     * The subscription row is hidden for an unpaid user. For a paid user with a stored purchase
     * and price it opens a dialog with the price and the purchase time.
     */
    @Test
    public void subscriptionRowIsForPaidUsersAndShowsTheActivePurchase() throws Exception {
        Activity unpaid = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        // Zero height means the row is collapsed for the unpaid user.
        assertEquals(0, unpaid.findViewById(R.id.layoutPremium).getHeight());

        long now = System.currentTimeMillis();
        Lap purchase = new Lap();
        purchase.label = "token";
        purchase.detail = "order";
        purchase.note = "premium_monthly_subscription";
        // The purchase runs from one day ago to one day ahead, so it is active now.
        purchase.startTime = now - 86_400_000L;
        purchase.endTime = now + 86_400_000L;
        SessionInfo sku = new SessionInfo();
        sku.title = "premium_monthly_subscription";
        sku.date = "subs";
        // The stored price text, which the dialog shows followed by " / month".
        sku.location = "4,99 €";
        sku.comment = "{}";
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room writes off the main thread
        Thread insert = new Thread(() -> {
            db.billingDao().insertPurchases(Collections.singletonList(purchase));
            db.billingDao().insertSkuDetails(Collections.singletonList(sku));
        });
        insert.start();
        // Waits up to 10 s for the worker thread, so the rows exist before the screen reads them.
        insert.join(10_000);
        ((FlyrunApplication) RuntimeEnvironment.getApplication()).setReady(true);

        Activity paid = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        View row = paid.findViewById(R.id.layoutPremium);
        assertTrue(row.getHeight() > 0);
        row.performClick();
        // The dialog's text is filled in after data from another thread arrives, so the test idles
        // until the view is there.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textSubscription) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4,99 € / month", ((TextView) dialog.findViewById(R.id.textSubscription)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.textPurchaseTime)).getText().toString().startsWith("Purchase time: "));
    }

    /**
     * The heart-rate row of the voice screen shows while readings come in and is removed after a
     * disconnect.
     */
    @Test
    public void heartRateRowInVoiceSettingsShowsWhileTheSensorSendsData() throws Exception {
        Activity voice = fromHub(hub(), R.string.menu_voice, VoiceFeedbackSettingsActivity.class);
        View row = voice.findViewById(R.id.layoutHeartRate);
        // Hidden but still laid out until the first reading.
        assertEquals(View.INVISIBLE, row.getVisibility());
        sensorSends("72");
        assertEquals(View.VISIBLE, row.getVisibility());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GattConnectionManager.ACTION_GATT_DISCONNECTED));
        idle();
        // After the disconnect the row is GONE rather than INVISIBLE.
        assertEquals(View.GONE, row.getVisibility());
    }

    /**
     * A sensor reading during a live run shows in the fifth technique cell of the measuring
     * screen.
     */
    @Test
    public void heartRateFromTheSensorReachesTheLiveHeartRateCell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location is granted so the path through training mode and phone holding reaches the live
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The start announcement's clips play for half a second each
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity hub = hub();
        clickMenu(hub, R.string.menu_run);
        // The user's path to the live screen: hub menu, training mode, then phone holding.
        Activity mode = Robolectric.buildActivity(TrainingModeActivity.class, nextStarted()).setup().get();
        mode.findViewById(R.id.buttonNext).performClick();
        Activity holding = Robolectric.buildActivity(PhoneHoldingActivity.class, nextStarted()).setup().get();
        holding.findViewById(R.id.buttonContinue).performClick();
        Intent live = nextStarted();
        assertEquals(MeasureViewActivity.class.getName(), live.getComponent().getClassName());
        // The heart-rate mode flag the live screen reads; no screen in the app sets it yet
        live.putExtra("heartRateStatus", true);
        // Only create and start, so the service binding can be arranged before postCreate and
        // resume.
        ActivityController<MeasureViewActivity> screen = Robolectric.buildActivity(MeasureViewActivity.class, live).create().start();
        // Android creates the service that the screen starts; its binder answers the screen's bind
        Intent serviceIntent = new Intent(app, MeasuringService.class);
        // The test builds the measuring service itself, and bindService then answers with this
        // service's binder.
        MeasuringService service = Robolectric.buildService(MeasuringService.class, serviceIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasuringService.class), service.onBind(serviceIntent));
        screen.postCreate(null).resume().visible();
        idle();
        // Starts the run at once; the idle lets the start announcement and the service answers be
        // posted.
        screen.get().findViewById(R.id.buttonStartImmediately).performClick();
        idle();

        sensorSends("160");
        View cell = screen.get().findViewById(R.id.layoutTechCellFifth);
        // The reading of 160 appears in the fifth cell's textFlyValue view.
        assertEquals("160", ((TextView) cell.findViewById(R.id.textFlyValue)).getText().toString());
    }

    /** The heart-rate strap (not on these machines) sends a reading, as its GATT broadcast. */
    private static void sensorSends(String beatsPerMinute) {
        // The reading travels as the string extra of a data-available broadcast.
        Intent reading = new Intent(GattConnectionManager.ACTION_DATA_AVAILABLE);
        reading.putExtra(GattConnectionManager.EXTRA_DATA, beatsPerMinute);
        RuntimeEnvironment.getApplication().sendBroadcast(reading);
        // Lets the registered receivers handle the broadcast before the caller checks the views.
        idle();
    }

    /** The distance of the newest run in the results list (the demo run on a first start). */
    private static String firstResultDistance() throws Exception {
        // The list is filled after stored entries are loaded, so the test waits until a row's
        // distance view exists.
        Activity results = fromHub(hub(), R.string.menu_results, ResultsActivity.class);
        // findViewById returns the first matching view, which is the newest run's row.
        assertTrue(waitFor(() -> results.findViewById(R.id.textDistanceResult) != null));
        return text(results, R.id.textDistanceResult);
    }

    private static String weekDistanceUnit(Activity hub) {
        // The unit label of the hub's weekly distance.
        return text(hub, R.id.textViewWeekDisUnit);
    }
}
