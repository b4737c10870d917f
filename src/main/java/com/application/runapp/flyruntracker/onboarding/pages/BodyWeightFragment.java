/*
 * Onboarding page that picks a body weight in kilograms or pounds and reports it to
 * UserProfileActivity in whole kilograms. onCreateView binds the views and calls setUnit with the
 * activity's getGoal() value; applyUnits sets the picker's range and value from weightKg, installs
 * a change listener and reports the shown weight once. Only unit 1 selects pounds; every other
 * value falls back to kilograms.
 */
package com.application.runapp.flyruntracker.onboarding.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ui.activities.UserProfileActivity;
import com.application.runapp.flyruntracker.util.FontLoader;

public class BodyWeightFragment extends Fragment {
    private NumberPicker weightPicker; //in kg or pounds
    private TextView unitText;
    private TextView prevText, nextText, guideText;

    private View rootView;

    //  User selected Weight. We assume it to be in kg.
    private int weightKg = 65;

    /**
     * Does nothing until onCreateView has bound weightPicker. The two ranges match: 20 kg is about
     * 44.09 lb and 600 kg about 1322.8 lb, truncated to 44 and 1322.
     */
    public void applyUnits(int unitMode) {
        if (weightPicker != null) {
            weightPicker.setMinValue(0);
            if (unitMode == 0) {
                // kg
                unitText.setText("kg");
                weightPicker.setMaxValue(600);
                weightPicker.setMinValue(20);
                weightPicker.setValue(weightKg);
            } else {
                // pounds
                weightPicker.setMaxValue(1322);
                weightPicker.setMinValue(44);
                unitText.setText("pounds");
                // Truncating division: the default 65 kg is 143.3 lb, shown as 143.
                int value = (int) (weightKg / 0.45359237); // uses the fact that 1 pound = 0,45359237 kg
                weightPicker.setValue(value);
            }

            // Each call installs a fresh listener that captures this call's unitMode; it reads i2,
            // the picker's new value.
            weightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                    if (unitMode == 0) { //  Metric Unit
                        weightKg = i2;
                        ((UserProfileActivity) getActivity()).setSelectedWeight(weightKg);
                    } else {
                        // Converting back also truncates: 143 lb is 64.86 kg, stored as 64, so 65
                        // kg shown in pounds and read back becomes 64.
                        weightKg = (int) (i2 * 0.45359237);
                        ((UserProfileActivity) getActivity()).setSelectedWeight(weightKg);
                    }
                }
            });
            // setValue fires no listener, so the weight shown is handed to the activity here
            ((UserProfileActivity) getActivity()).setSelectedWeight(unitMode == 0 ? weightKg : (int) (weightPicker.getValue() * 0.45359237));
        }
    }

    /**
     * Applies the font_content font to the navigation texts and the unit label; needs the lookups
     * done in onCreateView.
     */
    public void applyFont() {
        String fontName = getActivity().getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(getContext());
        fontLoader.applyFont(prevText, fontName);
        fontLoader.applyFont(nextText, fontName);
        fontLoader.applyFont(guideText, fontName);
        fontLoader.applyFont(unitText, fontName);
    }

    public void setUnit(int unit) {
        if (unit == 1) {
            applyUnits(1);
        } else {
            //  Default: metric units
            applyUnits(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile_bodyweight, container, false);
        }

        weightPicker = (NumberPicker) rootView.findViewById(R.id.pickerWeight);
        prevText = (TextView) rootView.findViewById(R.id.textPrev);
        nextText = (TextView) rootView.findViewById(R.id.textNext);
        guideText = (TextView) rootView.findViewById(R.id.textGuide);
        unitText = (TextView) rootView.findViewById(R.id.textBodyWeightUnit);

        setUnit(((UserProfileActivity) getActivity()).getGoal());
        applyFont();
        return rootView;
    }
}
