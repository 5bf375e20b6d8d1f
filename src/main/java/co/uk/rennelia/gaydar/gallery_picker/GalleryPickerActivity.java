/*
 * Hosts a picture-picker fragment. onCreate sets the layout, applies the window flags and places a
 * new fragment in the main frame. Slide animations play on entry and on back or up. onResume
 * registers the activity as current before the superclass resume.
 */
package co.uk.rennelia.gaydar.gallery_picker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery2.GalleryFragment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import common.FragmentNavigator;

public class GalleryPickerActivity extends AppCompatActivity {
    private GalleryFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_picker);

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        Utils.applyWindowFlags(getWindow());

        pickerFragment = GalleryFragment.newInstance();
        FragmentNavigator.showFragment(getSupportFragmentManager(), pickerFragment, R.id.fl_MainFrame);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so it gets the same exit animation.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume, as in the chat list screen.
        GaydarApp.setCurrentActivity(this);
        super.onResume();
    }
}
