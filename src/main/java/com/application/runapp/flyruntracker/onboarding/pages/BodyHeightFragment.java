/*
 * Onboarding page that lets the user pick a body height in centimetres on one picker or in feet
 * and inches on two, and reports it to UserProfileActivity in whole centimetres. onCreateView
 * binds the views and calls setUnit with the activity's getGoal() value; setUnit sets ranges and
 * starting values through applyUnitMode, attaches the change listeners, then reports the shown
 * height once. heightCm is the shared state: applyUnitMode reads it to seed the pickers, while
 * setUnit and the listeners overwrite it. The fragment must be attached to a UserProfileActivity,
 * since each report casts getActivity() to it.
 */
package com.application.runapp.flyruntracker.onboarding.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.ui.activities.UserProfileActivity;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;

public class BodyHeightFragment extends Fragment {
    private NumberPicker cmFtPicker, inchPicker;
    private TextView unitLabel;
    private TextView prevText, nextText, guideText;
    private View rootView;
    private int unit; //  Unit  = 0 : cm Unit  = 1 : feet and inches
    /**
     * Height in whole centimetres; the pickers are seeded from it only when it is positive, and
     * every picker change rewrites it.
     */
    private int heightCm = TrainingConstants.getMaxCadence();
    /**
     * Upper bound of the centimetre picker; the lower bound is fixed at 30.
     */
    private final int maxHeightCm = TrainingConstants.getMaxDuration();
    private String cmUnit = "cm";
    private String ftInUnit = "ft + in";
    private String lastUnit = "";
    private RunDataHelper displayUtils;

    public BodyHeightFragment() {

    }

    /**
     * Any unitMode other than 0 selects feet and inches. Nothing happens until onCreateView has
     * bound cmFtPicker; unitLabel and inchPicker are expected to be bound with it.
     */
    public void applyUnitMode(int unitMode) {
        if (lastUnit == null) {
            lastUnit = cmUnit;
        }

        if (cmFtPicker != null) {
            if (unitMode == 0) {
                // cm
                cmFtPicker.setMaxValue(maxHeightCm);
                cmFtPicker.setMinValue(30);

                unitLabel.setText(cmUnit);

                // In centimetre mode the inch picker gets zero width and no margins and is hidden,
                // so it takes no room in the RelativeLayout.
                RelativeLayout.LayoutParams inchParams = (RelativeLayout.LayoutParams) inchPicker.getLayoutParams();
                inchParams.width = 0;
                inchPicker.setLayoutParams(inchParams);
                inchPicker.setVisibility(View.INVISIBLE);
                inchParams = (RelativeLayout.LayoutParams) inchPicker.getLayoutParams();
                inchParams.setMargins(0, 0, 0, 0);
                inchPicker.setLayoutParams(inchParams);

                if (heightCm > 0) {
                    cmFtPicker.setValue(heightCm);
                }
            } else {
                // feet
                cmFtPicker.setMaxValue(8);
                cmFtPicker.setMinValue(1);
                cmFtPicker.setValue(5);

                inchPicker.setMaxValue(12);
                inchPicker.setMinValue(0);
                inchPicker.setValue(5);

                unitLabel.setText(ftInUnit);

                inchPicker.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams inchParams = (RelativeLayout.LayoutParams) inchPicker.getLayoutParams();
                // Undoes the centimetre-mode collapse: a left margin of 20.0F through
                // RunDataHelper.dpToPx and a width of 50.0F through SettingsActivity.dpToPx.
                inchParams.setMargins((int) RunDataHelper.dpToPx(20.0F, getContext()), 0, 0, 0);
                inchPicker.setLayoutParams(inchParams);
                inchPicker.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pickerFtLayoutParams = (RelativeLayout.LayoutParams) inchPicker.getLayoutParams();
                pickerFtLayoutParams.width = (int) SettingsActivity.dpToPx(50.0F, getContext());
                inchPicker.setLayoutParams(pickerFtLayoutParams);

                if (heightCm > 0) {
                    // The stored height is in cm, convert it to feet and inches
                    int totalInches = (int) (heightCm / 2.54);
                    int feet = totalInches / 12;
                    int inch = totalInches % 12;

                    cmFtPicker.setValue(feet);
                    inchPicker.setValue(inch);
                }
            }
        }
    }

    public void applyFont() {
        String fontName = getActivity().getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(getContext());
        fontLoader.applyFont(unitLabel, fontName);
        fontLoader.applyFont(prevText, fontName);
        fontLoader.applyFont(nextText, fontName);
        fontLoader.applyFont(guideText, fontName);
    }

    public void setUnit(int unitType) {
        // setValueListeners picks its listeners from this field, so the assignment must come
        // before that call.
        unit = unitType;
        if (unitType == 0) {
            applyUnitMode(0);
        } else {
            applyUnitMode(1);
        }

        // Listeners are attached after the values are set. NumberPicker.setValue does not fire
        // onValueChange, so the height shown is handed to the activity here, as the listeners do.
        setValueListeners();
        if (cmFtPicker != null) {
            // Recomputes heightCm from what the pickers show, truncating: 5 ft 8 in is 152.4 +
            // 20.32 = 172.72, stored as 172, so 175 cm shown in feet and read back reports 172.
            heightCm = unit == 0 ? cmFtPicker.getValue() : (int) ((cmFtPicker.getValue() * 30.48) + (inchPicker.getValue() * 2.54));
            ((UserProfileActivity) getActivity()).setSelectedLength(heightCm);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated once per fragment instance and reused afterwards, but the
        // lookups and setUnit rerun on each call, so values and listeners are applied again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile_bodyheight, container, false);
        }
        displayUtils = new RunDataHelper(getContext());

        unitLabel = (TextView) rootView.findViewById(R.id.textBodyLengthUnit);
        inchPicker = (NumberPicker) rootView.findViewById(R.id.pickerLengthIn);
        cmFtPicker = (NumberPicker) rootView.findViewById(R.id.pickerLengthCmFt);

        prevText = (TextView) rootView.findViewById(R.id.textPrev);
        nextText = (TextView) rootView.findViewById(R.id.textNext);
        guideText = (TextView) rootView.findViewById(R.id.textGuide);

        setUnit(((UserProfileActivity) getActivity()).getGoal());
        applyFont();
        return rootView;
    }

    /**
     * In centimetre mode only cmFtPicker gets a listener; in feet mode both pickers do, and each
     * recomputes from both current values, so either change updates heightCm.
     */
    public void setValueListeners() {
        if (cmFtPicker != null && inchPicker != null) {
            if (unit == 0) {
                cmFtPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                        int cm = cmFtPicker.getValue();
                        heightCm = cm;
                        ((UserProfileActivity) getActivity()).setSelectedLength(cm);
                    }
                });
            } else {
                cmFtPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                        int feet = cmFtPicker.getValue();
                        int inch = inchPicker.getValue();
                        // For example 6 ft 0 in gives 182.88, stored as 182.
                        double cm = (feet * 30.48) + (inch * 2.54);
                        heightCm = (int) cm;
                        ((UserProfileActivity) getActivity()).setSelectedLength(heightCm);

                    }
                });

                inchPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                        int feet = cmFtPicker.getValue();
                        int inch = inchPicker.getValue();
                        double cm = (feet * 30.48) + (inch * 2.54);
                        heightCm = (int) cm;
                        ((UserProfileActivity) getActivity()).setSelectedLength(heightCm);
                    }
                });
            }
        }
    }
}
