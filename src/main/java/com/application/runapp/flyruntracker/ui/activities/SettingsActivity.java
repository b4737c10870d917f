/*
 * Shows the app's settings screen, fills its pickers, buttons, radio buttons and switch from
 * SettingsStore, and writes changes back. Unit system, speed or pace mode, phone position and the
 * voice flag are stored as soon as they change. Height and weight are read from the pickers,
 * converted and stored by saveAllSettings, which runs before leaving through the back button, the
 * OK button, system back or the voice settings button, so edits reach the store before the next
 * screen opens. Choosing km or miles goes through switchToMetric or switchToImperial, which
 * rebuild the pickers and convert the values they show. For premium users, tapping the premium row
 * observes stored purchases, and the first one not yet expired leads to a product lookup whose
 * result opens an info dialog.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

import java.util.Calendar;
import java.util.List;

/**
 * An activity that performs settings of the app.
 */

public class SettingsActivity extends AppCompatActivity {

    /**
     * Scales dp by densityDpi over DENSITY_DEFAULT (160). For example, 50 dp on a 480 dpi screen
     * gives 50 * 3 = 150 px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private TextView settingsHeader, onOffLabel, velocityUnitLabel, profileLabel, bodyHeaderLabel,velocityUnitHeaderLabel, bodyWeightUnitLabel, premiumHeader;
    private TextView bodyLengthUnitLabel, voiceFeedbackLabel, phonePositionLabel, metricUnitNameLabel, okLabel, privacyLabel, feedbackLabel, aboutLabel,versionLabel;

    private NumberPicker lengthInPicker, lengthCmFtPicker;
    private NumberPicker weightPicker;

    private ImageButton okButton;


    private FlyrunApplication flyrunApp;
    private LiveData<SessionInfo> premiumProductLiveData;
    LiveData<List<Lap>> purchasesLiveData;
    private RelativeLayout premiumLayout, feedbackRow, privacyRow;
    private ImageView voiceFeedbackButton, voiceFeedbackImage;
    private Switch voiceFeedbackSwitch;

    private Button distanceUnitButton, velocityUnitButton;
    private Context context;
    private RunDataHelper viewUtils;
    /**
     * Position code: 1 belt, 2 arm, 3 pocket. It matches the radio listener and selectPosition.
     */
    private int phonePosition = 1;

    private RadioGroup positionGroup;
    private RadioButton armRadio, beltRadio, pocketRadio;

    /**
     * Picker bounds used by updateLengthPickers: at most 7 feet and 11 inches under imperial, and
     * at most 241 cm under metric.
     */
    private final int maxFeet = 7;
    private final int maxInches = 11;
    private final int maxCm = 241;

    private String distanceMetricLabel = "kilometers\n(distance)";
    private String speedMetricLabel = "km/h\n(speed)";
    private String paceMetricLabel = "min/km\n(pace)";

    private String distanceImperialLabel = "miles";
    private String speedImperialLabel = "mi/h\n(speed)";
    private String paceImperialLabel = "min/mi\n(pace)";

    private String inchUnit = "in";
    private String cmUnit = "cm";
    private String feetInchUnit = "ft + in";

    /**
     * Holds either inchUnit or cmUnit. convertHeight and getHeightFromPickers compare it with
     * equals to know which picker layout is active, so it must be set before the pickers are
     * rebuilt.
     */
    private String lengthUnit = "";

    private boolean premiumUser = false;

    private int minHeightCm = 50;
    private int minHeightInches = 20;

    /**
     * 1 means voice feedback is on; setupVoiceFeedback treats any other value as off.
     */
    private int voiceFeedbackEnabled = 1;

    /**
     * 0 is metric and 1 is imperial. It drives the distance label, the speed label and the body
     * units together.
     */
    private int unitSystem = 0;
    /**
     * 1 shows speed per hour and 0 shows minutes per distance (pace).
     */
    private int velocityMode = 1; //km/hour by default
    /**
     * Holds the height in the active length unit: centimetres under metric and total inches under
     * imperial, as saveHeight stores and initLengthPickers reads it.
     */
    private double heightCm = 0;
    /**
     * Always kept in kilograms. Under imperial the picker shows pounds, and the factor 0.45359237
     * converts between the two.
     */
    private double weightKg;

    private SettingsStore userPreferences;

    /**
     * Parallel arrays: the key "from=to" at index i uses the factor at the same index.
     * convertHeight searches the keys for its pair, so 69 in with "in=cm" becomes 69 * 2.54.
     */
    private String[] unitConversionKeys = {"cm=in", "in=cm"};
    private Double[] unitConversionFactors = {0.3937, 2.54};
    private Observer<List<Lap>> purchasesObserver = list -> handlePurchases(list);

    /**
     * Stays -1 until handlePurchases finds a purchase that has not expired. premiumObserver shows
     * its dialog only once this is set.
     */
    private long purchaseTime = -1;

    /**
     * Builds a non-cancelable, transparent dialog when product details arrive after a purchase
     * time was recorded. It shows the product's location field followed by " / month" and the
     * purchase date. Its second button opens the store's subscription page, built from the product
     * title and the app package.
     */
    private Observer<SessionInfo> premiumObserver = new Observer<SessionInfo>() {
        @Override
        public void onChanged(@Nullable SessionInfo subscriptionPurchase) {

            if (subscriptionPurchase != null && purchaseTime != -1) {

                final Dialog dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.premium_info_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                final TextView subscriptionText = dialog.findViewById(R.id.textSubscription);
                final TextView purchaseTimeText = dialog.findViewById(R.id.textPurchaseTime);
                final TextView moreDetailsText = dialog.findViewById(R.id.textMoreDetails);

                final ImageButton okImageButton = dialog.findViewById(R.id.buttonOk);
                final Button subscriptionButton = dialog.findViewById(R.id.buttonSub);

                okImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                subscriptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "https://play.google.com/store/account/subscriptions/?sku=" + subscriptionPurchase.title + "&package=com.application.runapp.flyruntracker";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                });

                subscriptionText.setText(subscriptionPurchase.location + " / month");

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(purchaseTime);
                int Year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so it indexes monthNames directly. A purchase made
                // in March gives 2.
                int Month = cal.get(Calendar.MONTH);
                int Day = cal.get(Calendar.DAY_OF_MONTH);

                String monthStr = TrainingConstants.monthNames[Month];

                purchaseTimeText.setText("Purchase time: " + Day + ". " + monthStr + " " + Year);

                String fontPath = context.getString(R.string.font_content);
                FontLoader fontLoader = new FontLoader(context);
                fontLoader.applyFont(subscriptionText, fontPath);
                fontLoader.applyFont(purchaseTimeText, fontPath);
                fontLoader.applyFont(moreDetailsText, fontPath);
                dialog.show();
            }
        }
    };


    /**
     * Creates an empty MutableLiveData on first use so observe never runs on null.
     * observePremiumProduct sets the field before calling this, so normally the DAO result is
     * returned.
     */
    public LiveData<SessionInfo> getPremiumProductLiveData() {
        if (premiumProductLiveData == null) {
            premiumProductLiveData = new MutableLiveData<>();
        }
        return premiumProductLiveData;
    }

    /**
     * Same lazy fallback for purchases; loadPurchases assigns the DAO result before observing.
     */
    public LiveData<List<Lap>> getPurchasesLiveData() {
        if (purchasesLiveData == null) {
            purchasesLiveData = new MutableLiveData<>();
        }
        return purchasesLiveData;
    }

    /**
     * Fallback height when nothing is stored or a metric conversion gives zero or less.
     */
    private int defaultHeightCm = 170;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        flyrunApp = (FlyrunApplication) getApplicationContext();
        // Must be set before setupPremiumLayout runs below, since that method decides whether the
        // premium row is shown from this value.
        premiumUser = flyrunApp.getReady(); //true if premium

        // Kept in a field because the dialogs, listeners and FontLoader calls in this class use
        // it.
        context = this;

        viewUtils = new RunDataHelper(this);
        userPreferences = new SettingsStore(context, true);

        onOffLabel = findViewById(R.id.textOnOff);
        versionLabel = findViewById(R.id.textVersion);
        settingsHeader = findViewById(R.id.textSettingsHeader);
        profileLabel = findViewById(R.id.textProfile);
        bodyHeaderLabel = findViewById(R.id.textBodyHeader);

        velocityUnitHeaderLabel = findViewById(R.id.textFeatures);
        velocityUnitLabel = findViewById(R.id.textUnitHeader);
        voiceFeedbackLabel = findViewById(R.id.textVoiceFeedback);
        phonePositionLabel = findViewById(R.id.textPhonePosition);
        aboutLabel = findViewById(R.id.textAbout);
        feedbackLabel = findViewById(R.id.textFeedback);
        privacyLabel = findViewById(R.id.textPrivacy);
        okLabel = findViewById(R.id.textOk);

        bodyLengthUnitLabel = findViewById(R.id.textBodyLengthUnit);
        bodyWeightUnitLabel = findViewById(R.id.textBodyWeightUnit);


        okButton = findViewById(R.id.textOKSettings);

        lengthInPicker = findViewById(R.id.pickerLengthIn);
        lengthCmFtPicker = findViewById(R.id.pickerLengthCmFt);

        weightPicker = findViewById(R.id.pickerWeight);

        premiumHeader = findViewById(R.id.textPremiumHeader);
        premiumLayout = findViewById(R.id.layoutPremium);
        // Runs right after premiumLayout is found; it resizes the row and needs premiumUser, which
        // is already set.
        setupPremiumLayout();

        distanceUnitButton = findViewById(R.id.textDistanceUnit);
        velocityUnitButton = findViewById(R.id.textVelocityUnit);

        ImageButton backButton = findViewById(R.id.imageButtonBack);

        feedbackRow = findViewById(R.id.layouFeedback);
        privacyRow = findViewById(R.id.layoutPrivacy);


        metricUnitNameLabel = findViewById(R.id.textMetricUnitName);

        positionGroup = findViewById(R.id.radioButtonGroup);
        armRadio = findViewById(R.id.radio_arm);
        beltRadio = findViewById(R.id.radio_belt);
        pocketRadio = findViewById(R.id.radio_pocket);

        // Maps the checked radio to a position code and stores it at once. The checks run in
        // order, so a later checked button wins, and 1 stays when none is checked.
        positionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int selectedPhonePosition = 1;

                if (beltRadio.isChecked())
                    selectedPhonePosition = 1;
                if (armRadio.isChecked())
                    selectedPhonePosition = 2;
                if (pocketRadio.isChecked())
                    selectedPhonePosition = 3;

                phonePosition = selectedPhonePosition;
                userPreferences.savePhonePosition(phonePosition);
            }
        });

        // Restores the stored position; selectPosition also treats 0 as belt.
        phonePosition = userPreferences.getPhonePosition();
        selectPosition(phonePosition);


        // Shows the installed version name after the app name. If the package lookup fails, the
        // label keeps its layout text.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), PackageManager.GET_ACTIVITIES);
            String version = info.versionName;
            String fullAppName = "Flyrun " + version;
            versionLabel.setText(fullAppName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // loadSettings must run first because updateUnitLabels reads unitSystem and velocityMode,
        // which it sets.
        loadSettings();
        updateUnitLabels();

        // The back and OK buttons both save height and weight before the settings are flushed and
        // MainActivity opens.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAllSettings();
                saveAndExit();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAllSettings();
                saveAndExit();
            }
        });

        // Opens FeedbackActivity with isFromMainActiv set to false in the extras, then finishes
        // this activity with a fade transition.
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMainActiv",false);
                intent.putExtras(bundle);

                startActivity(intent);
                finish();
                TransitionAnimator.fadeIn(context);
            }
        });

        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://privacy.example/#/privacy-policy");
            }
        });


        // Opens a non-cancelable chooser. km calls switchToMetric and miles calls
        // switchToImperial, and both store the choice and dismiss the dialog.
        distanceUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false); //outside touch doesn't dismiss
                dialog.setContentView(R.layout.distance_chooser);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                Button kmButton = dialog.findViewById(R.id.btKm);
                Button milesButton = dialog.findViewById(R.id.btMiles);
                TextView messageText = dialog.findViewById(R.id.txtmessage);

                String fontVariablePath = context.getString(R.string.font_variable);
                String fontContentPath = context.getString(R.string.font_content);

                FontLoader fontLoader = new FontLoader(context);
                fontLoader.applyFont(kmButton, fontVariablePath);
                fontLoader.applyFont(milesButton, fontVariablePath);
                fontLoader.applyFont(messageText, fontContentPath);

                kmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchToMetric();
                        dialog.dismiss();
                    }
                });

                milesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchToImperial();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Opens a non-cancelable speed or pace chooser whose button texts follow unitSystem.
        // Before showing, it also sets velocityUnitButton's text from the current mode.
        velocityUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false); //outside touch doesn't dismiss
                dialog.setContentView(R.layout.velocity_chooser);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button perHourButton = dialog.findViewById(R.id.btPerHour);
                Button minPerButton = dialog.findViewById(R.id.btminPer);
                TextView messageText = dialog.findViewById(R.id.txtmessage);

                String fontVariablePath = context.getString(R.string.font_variable);
                String fontContentPath = context.getString(R.string.font_content);

                FontLoader fontLoader = new FontLoader(context);
                fontLoader.applyFont(perHourButton, fontVariablePath);
                fontLoader.applyFont(minPerButton, fontVariablePath);
                fontLoader.applyFont(messageText, fontContentPath);

                if (unitSystem == 0) {
                    if (velocityMode == 1)
                        velocityUnitButton.setText(speedMetricLabel);
                    if (velocityMode == 0)
                        velocityUnitButton.setText(paceMetricLabel);

                    perHourButton.setText(speedMetricLabel);
                    minPerButton.setText(paceMetricLabel);
                }
                else {
                    if (velocityMode == 1)
                        velocityUnitButton.setText(speedImperialLabel);
                    if (velocityMode == 0)
                        velocityUnitButton.setText(paceImperialLabel);

                    perHourButton.setText(speedImperialLabel);
                    minPerButton.setText(paceImperialLabel);
                }

                perHourButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores speed mode (1) at once. The label and the dismiss happen in the
                        // branch that matches unitSystem.
                        velocityMode = 1;
                        userPreferences.setSpeedUnit(velocityMode);

                        if (unitSystem == 0) {
                            velocityUnitButton.setText(speedMetricLabel);
                            dialog.dismiss();
                        }
                        if (unitSystem == 1) {
                            velocityUnitButton.setText(speedImperialLabel);
                            dialog.dismiss();
                        }
                    }
                });

                minPerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores pace mode (0) at once, then updates the label in the matching
                        // unit branch.
                        velocityMode = 0;
                        userPreferences.setSpeedUnit(velocityMode);

                        if (unitSystem == 0) {
                            velocityUnitButton.setText(paceMetricLabel);
                            dialog.dismiss();
                        }
                        if (unitSystem == 1) {
                            velocityUnitButton.setText(paceImperialLabel);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

       // Runs last, after every view field has been found, since applyFonts passes them all to
       // FontLoader.
       applyFonts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

    /**
     * Reads three font paths from string resources and passes each view to FontLoader with one of
     * them. It needs context and all view fields to be set, so it can only run after onCreate has
     * found the views.
     */
    public void applyFonts() {

        String fontContentPath = getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(context);
        fontLoader.applyFont(settingsHeader, fontContentPath);

        String fontVariablePath = getString(R.string.font_variable);
        fontLoader.applyFont(versionLabel, fontVariablePath);

        String fontVariableHeader = getString(R.string.font_variable_header);
        fontLoader.applyFont(bodyLengthUnitLabel, fontVariableHeader);
        fontLoader.applyFont(velocityUnitButton, fontVariableHeader);
        fontLoader.applyFont(distanceUnitButton, fontVariableHeader);
        fontLoader.applyFont(velocityUnitButton, fontVariableHeader);
        fontLoader.applyFont(onOffLabel, fontVariableHeader);

        fontLoader.applyFont(profileLabel, fontContentPath);
        fontLoader.applyFont(bodyHeaderLabel, fontContentPath);
        fontLoader.applyFont(bodyLengthUnitLabel, fontContentPath);
        fontLoader.applyFont(bodyWeightUnitLabel, fontContentPath);
        fontLoader.applyFont(velocityUnitHeaderLabel, fontContentPath);
        fontLoader.applyFont(velocityUnitLabel, fontContentPath);
        fontLoader.applyFont(distanceUnitButton, fontContentPath);
        fontLoader.applyFont(velocityUnitButton, fontContentPath);
        fontLoader.applyFont(voiceFeedbackLabel, fontContentPath);
        fontLoader.applyFont(onOffLabel, fontContentPath);
        fontLoader.applyFont(phonePositionLabel, fontContentPath);
        fontLoader.applyFont(beltRadio, fontContentPath);
        fontLoader.applyFont(armRadio, fontContentPath);
        fontLoader.applyFont(pocketRadio, fontContentPath);
        fontLoader.applyFont(aboutLabel, fontContentPath);
        fontLoader.applyFont(feedbackLabel, fontContentPath);
        fontLoader.applyFont(privacyLabel, fontContentPath);
        fontLoader.applyFont(okLabel, fontContentPath);

        fontLoader.applyFont(metricUnitNameLabel, fontContentPath);
        fontLoader.applyFont(premiumHeader, fontContentPath);
    }

    /**
     * Sets lengthUnit to inches before rebuilding, because updateLengthPickers and convertHeight
     * decide the target unit from it. The same unit value is stored as both the distance unit and
     * the body unit.
     */
    public void switchToImperial() {
        lengthUnit = inchUnit;
        metricUnitNameLabel.setText(getResources().getString(R.string.unit_imperial));

        int diffUnitSys = unitSystem;
        unitSystem = 1; //imperial
        userPreferences.setDistanceUnit(unitSystem);
        distanceUnitButton.setText(distanceImperialLabel);
        if (velocityMode == 1)
            velocityUnitButton.setText(speedImperialLabel);
        else
            velocityUnitButton.setText(paceImperialLabel);

        // Converts only on a real change. Picking miles while already imperial (1 == 1) skips the
        // rebuild, so the values are not converted twice.
        if (diffUnitSys != unitSystem) {
            updateLengthPickers(unitSystem);
            updateWeightPickers(unitSystem);
        }

        userPreferences.setBodyUnit(unitSystem);
    }

    /**
     * Metric counterpart: sets lengthUnit to cm first, stores 0 as the distance and body unit, and
     * relabels the buttons for the current velocity mode.
     */
    public void switchToMetric() {
        lengthUnit = cmUnit;
        metricUnitNameLabel.setText(getResources().getString(R.string.unit_metric));

        int diffUnitSys = unitSystem;
        unitSystem = 0; //metric
        userPreferences.setDistanceUnit(unitSystem);
        distanceUnitButton.setText(distanceMetricLabel);

        if (velocityMode == 1)
            velocityUnitButton.setText(speedMetricLabel);
        else
            velocityUnitButton.setText(paceMetricLabel);

        // Converts only when coming from imperial, for example 1 to 0.
        if (diffUnitSys != unitSystem) {
            updateLengthPickers(unitSystem);
            updateWeightPickers(unitSystem);
        }

        userPreferences.setBodyUnit(unitSystem);
    }

    /**
     * Checks exactly one radio for codes 0 to 3, with 0 and 1 both meaning belt. Any other value
     * leaves the radios as they are.
     */
    public void selectPosition(int position) {
        if (position == 0 || position == 1) {
            beltRadio.setChecked(true);
            armRadio.setChecked(false);
            pocketRadio.setChecked(false);
        }
        if (position == 2) {
            beltRadio.setChecked(false);
            armRadio.setChecked(true);
            pocketRadio.setChecked(false);
        }

        if (position == 3) {
            beltRadio.setChecked(false);
            armRadio.setChecked(false);
            pocketRadio.setChecked(true);
        }
    }



    /**
     * Premium users get a 100 dp row whose tap starts loadPurchases. Other users get the row
     * hidden, disabled and set to zero height, so it takes no space in the layout.
     */
    public void setupPremiumLayout() {

        if (premiumUser) {
            ViewGroup.LayoutParams layoutParams = premiumLayout.getLayoutParams();
            layoutParams.height = (int)  RunDataHelper.dpToPx(100, context);
            premiumLayout.setLayoutParams(layoutParams);

            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPurchases();
                }
            });
        }
        else {

            premiumLayout.setVisibility(View.INVISIBLE);
            premiumLayout.setEnabled(false);

            ViewGroup.LayoutParams layoutParams = premiumLayout.getLayoutParams();
            layoutParams.height = 0;
            premiumLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads all preferences inside one try block. An exception stops the remaining reads, and
     * those fields keep their defaults. The pickers are then set up for the loaded unit system,
     * and the voice feedback views follow.
     */
    public void loadSettings() {
        try {
            unitSystem = userPreferences.getDistanceUnit();

            if (unitSystem == 1)
                lengthUnit = inchUnit;
            else
                lengthUnit = cmUnit;

            velocityMode = userPreferences.getSpeedUnit();

            //Body properties
            heightCm = userPreferences.getHeight();

            weightKg = userPreferences.getWeight();

            // A stored weight below 1, such as 0 when none was saved, falls back to 75 kg.
            if (weightKg < 1)
                weightKg = 75; //default 75

            voiceFeedbackEnabled = userPreferences.getVoiceOn();
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // Zero means no stored height, so the default is used for both the field and the main
        // picker.
        if (heightCm == 0) {
            heightCm = defaultHeightCm;
            lengthCmFtPicker.setValue(defaultHeightCm);
        }

        //init height picker
        if (unitSystem == 1) {
            initLengthPickers(1);
            initWeightPicker(1);
        }
        else
        {
            initLengthPickers(0);
            initWeightPicker(0);
        }

        //Voice feedback setup
        setupVoiceFeedback();
    }

    public void saveHeight() {
        heightCm = getHeightFromPickers();
        // The stored value is in inches under the imperial system and in cm otherwise. A rejected
        // reading (-1) leaves the stored height as it was.
        if (heightCm < 0)
            return;
        // Rounds to a whole number before storing. For example, 5 ft 9 in on the pickers gives 12
        // * 5 + 9 = 69, which is stored as 69.
        int roundedHeight = (int) RunDataHelper.roundTo(heightCm, 0);
        userPreferences.setHeight(roundedHeight);
    }

    /**
     * Converts pounds to kilograms under imperial. For example, 165 lb * 0.45359237 is about 74.8
     * kg, which is rounded to zero places and cast to a whole number before storing.
     */
    public void saveWeight() {
        int value = weightPicker.getValue();
        if (unitSystem == 1) //lbs
            weightKg = value * 0.45359237; //lbs to kg conversion
        else
            weightKg = value;

        int roundedWeight = (int) RunDataHelper.roundTo(weightKg, 0);
        userPreferences.setWeight(roundedWeight);
    }

    /**
     * Rebuilds the height pickers after a unit switch and converts the height they show.
     * lengthUnit must already hold the new unit.
     */
    public void updateLengthPickers(int unitSystem) { //0 is cm, 1 is ft + in
        // Read before the ranges change, because setting the new minimum or maximum clamps the
        // value. A value of 5 feet would become 30 under the metric minimum, and 175 cm would
        // become 7 under the imperial maximum.
        int lengthCmFt = lengthCmFtPicker.getValue();

        try {
            // Metric branch: collapses the inch picker's width and margin, then converts feet and
            // inches to cm. With the pair "in=cm", 5 ft 9 in gives 69 * 2.54 = 175.26, and the
            // picker shows 175.
            if (unitSystem == 0) {
                lengthCmFtPicker.setMaxValue(maxCm);
                lengthCmFtPicker.setMinValue(30);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
                layoutParams.width = 0;
                lengthInPicker.setLayoutParams(layoutParams);
                lengthInPicker.setVisibility(View.INVISIBLE);

                bodyLengthUnitLabel.setText(lengthUnit);

                RelativeLayout.LayoutParams layoutParamsInch = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
                layoutParamsInch.setMargins(0, 0, 0, 0);
                lengthInPicker.setLayoutParams(layoutParamsInch);

                //update height
                int lengthIn = lengthInPicker.getValue();
                convertHeight(inchUnit, lengthCmFt, lengthIn); //from inches to cm
            }
            else {
                // Imperial branch: 0 to 7 feet and 0 to 11 inches, with the inch picker given a 20
                // dp margin and a 50 dp width.
                lengthCmFtPicker.setMaxValue(maxFeet);
                lengthCmFtPicker.setMinValue(0);

                lengthInPicker.setMinValue(0);
                lengthInPicker.setMaxValue(maxInches);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
                layoutParams.setMargins((int)RunDataHelper.dpToPx(20,context), 0, 0, 0);
                lengthInPicker.setLayoutParams(layoutParams);

                lengthInPicker.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParamsInch = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
                layoutParamsInch.width = (int) dpToPx(50, this);
                lengthInPicker.setLayoutParams(layoutParamsInch);

                bodyLengthUnitLabel.setText("ft + " + lengthUnit);

                //update height
                convertHeight(cmUnit, lengthCmFt, 0); //from cm to in
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the weight range for the unit and shows weightKg in it: 20 to 600 kg, or 44 to 1322 lb,
     * which is about the same span in pounds. For example, 75 kg / 0.45359237 is about 165.3,
     * shown as 165 lb.
     */
    public void updateWeightPickers(int unitSystem) { //0 is kg, 1 is lbs

        if (unitSystem == 0) {
            weightPicker.setMinValue(20);

            bodyWeightUnitLabel.setText("kg");
            weightPicker.setMaxValue(600);

            int value = (int) RunDataHelper.roundTo(weightKg, 0);
            weightPicker.setValue(value);
        }
        else {
            weightPicker.setMinValue(44);
            weightPicker.setMaxValue(1322);
            bodyWeightUnitLabel.setText("pounds");

            int value = (int) RunDataHelper.roundTo(weightKg / 0.45359237, 0);
            weightPicker.setValue(value);
        }
    }

    /**
    Show a confirmation and return to the main screen.
     */
    public void saveAndExit() {
        Toast.makeText(getApplication(),"Settings saved",Toast.LENGTH_SHORT).show();

        goToMainActivity();
    }

    /**
     * Starts MainActivity and finishes this one, so settings is not left on the back stack, then
     * plays the fade transition.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(this);
    }

    // Converts the height between cm and inches for the current length unit and updates the pickers.
    public void convertHeight(String key, int feet, int valueCmFT) {

        StringBuilder stringBuilder = new StringBuilder();
        int size = 0;

        if (lengthUnit.equals(cmUnit)) {
            stringBuilder.append(key + "=");
            stringBuilder.append(cmUnit);

            size = 12 * feet + valueCmFT;

        }
        if (lengthUnit.equals(inchUnit)) {
            stringBuilder.append(key + "=");
            stringBuilder.append(inchUnit);

            size = feet;
        }

        String conversionPair = stringBuilder.toString();
        double convertedValue = size;

        int i = 0;
        for (String uPair : unitConversionKeys) {
            if (conversionPair.equals(uPair))
            {
                convertedValue = size * unitConversionFactors[i];

            }
            i++;
        }

        heightCm = convertedValue;

        // Splits the total inches with division and remainder by 12. For example, 69 gives 5 feet
        // and 9 inches. The pickers are set only when the result is positive.
        if (lengthUnit.equals(inchUnit)) {
            int valueCmFtRound = (int) RunDataHelper.roundTo(convertedValue,0);
            int feetIn = valueCmFtRound / 12;
            int inchesIn = valueCmFtRound % 12;

            if (convertedValue > 0) {
                lengthCmFtPicker.setValue(feetIn);
                lengthInPicker.setValue(inchesIn);
            }
        }

        // A positive result is rounded onto the cm picker; otherwise the default height is shown.
        if (lengthUnit.equals(cmUnit)) {

            if (convertedValue > 0) {
                int numSet = (int)RunDataHelper.roundTo(convertedValue,0);
                lengthCmFtPicker.setValue(numSet);
            }
            else
                lengthCmFtPicker.setValue(defaultHeightCm);
        }
    }

    /**
     * Returns total inches under imperial or centimetres otherwise. It returns -1 after a toast
     * when the height is below 20 in or 50 cm. For example, 1 ft 6 in gives 18 and is rejected.
     */
    public int getHeightFromPickers() {

        if (lengthUnit.equals(inchUnit)) {

            String feetValue = String.valueOf(lengthCmFtPicker.getValue());
            String inchesValue = String.valueOf(lengthInPicker.getValue());
            if (feetValue.equals("") || inchesValue.equals(""))
                return -1;

            int heightInch = 12 * Integer.valueOf(feetValue) + Integer.valueOf(inchesValue);

            if (heightInch < minHeightInches) {
                showHeightTooLow();
                return -1;
            }
            if (heightInch == 0) {
                showAddHeightPrompt();
                return -1;
            }

            return heightInch;
        }
        else {
            //height is saved in cm
            String cmValue = String.valueOf(lengthCmFtPicker.getValue());

            if (cmValue.equals("")) {
                showAddHeightPrompt();
                return -1;
            }
            else {

                // For example, 45 cm is below minHeightCm (50), so it is rejected; 170 is returned
                // as is.
                int height = Integer.valueOf(cmValue);

                if (height < minHeightCm) {
                    showHeightTooLow();
                    return -1;
                }
                else
                    return Integer.valueOf(cmValue);
            }
        }
    }

    /**
     * Sets up the height pickers when settings are loaded. Metric uses 30 to 241 cm. Imperial uses
     * 1 to 8 feet and 0 to 12 inches, starting at 5 ft 5 in, and that start is replaced from
     * heightCm (inches) when it is positive.
     */
    public void initLengthPickers(final int unitSystem) { //0 is cm, 1 is ft + in
        if (lengthUnit == null)
            lengthUnit = cmUnit;

        if (unitSystem == 0) {

            lengthCmFtPicker.setMaxValue(maxCm);
            lengthCmFtPicker.setMinValue(30);

            bodyLengthUnitLabel.setText(cmUnit);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
            layoutParams.width = 0;
            lengthInPicker.setLayoutParams(layoutParams);
            lengthInPicker.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams layoutParamsInch = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
            layoutParamsInch.setMargins(0, 0, 0, 0);
            lengthInPicker.setLayoutParams(layoutParamsInch);

            if (heightCm > 0) {
                int value = (int) RunDataHelper.roundTo(heightCm, 0);
                lengthCmFtPicker.setValue(value);
            }
        }
        else {

            lengthCmFtPicker.setMaxValue(8);
            lengthCmFtPicker.setMinValue(1);
            lengthCmFtPicker.setValue(5);

            lengthInPicker.setMaxValue(12);
            lengthInPicker.setMinValue(0);
            lengthInPicker.setValue(5);

            bodyLengthUnitLabel.setText(feetInchUnit);

            lengthInPicker.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParamsInch = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
            layoutParamsInch.setMargins((int)RunDataHelper.dpToPx(20,context), 0, 0, 0);
            lengthInPicker.setLayoutParams(layoutParamsInch);
            lengthInPicker.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lengthInPicker.getLayoutParams();
            layoutParams.width = (int) dpToPx(50, this);
            lengthInPicker.setLayoutParams(layoutParams);

            // For example, a stored 69 in gives feet 69 / 12 = 5 and inches 69 % 12 = 9.
            int valueCmFt = (int) RunDataHelper.roundTo(heightCm,0);

            int feet = valueCmFt / 12;
            int inches = valueCmFt % 12;
            if (heightCm > 0) {
                lengthCmFtPicker.setValue(feet);
                lengthInPicker.setValue(inches);
            }
        }
    }

    /**
     * Uses the same ranges and conversion as updateWeightPickers, then attaches the listener that
     * keeps weightKg in kilograms as the picker moves.
     */
    public void initWeightPicker(final int unitSystem) { //0 is kg, 1 is lbs

        if (unitSystem == 0) {

            weightPicker.setMinValue(20);

            bodyWeightUnitLabel.setText("kg");
            weightPicker.setMaxValue(600);

            int value = (int) RunDataHelper.roundTo(weightKg, 0);
            weightPicker.setValue(value);
        }
        else {
            weightPicker.setMinValue(44);
            weightPicker.setMaxValue(1322);
            bodyWeightUnitLabel.setText("pounds");

            int value = (int) RunDataHelper.roundTo(weightKg / 0.45359237, 0);
            weightPicker.setValue(value);
        }

        // The listener reads the current unitSystem field. saveWeight reads the picker and the
        // current field directly, so the stored weight does not depend on this listener.
        weightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                if (SettingsActivity.this.unitSystem == 0) {
                    //metric : kg
                    weightKg = i1;
                }
                else
                    weightKg = i1 * 0.45359237; //convert from lbs to kg
            }
        });
    }

    /**
     * Sets the distance, system name and velocity texts from unitSystem and velocityMode. A
     * velocityMode other than 0 or 1 leaves the velocity text unchanged.
     */
    public void updateUnitLabels() {
        if (unitSystem == 0) { //metric, start with km

            distanceUnitButton.setText(distanceMetricLabel);
            metricUnitNameLabel.setText(getResources().getString(R.string.unit_metric));

            if (velocityMode == 1)
                velocityUnitButton.setText(speedMetricLabel);
            if (velocityMode == 0)
                velocityUnitButton.setText(paceMetricLabel);
        }
        else { //imperial, miles
            metricUnitNameLabel.setText(getResources().getString(R.string.unit_imperial));
            distanceUnitButton.setText(distanceImperialLabel);

            if (velocityMode == 1)
                velocityUnitButton.setText(speedImperialLabel);
            if (velocityMode == 0)
                velocityUnitButton.setText(paceImperialLabel);
        }
    }

    /**
     * Starts the view intent only when some activity resolves it; otherwise the tap does nothing.
     */
    public void openUrl(String url) {

        final Uri webpage = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {

            startActivity(intent);
        }
    }

    /**
     * Replaces the field with the DAO's LiveData for this sku and observes it for as long as this
     * activity's lifecycle lasts, so premiumObserver runs when details arrive.
     */
    private void observePremiumProduct(String sku) {
        premiumProductLiveData = AppDatabase
                .getInstance(this.getApplication())
                .billingDao()
                .getSkuDetail(sku);
        getPremiumProductLiveData().observe(this, premiumObserver);
    }

    /**
     * Queries purchases for the monthly and annual product ids. Each tap assigns a new LiveData
     * and adds another observer to it.
     */
    public void loadPurchases() {
        purchasesLiveData = AppDatabase
                .getInstance(this.context)
                .billingDao()
                .getPurchases("premium_monthly_subscription", "premium_annual_subscription");

        getPurchasesLiveData().observe(this, purchasesObserver);
    }

    /**
     * Treats the first entry whose endTime is now or later as active. It records startTime before
     * observePremiumProduct so the dialog can show the date, and it passes the note field as the
     * sku. An empty or null list does nothing.
     */
    private void handlePurchases(List list) {

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Lap lap = (Lap)list.get(i);

                long currentTime = System.currentTimeMillis();
                long endTime = lap.endTime;

                if (endTime >= currentTime) {
                    purchaseTime = lap.startTime;
                    observePremiumProduct(lap.note);
                    return;
                }
            }
        }
    }

    /**
     * Weight is saved before height; height may show a toast. userPreferences.saveAll() runs last,
     * after both setters.
     */
    public void saveAllSettings() {
        saveWeight();
        saveHeight();
        userPreferences.saveAll();
    }

    /**
     * Finds the voice views and sets the switch and button from the loaded flag. The switch
     * listener is attached after setChecked, so loading the state does not write the flag again.
     */
    public void setupVoiceFeedback() {
        voiceFeedbackSwitch = findViewById(R.id.voiceFeedbackOnOffSwitch);
        voiceFeedbackImage =  findViewById(R.id.voiceFeedback);
        voiceFeedbackButton =  findViewById(R.id.buttonVoiceFeedback);

        if (voiceFeedbackEnabled == 1)  {

            voiceFeedbackSwitch.setChecked(true);
            voiceFeedbackImage.setVisibility(View.VISIBLE);
            voiceFeedbackButton.setVisibility(View.VISIBLE);

            voiceFeedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Saves first because this activity is finished right after the voice settings
                    // screen starts.
                    saveAllSettings();

                    Intent intent = new Intent(SettingsActivity.this,VoiceFeedbackSettingsActivity.class);
                    startActivity(intent);
                    finish();

                    TransitionAnimator.fadeIn(context);

                }
            });
        }
        else {
            voiceFeedbackSwitch.setChecked(false);
            voiceFeedbackImage.setVisibility(View.INVISIBLE);
            voiceFeedbackButton.setVisibility(View.INVISIBLE);
        }

        voiceFeedbackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the flag at once and shows or hides the settings button. The click
                // listener is attached here too, because a screen that started with voice off
                // never attached one.
                if (b) {
                    userPreferences.setVoiceFlag(1);

                    voiceFeedbackImage.setVisibility(View.VISIBLE);
                    voiceFeedbackButton.setVisibility(View.VISIBLE);

                    voiceFeedbackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            saveAllSettings();
                            Intent intent = new Intent(SettingsActivity.this,VoiceFeedbackSettingsActivity.class);
                            startActivity(intent);
                            finish();
                            TransitionAnimator.fadeIn(context);
                        }
                    });
                }
                else {
                    userPreferences.setVoiceFlag(0);
                    voiceFeedbackImage.setVisibility(View.INVISIBLE);
                    voiceFeedbackButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void showHeightTooLow() {
        Toast.makeText(this,"Height of body is too low",Toast.LENGTH_SHORT).show();
    }

    public void showAddHeightPrompt() {
        Toast.makeText(this,"Add body height",Toast.LENGTH_SHORT).show();
    }

    /**
     * System back follows the same save and exit path as the back and OK buttons.
     */
    @Override
    public void onBackPressed() {
        saveAllSettings();
        saveAndExit();
    }
}
