/*
 * Serves fragments to a ViewPager in the order they were added with addFragment and gives the
 * first three pages fixed tab titles.
 */
package com.application.runapp.flyruntracker.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.runapp.flyruntracker.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportPagerAdapter extends FragmentPagerAdapter {
    /**
     * Position order is insertion order; getItem and getCount read this list directly.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    public ReportPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(BaseFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 to 2; any later page gets a null title.
        switch (position){
            case 0: return "METRICS";
            case 1 : return "SPLITS";
            case 2 : return "HIGHLIGHTS";
        }
        return null;
    }
}
