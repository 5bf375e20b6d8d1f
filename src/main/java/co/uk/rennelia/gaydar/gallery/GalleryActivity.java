/*
 * Shows the user's pictures as two swipeable pages: public at position 0 and private at position
 * 1. Each page is a gallery fragment created with 1 or 2. Checking a radio button in
 * visibilityGroup moves the pager to the matching page. Each page selection then calls that page's
 * fragment onResume directly. Back and up share the same slide-out exit.
 */
package co.uk.rennelia.gaydar.gallery;

import logging.AppLog;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.databinding.GalleryBinding;
import app.gallery.GalleryFragment;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import ui.adapters.FragmentTabsAdapter;

public class GalleryActivity extends AppCompatActivity {

    private GalleryBinding binding;
    /**
     * Kept in a field because the page listener looks fragments up through it by position.
     */
    private FragmentTabsAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = GalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        Utils.applyWindowFlags(getWindow());

        setSupportActionBar(binding.toolbar.toolbarView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            binding.toolbar.titleView.setText(getString(R.string.menu_gallery));
        }

        // selectPage maps the two radio ids to pager positions; any other checked id is ignored.
        binding.visibilityGroup.setOnCheckedChangeListener((group, checkedId) -> selectPage(group, checkedId));

        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), 2);
        // The order of addFragment fixes the positions that selectPage relies on: PUBLIC is 0 and
        // PRIVATE is 1.
        pagerAdapter.addFragment(GalleryFragment.newInstance(1), "PUBLIC");
        pagerAdapter.addFragment(GalleryFragment.newInstance(2), "PRIVATE");
        binding.picturesPager.setAdapter(pagerAdapter);

        binding.picturesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppLog.log("onPageSelected: %s", position);
                // onResume is invoked by hand outside the normal lifecycle, so each time a page is
                // selected its resume work runs again.
                pagerAdapter.getItem(position).onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void selectPage(RadioGroup group, int id) {
        if (R.id.rb_public_g == id) {
            binding.picturesPager.setCurrentItem(0);
        } else if (R.id.rb_private_g == id) {
            binding.picturesPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up delegates to onBackPressed, so both paths play the exit slide.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }
}
