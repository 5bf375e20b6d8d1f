/*
 * Binds the settings screen's toolbar and its title text into a SettingsActivity and clears both
 * on unbind; a repeated unbind returns quietly because the stored activity is already null.
 */
package co.uk.rennelia.gaydar.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import binding.RequiredViewFinder;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;
    target.mToolbarView = RequiredViewFinder.findRequiredViewAsType(source, 2131363068, "field 'mToolbarView'", Toolbar.class);
    target.simpleToolbarTitle = RequiredViewFinder.findRequiredViewAsType(source, R.id.simpleToolbarTitle, "field 'simpleToolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Returning rather than throwing means any unbind after the first does nothing.
    if (target == null) return;
    this.target = null;
    target.mToolbarView = null;
    target.simpleToolbarTitle = null;
  }
}
