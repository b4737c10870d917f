/*
 * Template for the intro pages. onCreateView inflates the subclass layout once, calls bindViews,
 * loads the two arrow icons and wires a close button that returns to the main screen. In the
 * Fragment lifecycle onCreateView runs before onActivityCreated, so by the time onArgumentsReady
 * gets the arguments the subclass views are already bound. onStop calls pauseResources and
 * onDestroy calls releaseResources, and each then requests a garbage collection.
 */
package com.application.runapp.flyruntracker.fragments.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;

public abstract class IntroBaseFragment extends Fragment {
    private View rootView;
    private ImageButton outButton;

    // Arrows
    private ImageView arrowRight;
    private ImageView arrowLeft;

    // Transitions
    public void transitionOut() {
        // Takes effect only when called right after startActivity or finish, which is why the
        // close handler calls it last.
        getActivity().overridePendingTransition(R.anim.fade_in_long, R.anim.fade_out_long);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // getArguments returns null when the fragment was created without arguments, so every
        // onArgumentsReady must accept null.
        onArgumentsReady(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstance){

        // Load UI elements from a specified layout or create new
        if (rootView == null) {
            // The inflated tree is kept in the field, so a later onCreateView returns the same
            // views and bindViews runs only once per fragment instance; the arrows and close
            // button below are looked up and set up again on every call.
            rootView = inflater.inflate(getLayoutId(), container, false);
            bindViews(rootView);
        }

        // Arrows
        arrowRight = (ImageView) rootView.findViewById(R.id.imageArrowRight);
        arrowLeft = (ImageView) rootView.findViewById(R.id.imageArrowLeft);
        // Both arrows load the same forward icon.
        Picasso.get().load(R.drawable.icon_forward).fit().into(arrowRight);
        Picasso.get().load(R.drawable.icon_forward).fit().into(arrowLeft);

        // Close button
        outButton = (ImageButton) rootView.findViewById(R.id.imageOut);
        setupBackButton(outButton);
        outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return to the main screen
                Intent outActivity = new Intent(getActivity(), MainActivity.class);
                startActivity(outActivity);
                // Finishing the host activity means Back from the main screen does not return to
                // the intro.
                getActivity().finish();
                transitionOut();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseResources();
        System.gc();
    }

    protected abstract int getLayoutId();
    protected abstract void onArgumentsReady(Bundle args);
    protected abstract void bindViews(final View rootView);
    protected abstract void releaseResources();
    protected abstract void pauseResources();
    protected abstract void setupBackButton(ImageButton imageOut);
}
