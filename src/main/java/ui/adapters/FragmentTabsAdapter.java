/*
 * Backs a pager with gallery fragments and their tab titles, kept in two parallel lists that
 * addFragment fills in step so index i of each describes the same page.
 */
package ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryFragment;

/**
 * Pager adapter holding gallery fragments with their tab titles.
 */
public class FragmentTabsAdapter extends FragmentStatePagerAdapter {

    private final List<GalleryFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * behavior goes straight to FragmentStatePagerAdapter, which uses it to decide which pages
     * reach the resumed state.
     */
    public FragmentTabsAdapter(final FragmentManager fm, final int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }

    public void addFragment(final GalleryFragment fragment, final String tabTitle) {
        fragments.add(fragment);
        titles.add(tabTitle);
    }
}
