/*
 * An activity whose only content is a frame built in code, into which the views fragment is
 * placed. It plays slide animations on entry and exit, and registers itself as the app's current
 * activity when resumed.
 */
package co.uk.rennelia.gaydar.views;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.viewed.ViewedFragment;
import common.FragmentNavigator;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

/**
 * Hosts the profile-views screen (ViewedFragment), which brings its own toolbar and tabs, in fl_MainFrame.
 */
public class ViewsActivity extends AppCompatActivity {

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation goes through onBackPressed, so it gets the same exit animation.
    this.onBackPressed();
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super so this exit animation replaces the default one.
    this.overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout mainFrame = new FrameLayout(this);
    // The frame gets the fixed id that the fragment transaction targets, which also lets a
    // restored fragment find its container.
    mainFrame.setId(R.id.fl_MainFrame);
    this.setContentView(mainFrame);
    this.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    Utils.setupWindow(this.getWindow());

    // After recreation the fragment manager restores the fragment itself, so adding one again
    // would create a duplicate.
    if (savedInstanceState == null) {
      FragmentNavigator.replaceFragment(this.getSupportFragmentManager(), ViewedFragment.newInstance(), R.id.fl_MainFrame);
    }
  }

  @Override
  protected void onResume() {
    GaydarApp.setCurrentActivity(this);
    super.onResume();
  }
}
