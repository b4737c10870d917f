/*
 * Shows two saved measurements side by side, each with a date label, a value, a progress bar and a
 * value color, and opens a comparison screen for the pair. onCreateView loads the pair from
 * DateTextFormatter.buildMeasurements, reads the premium flag from the MainActivity host and fills
 * the views. The compare button calls openCompare, which checks both counts before starting
 * CompareActivity and finishing the host.
 */
package com.application.runapp.flyruntracker.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.chart.ColorPalette;
import com.application.runapp.flyruntracker.chart.DateTextFormatter;
import com.application.runapp.flyruntracker.model.Measurement;
import com.application.runapp.flyruntracker.ui.activities.CompareActivity;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;

public class TwoProgressFragment extends Fragment {
    /**
     * Read by index. Entry 0 fills the "second" views and entry 1 fills the "first" views.
     */
    Measurement[] results;
    private ImageButton compareButton;
    private boolean mainActivityFlag;
    private TextView pointsText;
    private TextView pointsFirstText;
    private TextView scoresText;
    private TextView firstScoreText;
    private TextView secondDateText;
    private TextView firstDateText;
    private TextView secondUnitText;
    private TextView firstUnitText;

    public void openCompare(){
        // Both counts must be above zero. They are passed to CompareActivity as resultIdFirst and
        // resultIdSecond, the host is finished, and a fade transition runs.
        if (results != null&& results[0].getCount()>0 && results[1].getCount()>0) {
            Bundle idsResults = new Bundle();
            idsResults.putString("Activity", "MainActivity");
            idsResults.putInt("resultIdFirst", results[0].getCount());
            idsResults.putInt("resultIdSecond", results[1].getCount());
            Intent comparingInt = new Intent(getContext(), CompareActivity.class);
            comparingInt.putExtras(idsResults);
            startActivity(comparingInt);
            getActivity().finish();
            TransitionAnimator.fadeIn(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        results = DateTextFormatter.buildMeasurements(getContext());
        // The cast requires MainActivity as host; any other activity throws ClassCastException.
        mainActivityFlag = ((MainActivity)getActivity()).isPremium();
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_two_progress, container, false);
        firstScoreText = (TextView) rootView.findViewById(R.id.textScoresFirst);
        scoresText = (TextView) rootView.findViewById(R.id.textScores);
        secondUnitText = (TextView) rootView.findViewById(R.id.textSecondPointsUnit);
        firstUnitText = (TextView) rootView.findViewById(R.id.textFirstPointsUnit);
        secondDateText = (TextView) rootView.findViewById(R.id.textSecondDate);
        firstDateText = (TextView) rootView.findViewById(R.id.textFirstDate);
        ProgressBar progressBarResult = (ProgressBar) rootView.findViewById(R.id.progressSecondResult);
        ProgressBar progressBarResultFirst = (ProgressBar) rootView.findViewById(R.id.progressFirstResult);
        pointsText = (TextView) rootView.findViewById(R.id.textPoints);
        pointsFirstText = (TextView) rootView.findViewById(R.id.textPointsFirst);
        ImageView arrowBoth = (ImageView) rootView.findViewById(R.id.arrow_progress);
        ImageView arrowRun = (ImageView) rootView.findViewById(R.id.arrow_meter_run);
        compareButton = (ImageButton)rootView.findViewById(R.id.buttonTwoComp);

        secondDateText.setText(results[0].getLabel());
        firstDateText.setText(results[1].getLabel());
        pointsText.setText(results[0].getValue()+"");
        pointsFirstText.setText(results[1].getValue()+"");
        // The list holds results[1] then results[0], matching the first/second order of the views.
        List<Double> pointsList = new ArrayList<Double>();
        pointsList.add(results[1].getValue());
        pointsList.add(results[0].getValue());
        DateTextFormatter.updateArrows(arrowBoth, arrowRun, pointsList,10.0);
        ColorPalette filledPalet = new ColorPalette(10, getActivity());

        // Converts a value on a 0–10 scale to a percentage of the bar's 100 maximum, e.g. 7.3
        // becomes 73.
        int progressSection =  (int)((results[0].getValue()/10.0)*100);

        progressBarResult.setMax(100);
        progressBarResult.setProgress(progressSection);

        // The palette index is the percentage's tens digit minus one, floored at 0. For example 73
        // gives 6, 5 gives 0 (not -1), and 100 gives 9.
        int colorSection = ((progressSection/10)-1)>=0? progressSection/10-1: 0;
        int pointsColor = filledPalet.colorAt(colorSection);
        pointsText.setTextColor(pointsColor);

        // The same percentage and color mapping is applied to results[1] for the first bar and its
        // text.
        progressSection =  (int)((results[1].getValue()/10.0)*100);
        colorSection = ((progressSection/10)-1)>=0? progressSection/10-1: 0;
        pointsColor = filledPalet.colorAt(colorSection);
        pointsFirstText.setTextColor(pointsColor);

        progressBarResultFirst.setProgress(progressSection);
        progressBarResultFirst.setMax(100);

        // The tap only calls openCompare, which does nothing unless both measurements have
        // positive counts.
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompare();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
