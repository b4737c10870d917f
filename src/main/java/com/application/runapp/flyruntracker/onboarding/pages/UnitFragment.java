/*
 * Onboarding page with two toggle buttons for metric and imperial units. Each selection calls
 * setGoal on UserProfileActivity, 0 for metric and 1 for imperial, and swaps the backgrounds and
 * text colours of the two option layouts; the fragment itself keeps no record of the choice.
 * onCreateView binds the views, loads both background drawables, selects metric, then wires the
 * buttons.
 */
package com.application.runapp.flyruntracker.onboarding.pages;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ui.activities.UserProfileActivity;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.facebook.FacebookSdk;

/**
 * Onboarding page where the user is prompted to select between Metric and Imperial units.
 */

public class UnitFragment extends Fragment {
    private ImageButton metricButton, imperialButton;
    private RelativeLayout metricLayout, imperialLayout;
    private TextView metricText, imperialText;
    private TextView nextText, guideText;
    private View rootView;
    /**
     * Shared by the two layouts: each selection gives one the selected drawable and the other the
     * unselected one.
     */
    private Drawable selectedBackground, unselectedBackground;
    public UnitFragment() {
    }

    /**
     * Applies the font_content font to both option labels and the navigation texts.
     */
    public void applyFont() {
        String fontName = getActivity().getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(getContext());
        //  Metric and Imperial Units Button Fonts
        fontLoader.applyFont(imperialText, fontName);
        fontLoader.applyFont(metricText, fontName);
        //  Next and Guide Button Fonts
        fontLoader.applyFont(nextText, fontName);
        fontLoader.applyFont(guideText, fontName);
    }

    /**
     * Requires attachment to a UserProfileActivity and an onCreateView that has bound both layouts
     * and loaded both drawables.
     */
    public void selectImperial() {
        ((UserProfileActivity) getActivity()).setGoal(1);

        imperialLayout.setBackground(selectedBackground);
        metricLayout.setBackground(unselectedBackground);

        imperialText.setTextColor(ContextCompat.getColor(getContext(), R.color.selectedUnit));
        metricText.setTextColor(ContextCompat.getColor(getContext(), R.color.unSelectedUnit));

    }

    /**
     * Mirror of selectImperial with the two options' roles swapped.
     */
    public void selectMetric() {
        ((UserProfileActivity) getActivity()).setGoal(0);

        metricLayout.setBackground(selectedBackground);
        imperialLayout.setBackground(unselectedBackground);

        metricText.setTextColor(ContextCompat.getColor(getContext(), R.color.selectedUnit));
        imperialText.setTextColor(ContextCompat.getColor(getContext(), R.color.unSelectedUnit));


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile_unit, container, false);
        }
        imperialButton = (ImageButton) rootView.findViewById(R.id.buttonImperial);
        metricButton = (ImageButton) rootView.findViewById(R.id.buttonMetric);

        imperialLayout = (RelativeLayout) rootView.findViewById(R.id.layoutImperial);
        metricLayout = (RelativeLayout) rootView.findViewById(R.id.layoutMetric);

        imperialText = (TextView) rootView.findViewById(R.id.textImperial);
        metricText = (TextView) rootView.findViewById(R.id.textMetric);

        nextText = (TextView) rootView.findViewById(R.id.textNext);
        guideText = (TextView) rootView.findViewById(R.id.textGuide);

        // Both drawables come from the application context that FacebookSdk returns, not from the
        // fragment's own context.
        selectedBackground = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.unit_selected_bg);
        unselectedBackground = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.unit_unselected_bg);

        // Runs on every onCreateView, so recreating the view resets the page to metric and calls
        // setGoal(0), even after imperial was chosen.
        selectMetric();
        imperialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImperial();
            }
        });

        metricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMetric();
            }
        });
        // Fonts are applied once every text view is bound.
        applyFont();
        return rootView;
    }
}
