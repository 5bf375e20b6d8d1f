/*
 * Hosts the blocked list. onCreate inflates a view-binding layout, sets up the toolbar with an up
 * arrow and the blocks label as its title, and puts a new BlockedFragment in the main frame. Up
 * navigation is routed through onBackPressed, so both ways out play the same slide animation.
 */
package co.uk.rennelia.gaydar.blocked_list;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.blocked.BlockedFragment;
import common.FragmentNavigator;
import app.databinding.ActivityBlockedlistBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

public class BlockedListActivity extends AppCompatActivity {
  private ActivityBlockedlistBinding binding;

  @Override
  public boolean onSupportNavigateUp() {
    this.onBackPressed();
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Set right after super finishes the activity, so this exit animation replaces the default
    // one.
    this.overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.binding = ActivityBlockedlistBinding.inflate(getLayoutInflater());
    this.setContentView(this.binding.getRoot());
    this.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    Utils.setupWindow(this.getWindow());
    this.setSupportActionBar(this.binding.toolbar.actionToolbar);
    // The action bar can be null, so the arrow and title are only set when it exists.
    if (this.getSupportActionBar() != null) {
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
      TextView titleView = this.binding.toolbar.titleText;
      String title = this.getString(R.string.label_blocks);
      titleView.setText(title);
    }

    FragmentNavigator.replaceFragment(this.getSupportFragmentManager(), BlockedFragment.newInstance(), R.id.fl_MainFrame);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.binding = null;
  }

  @Override
  protected void onResume() {
    // Registered as the current activity before super.onResume runs.
    GaydarApp.setCurrentActivity(this);
    super.onResume();
  }
}
