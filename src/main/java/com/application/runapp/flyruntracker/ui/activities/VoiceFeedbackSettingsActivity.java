/*
 * Lets the user choose which metrics voice feedback announces and the interval between
 * announcements. onCreate loads the stored flags and interval through SettingsStore into nine
 * switches and a label. The interval dialog changes only the in-memory frequencyMinutes, and every
 * flag is written through SettingsDatabase when the user leaves with the back button or back key.
 * MainActivity or SettingsActivity then opens, depending on the isFromMainActivity extra. Without
 * premium, the fly, contact time and balance switches are replaced by buttons leading to
 * PremiumActivity and are saved as 0. A broadcast receiver is registered in onResume and dropped
 * in onStop.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.Bluetooth.GattConnectionManager;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.SettingsDatabase;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

public class VoiceFeedbackSettingsActivity extends AppCompatActivity {
    private Context context;
    private RelativeLayout heartRateLayout;
    private ImageButton backButton;
    private Switch hearRateSwitch, cadenceSwitch, distanceSwitch, strideSwitch, durationSwitch, speedSwitch, flySwitch, contactTimeSwitch, balanceSwitch;
    private TextView frequencyText;
    /**
     * Null while unregistered; onResume builds a new one when needed.
     */
    private BroadcastReceiver bleReceiver;
    private FlyrunApplication app;
    private SettingsStore settings;
    /**
     * Counts taps on the on-screen back button; only the first one saves and navigates, so extra
     * taps during the transition do nothing.
     */
    private int backPressCount = 0;
    /**
     * Interval shown as "<n>min"; it comes from SettingsStore or from one of the dialog's six
     * values, and saveSettingsFromSwitches persists it.
     */
    private int frequencyMinutes = 0;
    /**
     * Read from FlyrunApplication.getReady() in onCreate; false locks the three premium metrics.
     */
    private boolean premium = false;
    /**
     * Taken from the isFromMainActivity extra; it picks the screen opened on leaving and decides
     * whether the voice-on switch is shown.
     */
    private boolean openMainOnBack = false;
    /**
     * Stored voice-on flag set by loadSettings; onCreate uses it for the voice-on switch's
     * starting state.
     */
    private int voiceOn = 0;
    /**
     * The launching intent's extras, passed on to PremiumActivity; may be null.
     */
    private Bundle extras;

    /**
     * Nulling the field makes a second call do nothing and makes onResume create a fresh receiver.
     */
    public void unregisterBleReceiver() {
        if(bleReceiver != null) {
            unregisterReceiver(bleReceiver);
            bleReceiver = null;
        }
    }

    public Bundle getExtrasBundle() {
        return extras;
    }

    public int getFrequencyMinutes() {
        return frequencyMinutes;
    }

    /**
     * Turns a switch state into the 0/1 ints the settings tables use.
     */
    public int booleanToInt(boolean b) {
        if (b) return 1;
        else return 0;
    }

    /**
     * Reads all nine switches and the interval, then writes them in one updateVoiceAlerts call.
     */
    public void saveSettingsFromSwitches() {
        int freqMin = getFrequencyMinutes();
        // The *Disabled chain carries "everything so far is off": each flag starts from the
        // previous one and is cleared by its own checked switch. hearRateDisabled therefore ends
        // true only when all nine switches are off. The chain reads the switches before the
        // premium zeroing, so a checked fly, contact or balance switch still counts as on for a
        // non-premium user.
        boolean durationDisabled = !durationSwitch.isChecked();
        int durationEnabled = booleanToInt(durationSwitch.isChecked());
        boolean distanceDisabled = durationDisabled;
        if (distanceSwitch.isChecked()) distanceDisabled = false;
        int distanceEnabled = booleanToInt(distanceSwitch.isChecked());
        boolean speedDisabled = distanceDisabled;
        if (speedSwitch.isChecked()) speedDisabled = false;
        int speedEnabled = booleanToInt(speedSwitch.isChecked());
        boolean flyDisabled = speedDisabled;
        if (flySwitch.isChecked()) flyDisabled = false;
        int flyEnabled = booleanToInt(flySwitch.isChecked());
        boolean contactTimeDisabled = flyDisabled;
        if (contactTimeSwitch.isChecked()) contactTimeDisabled = false;
        int contactTimeEnabled = booleanToInt(contactTimeSwitch.isChecked());
        boolean balanceDisabled = contactTimeDisabled;
        if (balanceSwitch.isChecked()) balanceDisabled = false;
        int balanceEnabled = booleanToInt(balanceSwitch.isChecked());
        boolean strideDisabled = balanceDisabled;
        if (strideSwitch.isChecked()) strideDisabled = false;
        int strideEnabled = booleanToInt(strideSwitch.isChecked());
        boolean cadenceDisabled = strideDisabled;
        if (cadenceSwitch.isChecked()) cadenceDisabled = false;
        int cadenceEnabled = booleanToInt(cadenceSwitch.isChecked());
        boolean hearRateDisabled = cadenceDisabled;
        if (hearRateSwitch.isChecked()) hearRateDisabled = false;
        int hearRateEnabled = booleanToInt(hearRateSwitch.isChecked());
        // Example: if only cadence is checked, cadenceDisabled is false and so is
        // hearRateDisabled, so the voice flag is left alone; this line only ever turns voice off.
        if (hearRateDisabled) setVoiceEnabled(0);
        // Non-premium saves store the three locked metrics as 0, whatever their switches show.
        if (!premium) {
            flyEnabled = 0;
            balanceEnabled = 0; contactTimeEnabled = 0;
        }

        // A new helper is made for each save, and it and its database are closed right after the
        // update.
        SettingsDatabase settingsDatabase = new SettingsDatabase(this);
        SQLiteDatabase db = settingsDatabase.getWritableDatabase();
        settingsDatabase.updateVoiceAlerts(db, freqMin, durationEnabled, distanceEnabled, speedEnabled, flyEnabled, contactTimeEnabled, balanceEnabled, strideEnabled, cadenceEnabled, hearRateEnabled);

        settingsDatabase.close();
        db.close();
    }

    /**
     * Must run after the views are looked up, and before onCreate reads voiceOn for the voice-on
     * switch. Any exception is printed, and switches not yet reached keep their layout state.
     * settings stays null only if the SettingsStore constructor threw, and then setVoiceEnabled
     * does nothing.
     */
    public void loadSettings() {
        try {
            settings = new SettingsStore(this, true);
            voiceOn = settings.getVoiceOn();
            frequencyMinutes = settings.getFrequencyMinSetting();
            frequencyText.setText(frequencyMinutes + "min");
            voiceOn = settings.getVoiceOn();
            int durationEnabled = settings.getVoiceDurationEnabled();
            setSwitchFromValue(durationSwitch, durationEnabled);
            int distanceEnabled = settings.getVoiceDistanceEnabled();
            setSwitchFromValue(distanceSwitch, distanceEnabled);
            int speedEnabled = settings.getVoiceSpeedEnabled();
            setSwitchFromValue(speedSwitch, speedEnabled);
            int flyEnabled = settings.getVoiceContactFlyEnabled();
            setSwitchFromValue(flySwitch, flyEnabled);
            int contactTimeEnabled = settings.getVoiceContactTimeEnabled();
            setSwitchFromValue(contactTimeSwitch, contactTimeEnabled);
            int balanceEnabled = settings.getVoiceBalanceEnabled();
            setSwitchFromValue(balanceSwitch, balanceEnabled);
            int strideEnabled = settings.getVoiceStrideEnabled();
            setSwitchFromValue(strideSwitch, strideEnabled);
            int cadenceEnabled = settings.getVoiceCadenceEnabled();
            setSwitchFromValue(cadenceSwitch, cadenceEnabled);
            int hearRateEnabled = settings.getVoiceHeartrateEnabled();
            setSwitchFromValue(hearRateSwitch, hearRateEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void createBleReceiver() {
        // Shows the heart rate row while the device delivers data, hides it otherwise.
        bleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Only this exact action shows the row; any other action the registered filter
                // lets through hides it.
                if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    heartRateLayout.setVisibility(View.VISIBLE);
                } else {
                    heartRateLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Writes the voice-on flag at once through SettingsStore, unlike the per-metric flags, which
     * wait until the screen is left.
     */
    public void setVoiceEnabled(int enabled) {
        if(settings != null) {
            settings.saveVoiceEnabled(enabled);
        }
    }

    /**
     * Opens PremiumActivity with the incoming extras plus activity=Voice, then finishes without
     * calling saveSettingsFromSwitches, so switch changes are not written on this path.
     */
    public void openPremiumOnClick(RelativeLayout buttonPremium) {
        buttonPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceFeedbackSettingsActivity.this, PremiumActivity.class);
                Bundle extras = getExtrasBundle();
                if (extras == null) extras = new Bundle();
                extras.putString("activity", "Voice");
                intent.putExtras(extras);
                startActivity(intent);
                TransitionAnimator.fadeIn(VoiceFeedbackSettingsActivity.this);
                VoiceFeedbackSettingsActivity.this.finish();
            }
        });
    }

    /**
     * Any nonzero value checks the switch: 1 or 2 check it, 0 unchecks it.
     */
    public void setSwitchFromValue(Switch s, int value) {
        if (value == 0) {
            s.setChecked(false);
        } else {
            s.setChecked(true);
        }
    }

    /**
     * For example, 6 shows as "6min".
     */
    public void updateFrequencyText() {
        frequencyText.setText(frequencyMinutes + "min");
    }

    /**
     * This and openSettingsActivity both finish this activity after starting the next one, so it
     * is not left on the back stack.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        TransitionAnimator.fadeIn(context);
        this.finish();
    }

    public void openSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        TransitionAnimator.fadeIn(context);
        this.finish();
    }

    /**
     * Saves every time and never calls super, so the system's default back handling does not run
     * and the explicit intent decides where the user goes.
     */
    @Override
    public void onBackPressed() {
        saveSettingsFromSwitches();
        if (openMainOnBack) openMainActivity();
        else openSettingsActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_feedback_settings);
        context = this;

        createBleReceiver();
        // The application context is cast to FlyrunApplication, so the app must declare that class
        // as its Application.
        app = (FlyrunApplication) getApplicationContext();
        premium = app.getReady();

        extras = getIntent().getExtras();

        hearRateSwitch = findViewById(R.id.switchHearRate);
        strideSwitch = findViewById(R.id.switchStride);
        durationSwitch = findViewById(R.id.switchDuration);
        distanceSwitch = findViewById(R.id.switchDistance);
        speedSwitch = findViewById(R.id.switchSpeed);
        flySwitch = findViewById(R.id.switchFly);
        contactTimeSwitch = findViewById(R.id.switchContactTime);
        cadenceSwitch = findViewById(R.id.switchCadence);
        balanceSwitch = findViewById(R.id.switchBalance);
        ImageButton adjustFrequencyButton = findViewById(R.id.buttonFrequency);
        frequencyText = findViewById(R.id.textFrequency);
        heartRateLayout = findViewById(R.id.layoutHeartRate);

        // Without premium, the three premium rows show crown layouts and premium buttons and get
        // greyed headers.
        if (!premium) {
            RelativeLayout r1 = findViewById(R.id.layoutCrownFly);
            RelativeLayout r2 = findViewById(R.id.layoutCrownContact);
            RelativeLayout r3 = findViewById(R.id.layoutCrownBalance);

            RelativeLayout buttonPremiunFly = findViewById(R.id.buttonPremiumFly);
            buttonPremiunFly.setVisibility(View.VISIBLE);
            RelativeLayout buttonPremiunContact = findViewById(R.id.buttonPremiumContact);
            buttonPremiunContact.setVisibility(View.VISIBLE);
            RelativeLayout buttonPremiunBalance = findViewById(R.id.buttonPremiumBalance);
            buttonPremiunBalance.setVisibility(View.VISIBLE);

            openPremiumOnClick(buttonPremiunFly);
            openPremiumOnClick(buttonPremiunContact);
            openPremiumOnClick(buttonPremiunBalance);

            r1.setVisibility(View.VISIBLE);
            r2.setVisibility(View.VISIBLE);
            r3.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps each switch's space in the row layout.
            flySwitch.setVisibility(View.INVISIBLE);
            balanceSwitch.setVisibility(View.INVISIBLE);
            contactTimeSwitch.setVisibility(View.INVISIBLE);

            TextView flyHeader = findViewById(R.id.textHeaderFly);
            TextView contactTimeHeader = findViewById(R.id.textHeaderContactTime);
            TextView balanceHeader = findViewById(R.id.textHeaderBalance);
            int cLevelUnactive = ContextCompat.getColor(context, R.color.color_level_unactive);
            flyHeader.setTextColor(cLevelUnactive);
            contactTimeHeader.setTextColor(cLevelUnactive);
            balanceHeader.setTextColor(cLevelUnactive);
        }

        // Stays hidden until the receiver sees the data action.
        heartRateLayout.setVisibility(View.INVISIBLE);
        loadSettings();

        backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveSettingsFromSwitches and navigation run only for the first tap.
                if(backPressCount == 0) {
                    saveSettingsFromSwitches();

                    if (openMainOnBack) openMainActivity();
                    else openSettingsActivity();
                }
                backPressCount = backPressCount + 1;
            }
        });

        adjustFrequencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by back or by an outside touch, so one of its six
                // buttons is the only way out. Each button sets frequencyMinutes to its value,
                // updates the label and closes the dialog without saving.
                final Dialog dialog = new Dialog(VoiceFeedbackSettingsActivity.this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.voicefrequency_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Button button1 = dialog.findViewById(R.id.button2min);
                Button button2 = dialog.findViewById(R.id.button4min);
                Button button3 = dialog.findViewById(R.id.button6min);
                Button button4 = dialog.findViewById(R.id.button8min);
                Button button5 = dialog.findViewById(R.id.button10min);
                Button button6 = dialog.findViewById(R.id.button20min);

                String fontXml = context.getString(R.string.font_variable);
                FontLoader fontLoader = new FontLoader(context);

                fontLoader.applyFont(button1, fontXml);
                fontLoader.applyFont(button2, fontXml);
                fontLoader.applyFont(button3, fontXml);
                fontLoader.applyFont(button4, fontXml);
                fontLoader.applyFont(button5, fontXml);
                fontLoader.applyFont(button6, fontXml);

                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        frequencyMinutes = 2;
                        updateFrequencyText();
                        dialog.dismiss();
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        frequencyMinutes = 4;
                        updateFrequencyText();
                        dialog.dismiss();
                    }
                });

                button3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        frequencyMinutes = 6;
                        updateFrequencyText();
                        dialog.dismiss();
                    }
                });

                button4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        frequencyMinutes = 8;
                        updateFrequencyText();
                        dialog.dismiss();
                    }
                });

                button5.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        frequencyMinutes = 10;
                        updateFrequencyText();
                        dialog.dismiss();
                    }
                });

                button6.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        frequencyMinutes = 20;
                        updateFrequencyText();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // isFromMainActivity defaults to false; with no extras at all, leaving goes to
        // SettingsActivity.
        Intent int1 = getIntent();
        Bundle extras = int1.getExtras();
        if (extras != null) {
            openMainOnBack = extras.getBoolean("isFromMainActivity", false);
            if(openMainOnBack) {
                RelativeLayout voiceOnLayout = findViewById(R.id.layoutVoiceOn);
                ViewGroup.LayoutParams params = voiceOnLayout.getLayoutParams();
                // Only on this entry path is the voice-on row expanded to wrap its content.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                voiceOnLayout.setLayoutParams(params);
                RelativeLayout contentLayout = findViewById(R.id.layoutContent);
                Switch voiceOnSwitch = findViewById(R.id.switchVoiceOn);
                // The starting state is set before the listener is attached, so it is not written
                // back to the store.
                if (voiceOn == 0) {
                    voiceOnSwitch.setChecked(false);
                    contentLayout.setVisibility(View.INVISIBLE);
                } else {
                    voiceOnSwitch.setChecked(true);
                    contentLayout.setVisibility(View.VISIBLE);
                }

                // Each toggle saves the flag at once and shows or hides the metric list.
                voiceOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            contentLayout.setVisibility(View.VISIBLE);
                            setVoiceEnabled(1);
                        } else {
                            contentLayout.setVisibility(View.INVISIBLE);
                            setVoiceEnabled(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop nulls the receiver, so resuming after a stop builds a new one before registering
        // it.
        if(bleReceiver == null) {
            createBleReceiver();
        }
        registerReceiver(bleReceiver, GattConnectionManager.makeGattUpdateIntentFilter());
    }

    /**
     * Undoes the registration made in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterBleReceiver();
    }
}
