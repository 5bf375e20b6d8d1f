/*
 * Pager adapter holding GridFragment pages and their tab titles in two parallel lists, which
 * addFragment fills and which are read by position.
 */
package tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.grid.GridFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FragmentTabAdapter extends FragmentStatePagerAdapter {
  /**
   * Index i here pairs with index i in titles. addFragment appends to both lists, so they stay the
   * same length and getCount can use this list alone.
   */
  private final List<GridFragment> fragments = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();

  public FragmentTabAdapter(FragmentManager fragmentManager, int behavior) {
    super(fragmentManager, behavior);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // A position outside zero to getCount() minus one throws IndexOutOfBoundsException, as in
    // getItem.
    return titles.get(position);
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  public void addFragment(GridFragment gridFragment, String title) {
    fragments.add(gridFragment);
    titles.add(title);
  }
}
