package com.application.runapp.flyruntracker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Result pages: inflates getLayoutId(), binds the views with the fragment's arguments, then loads
 * the data once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    /**
     * The Bundle is the fragment's arguments, where the host put the result data.
     */
    protected abstract void initViews(View view, Bundle bundle);

    /**
     * Runs after initViews, with the saved instance state.
     */
    protected abstract void onFirstLoad(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view, getArguments());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFirstLoad(savedInstanceState);
    }
}
