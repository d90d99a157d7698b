/*
 * Pager adapter with a single page, the home fragment, that remembers whichever fragment the pager
 * last made primary.
 */
package com.dalvavex.video.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * HomeFragment's pager adapter
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public static final int POSITION_HOME = 0;

    public static final int POSITION_OTHER = 1;

    /**
     * Updated on each setPrimaryItem call; it is null until the pager makes its first call.
     */
    private Fragment primaryFragment;

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        super.setPrimaryItem(container, position, object);
        primaryFragment = (Fragment) object;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only position 0 builds a fragment and any other gives null; getCount of 1 means only 0
        // is requested.
        switch (position) {
            case POSITION_HOME:
                fragment = new HomeFragment();
                break;
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // The position is the stable id under which FragmentPagerAdapter tags and reuses each
        // page's fragment.
        return position;
    }
}
