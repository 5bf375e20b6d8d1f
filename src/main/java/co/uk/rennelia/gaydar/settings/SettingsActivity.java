/*
 * Hosts the settings screen. onCreate inflates the view binding, marks the window secure and
 * installs the binding's toolbar with its own title text and an up arrow. It then places a
 * retained SettingsFragment in the main frame, with slide animations on entry and on exit.
 */
package co.uk.rennelia.gaydar.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import app.databinding.SettingsBinding2;

import app.settings.SettingsFragment;

import common.FragmentNavigator;

public class SettingsActivity extends AppCompatActivity {

	private SettingsBinding2 binding;

	private SettingsFragment fragment;

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation goes through onBackPressed, so both ways out play the same slide-out
		// animation.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = SettingsBinding2.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);

		Utils.setSecureWindow(getWindow());

		setSupportActionBar(binding.toolbar.toolbar);
		binding.toolbar.simpleToolbarTitle.setText(R.string.menu_settings);
		if (getSupportActionBar() != null) {
			// The default title is hidden because the toolbar's own text view shows it.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		fragment = SettingsFragment.newInstance();
		fragment.setRetainInstance(true);

		FragmentNavigator.replaceFragment(getSupportFragmentManager(), fragment, R.id.fl_MainFrame);
	}
}
