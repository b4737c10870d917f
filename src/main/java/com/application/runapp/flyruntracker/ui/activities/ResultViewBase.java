package com.application.runapp.flyruntracker.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the result screen: sets the layout first, then lets the subclass read its views and extras.
 */
public abstract class ResultViewBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
        initialize();
    }

    /***
     * Inflates activity layout.
     */
    protected abstract void inflateLayout();

    /**
     * Reads the views and the launching extras.
     */
    public abstract void initialize();
}
