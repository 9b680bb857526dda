/*
 * Backs a two-page pager with fragments created once in the constructor: position 0 is the
 * dashboard and position 1 is the scan page. getDashboardFragment gives the owner the same
 * instance the pager shows.
 */
package com.gartatra.devs.duplicatephotoremover.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gartatra.devs.duplicatephotoremover.fragments.DashboardFileFragment;
import com.gartatra.devs.duplicatephotoremover.fragments.ScanningfilesFragment;

public class FixedViewPagerAdapter extends FragmentStatePagerAdapter {
    private DashboardFileFragment dashboardFragment;
    private ScanningfilesFragment scanningFragment;

    public DashboardFileFragment getDashboardFragment() {
        return this.dashboardFragment;
    }

    public FixedViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.dashboardFragment = new DashboardFileFragment();
        this.scanningFragment = new ScanningfilesFragment();
    }

    /**
     * Positions other than 0 and 1 return null, and getCount keeps the pager within those two.
     */
    public Fragment getItem(int position) {
        if (position == 0) {
            return dashboardFragment;
        }
        if (position != 1) {
            return null;
        }
        return scanningFragment;
    }

    public int getCount() {
        return 2;
    }

    /**
     * Changes only what later getItem calls return for position 0.
     */
    public void setDashboardFragment(DashboardFileFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }
}
