/*
 * Backs a tabbed pager with two parallel lists that addFragment fills in the same order, so
 * position n yields the nth fragment and the nth title. getCount follows the fragment list.
 */
package ui.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.grid.GridFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final List fragments = new ArrayList();

    private final List titles = new ArrayList();

    public TabPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    // Number of pages
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // Tab title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence)this.titles.get(position);
    }

    // Fragment shown at the given position
    @Override
    public Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    /**
     * Appends to both lists together, so they stay the same length and getPageTitle stays in range
     * for every position below getCount.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

}
