/*
 * Runs a three-page profile setup in a ViewPager. Page 0 is a UnitFragment, page 1 a
 * BodyHeightFragment, page 2 a BodyWeightFragment. replaceFragment maps button ids to page moves
 * and passes `goal` to the page being entered. On the last step it saves goal (as the distance
 * unit), height and weight to SettingsStore, then opens MainActivity. The public setters hold the
 * chosen unit, length and weight until that final step. The pager adapter keeps the page fields
 * pointing at the fragment instances actually attached, so setUnit reaches the visible pages.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.onboarding.pages.BodyHeightFragment;
import com.application.runapp.flyruntracker.onboarding.pages.BodyWeightFragment;
import com.application.runapp.flyruntracker.onboarding.pages.UnitFragment;
import com.application.runapp.flyruntracker.ui.views.CustomViewPager;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

/**
 * User profile
 */
public class UserProfileActivity extends AppCompatActivity {
    private static IntroductionFragment introductionFragment;
    private ProfilePagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private BodyHeightFragment unitPage;
    private BodyWeightFragment weightPage;
    private UnitFragment lengthPage;

    /**
     * All three start at 0 and keep that value unless the setters are called before the final
     * save.
     */
    private int selectedLength = 0;
    private int selectedWeight = 0;
    private int goal = 0;

    /**
     * goal serves as the unit code: replaceFragment sends it to the height and weight pages and
     * saves it as the distance unit, with 1 meaning imperial.
     */
    public int getGoal() {
        return goal;
    }

    public void setSelectedLength(int selectedLength) {
        this.selectedLength = selectedLength;
    }

    public void setSelectedWeight(int selectedWeight) {
        this.selectedWeight = selectedWeight;
    }

    public UserProfileActivity() {}



    /**
     * Overrides the enter/exit animations with fades; takes effect for the transition that is
     * pending at the time of the call.
     */
    public void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_introduction);

        // Default page instances, returned by getItem when the fragment manager has no restored
        // fragment for a position.
        lengthPage = new UnitFragment();
        unitPage = new BodyHeightFragment();
        weightPage = new BodyWeightFragment();

        // The adapter hands out the three instances created above, or the ones the fragment manager
        // restored; the fields follow the attached instances, so setUnit reaches the pages shown.
        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (CustomViewPager) findViewById(R.id.container);
        // Paging is turned off; the only page changes in this code are setCurrentItem calls in
        // replaceFragment.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_introduction, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        introductionFragment = null;

        System.gc();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought back with a new intent, the next transition is replaced
        // with the fade pair.
        applyFadeTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the profile setup screens
    }

    /**
     * Dispatches on the clicked view's id. Forward buttons move to the next page and send the
     * current goal to it; back buttons only move the pager. Unknown ids do nothing.
     */
    public void replaceFragment(View view) {

        switch (view.getId()) {
            case R.id.buttonNextWeight :
                final SettingsStore store = new SettingsStore(this, true);
                // Example: goal 1 with selectedLength 180 saves height 71 (180 / 2.54 ≈ 70.87,
                // rounded); goal 0 saves 180 unchanged.
                store.setDistanceUnit(goal);
                // The pages give cm; under imperial the store keeps inches, as Settings reads it.
                store.setHeight(goal == 1 ? (int) Math.round(selectedLength / 2.54) : selectedLength);
                store.setWeight(selectedWeight);
                store.saveAll();

                startActivity(new Intent(getApplication(), MainActivity.class));
                TransitionAnimator.fadeIn(this);

                break;
            case R.id.buttonNextUnit :
                // Page 1 is the height page. It gets the unit after the move so it can show values
                // in the chosen unit.
                viewPager.setCurrentItem(1);
                unitPage.setUnit(goal);

                break;

            case R.id.buttonNextLengt:
                // Page 2 is the weight page, and it gets the same unit.
                viewPager.setCurrentItem(2);
                weightPage.setUnit(goal);

                break;

            // Back buttons only change pages; values already set through the setters are kept.
            case R.id.buttonPrevLength:
                viewPager.setCurrentItem(0);

                break;
            case R.id.buttonPrevWeight:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */

    public static class IntroductionFragment  extends Fragment {

        public IntroductionFragment() {
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_introduction, container, false);
            return rootView;
        }

    }

    /**
     * Pager adapter that returns the fragment for each profile setup page.
     */
    public class ProfilePagerAdapter extends FragmentPagerAdapter {

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to length, height and weight. getCount is 3, so the null return
            // is not reached through the pager.
            switch (position) {
                case 0:
                    return lengthPage;
                case 1:
                    return unitPage;
                case 2:
                    return weightPage;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held by the fragment manager for this position,
            // or else calls getItem. Each cast must match the type getItem returns for that
            // position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    lengthPage = (UnitFragment) fragment;
                    break;
                case 1:
                    unitPage = (BodyHeightFragment) fragment;
                    break;
                case 2:
                    weightPage = (BodyWeightFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty.
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
            }
            return null;
        }
    }

}
