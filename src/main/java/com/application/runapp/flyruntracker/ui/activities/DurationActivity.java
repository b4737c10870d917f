/*
 * Shows the coach level it is started with and waits for Start. Start opens the phone placement
 * screen with mode_just_run set and finishes this screen. Back starts the hub afresh instead of
 * returning to the previous screen.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

/**
 * Coach challenge at the level RunningCoachActivity sends in "level"; Start goes on into the run
 * flow at the phone placement screen, back returns to the hub.
 */
public class DurationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duration);

        // A launch without the extra shows level 1.
        int level = getIntent().getIntExtra("level", 1);
        ((TextView) findViewById(R.id.textLevel)).setText(getString(R.string.coach_level, level));

        Button start = (Button) findViewById(R.id.buttonStart);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DurationActivity.this, PhoneHoldingActivity.class);
                // This flag is the only extra passed on, so the chosen level does not reach the
                // run flow.
                intent.putExtra("mode_just_run", true);
                startActivity(intent);
                // Finishing removes this screen from the back stack once the run flow starts.
                finish();
                TransitionAnimator.fadeIn(DurationActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts a new hub rather than going back to the coach screen, and finish removes
        // this screen. The hub's own back then leaves the app.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        TransitionAnimator.fadeIn(this);
    }
}
