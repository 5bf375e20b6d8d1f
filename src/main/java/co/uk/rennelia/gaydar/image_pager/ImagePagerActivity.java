/*
 * Shows a full-screen, swipeable pager of images passed in the launch intent, with a dot indicator
 * and drag-to-dismiss. onCreate reads the image list, start index, gallery flag and user id, then
 * hands them to the pager adapter. currentPosition is seeded from the intent and then updated by
 * onPageSelected, which fires only while the page listener is attached between onResume and
 * onPause. showPreviousImage and showNextImage move from currentPosition and broadcast the new
 * index on the chat message bus. Drag progress fades the background, and onStop restores the
 * system bar colours that onResume set to black.
 */
package co.uk.rennelia.gaydar.image_pager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.views.DragToCloseLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ImagePagerBinding;

import pager.ImagePagerAdapter;
import pager.PagerActionListener;

import base.BaseView;
import common.ChatMessageBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;

public class ImagePagerActivity extends AppCompatActivity implements BaseView, PagerActionListener, DragToCloseLayout.DragListener, ViewPager.OnPageChangeListener {
    /**
     * Replaced in onCreate by the parcelled list from the intent; its size is the upper bound for
     * next and previous navigation.
     */
    private List images = new ArrayList<>();
    private ImagePagerAdapter adapter;
    private String userId = "";
    private int currentPosition = 0;
    private boolean fromGallery = false;
    private ImagePagerBinding binding;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onSettling() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;

    }

    @Override
    public void showPreviousImage() {
        // Both bounds are checked, so on the first page previousPosition is -1 and the call does
        // nothing.
        int previousPosition = currentPosition - 1;
        if (previousPosition >= 0 && previousPosition < images.size()) {
            // Jumps without smooth scrolling; ViewPager then reports the change through
            // onPageSelected, which updates currentPosition before the index is sent on the bus.
            binding.fullImagesPager.setCurrentItem(previousPosition, false);
            GaydarApp.getChatMessageEvents().send(new ChatMessageBus.PageChangeEvent(previousPosition));
        }

    }


    @Override
    public void showNextImage() {
        int nextPosition = currentPosition + 1;
        // Only the upper bound is tested because currentPosition does not go below zero; with 3
        // images at position 2, nextPosition 3 fails the test and nothing happens.
        if (nextPosition < images.size()) {
            binding.fullImagesPager.setCurrentItem(nextPosition, false);
            GaydarApp.getChatMessageEvents().send(new ChatMessageBus.PageChangeEvent(nextPosition));

        }
    }

    @Override
    public void onDismiss() {
        supportFinishAfterTransition();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public void onDragProgress(float progress) {

        // A drag in either direction fades the background the same way: progress 0.4 or -0.4 gives
        // alpha 0.6, and progress 0 gives full opacity.
        float alpha = 1.0f - Math.abs(progress);
        int primary = ContextCompat.getColor(this, R.color.primary);
        binding.rlImagesContainer.setBackgroundColor(ResourceUtils.withAlpha(alpha, primary));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade is applied after the back handling, so closing uses the same fade animation as
        // opening.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ImagePagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        Utils.configureWindow(getWindow());
        setSupportActionBar(binding.toolbarImagePager.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        if (intent != null) {
            // Extras are read only when an intent is present; otherwise the defaults declared on
            // the fields stay in place.
            images = intent.getParcelableArrayListExtra("imagesList");
            currentPosition = intent.getIntExtra("actualPosition", 0);
            fromGallery = intent.getBooleanExtra("fromGallery", false);
            userId = intent.getStringExtra("userId");

        }

        binding.dragLayout.setCallback(this);
        adapter = new ImagePagerAdapter(this, images, userId, fromGallery);
        binding.fullImagesPager.setAdapter(adapter);
        binding.imageDots.setupWithViewPager(binding.fullImagesPager, true);
        binding.fullImagesPager.setPagingEnabled(true);
        // This runs before onResume attaches the page listener, so onPageSelected is not called
        // here; currentPosition already holds the intent value.
        binding.fullImagesPager.setCurrentItem(currentPosition);

        // A single image produces one dot tab, and the indicator is hidden because it has nothing
        // to switch between.
        if (binding.imageDots.getTabCount() == 1)
            binding.imageDots.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and releases the adapter, then detaches the drag callback
        // before dropping the references held by this activity.
        com.bumptech.glide.Glide.get(this).clearMemory();

        if (adapter != null)
            adapter.release();

        binding.dragLayout.setCallback(null);
        binding = null;
        adapter = null;
        images = null;
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the add in onResume, so page changes are tracked only while the activity is
        // in the foreground.
        binding.fullImagesPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GaydarApp.setCurrentActivity(this);
        ResourceUtils.setStatusBarColor(this, Color.BLACK);
        ResourceUtils.setNavigationBarColor(this, Color.BLACK);
        binding.fullImagesPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onStop() {

        try {
            // Puts the status and navigation bars back to the dark primary colour when leaving;
            // any failure is only printed, so super.onStop still runs.
            int blueBackground = ResourceUtils.resolveColor(this, R.color.primary_dark);
            ResourceUtils.setNavigationBarColor(this, blueBackground);
            ResourceUtils.setStatusBarColor(this, blueBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }
}
