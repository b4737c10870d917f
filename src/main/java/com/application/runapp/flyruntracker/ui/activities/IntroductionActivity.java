/*
 * Shows the onboarding pages in a swipeable CustomViewPager filled by the inner IntroPagerAdapter,
 * which creates five fragments by position. Buttons inside the pages call replaceFragment with
 * their view, and it either moves the pager one page forward or back or starts MainActivity. Back
 * press also leaves for MainActivity. onDestroy drops the adapter and the static fragment
 * reference.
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
import com.application.runapp.flyruntracker.fragments.intro.IntroAnalyzeFragment;
import com.application.runapp.flyruntracker.fragments.intro.IntroMainFragment;
import com.application.runapp.flyruntracker.fragments.intro.IntroMeasureFragment;
import com.application.runapp.flyruntracker.fragments.intro.MetricsIntroFragment;
import com.application.runapp.flyruntracker.fragments.intro.PhoneHoldingIntroFragment;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.ui.views.CustomViewPager;

public class IntroductionActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all instances and outlives any one activity; onDestroy sets it to
     * null.
     */
    private static IntroPageFragment cachedFragment;

    private IntroPagerAdapter pagerAdapter;
    private CustomViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduction);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        pager = (CustomViewPager) findViewById(R.id.container);
        // Swiping is enabled, so pages can be changed by gesture as well as by the buttons routed
        // through replaceFragment.
        pager.setPagingEnabled(true);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, the fade animation is applied to that
        // switch.
        applyFadeTransition();
    }

    public void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_introduction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super is not called, so this activity is not finished and stays below MainActivity on
        // the back stack.
        Intent toMainIntent = new Intent(this, MainActivity.class);
        startActivity(toMainIntent);
        TransitionAnimator.fadeInLong(this);
    }

    /**
     * Maps each page's forward and back ids to neighbouring positions: page order is main 0, phone
     * holding 1, measure 2, analyze 3, metrics 4, so textFrontMeasure moves from 2 to 3 and
     * textBackMeasure from 2 to 1. Back on the first page and forward on the last start
     * MainActivity, without finishing this activity; unlisted ids do nothing.
     */
    public void replaceFragment(View view) {

        switch (view.getId()) {
            case R.id.textFrontMain:
                pager.setCurrentItem(1);
                break;
            case R.id.textBackMain:
                Intent switchIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(switchIntent);
                TransitionAnimator.fadeIn(this);
                break;
            case R.id.textFrontMeasure:
                pager.setCurrentItem(3);
                break;
            case R.id.textBackMeasure:
                pager.setCurrentItem(1);
                break;
            case R.id.textFrontMetrics:
                Intent toMainIntent = new Intent(getApplication(), MainActivity.class);
                startActivity(toMainIntent);
                TransitionAnimator.fadeIn(this);
                break;
            case R.id.textBackMetrics:
                pager.setCurrentItem(3);
                break;
            case R.id.textBackPos:
                pager.setCurrentItem(0);
                break;
            case R.id.textFrontPos:
                pager.setCurrentItem(2);
                break;
            case R.id.textBackAnalyze:
                pager.setCurrentItem(2);
                break;
            case R.id.textFrontAnalyze:
                pager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing references lets the adapter and cached fragment be collected; System.gc is only
        // a request to the runtime.
        pagerAdapter = null;
        cachedFragment = null;

        System.gc();
    }

    /**
     * A FragmentPagerAdapter keeps each created fragment in the fragment manager, so getItem runs
     * only when no fragment exists yet for that position.
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {
        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    IntroMainFragment introMainFragment = new IntroMainFragment();
                    initArguments(introMainFragment);
                    return introMainFragment;
                case 1:
                    PhoneHoldingIntroFragment phoneHoldingIntroFragment = new PhoneHoldingIntroFragment();
                    initArguments(phoneHoldingIntroFragment);
                    return phoneHoldingIntroFragment;
                case 2:
                    IntroMeasureFragment introMeasureFragment = new IntroMeasureFragment();
                    initArguments(introMeasureFragment);
                    return introMeasureFragment;
                case 3:
                    IntroAnalyzeFragment introAnalyzeFragment = new IntroAnalyzeFragment();
                    initArguments(introAnalyzeFragment);
                    return introAnalyzeFragment;
                case 4:
                    MetricsIntroFragment metricsIntroFragment = new MetricsIntroFragment();
                    initArguments(metricsIntroFragment);
                    return metricsIntroFragment;
            }
            // Reached only for positions outside 0 to 4, which getCount keeps the pager from
            // asking for.
            return null;
        }

        /**
         * Gives each page an empty arguments Bundle.
         */
        public void initArguments(Fragment fragment) {
            Bundle args = new Bundle();
            fragment.setArguments(args);
        }

        @Override
        public int getCount() {
            // Must match the five cases in getItem and the highest page, 4, used by
            // replaceFragment.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // All five pages have empty titles; other positions return null.
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
                case 3:
                    return "";
                case 4:
                    return "";
            }
            return null;
        }
    }

    public static class IntroPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates without attaching, since the container attaches the returned view itself.
            return inflater.inflate(R.layout.fragment_introduction, container, false);
        }
    }
}
