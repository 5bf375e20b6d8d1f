package co.uk.rennelia.gaydar.grid.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import co.uk.rennelia.gaydar.utils.Utils;

import co.uk.rennelia.gaydar.R;

/**
 * Fills the four holder fields from the upgrade cell view. Nothing is reset on unbind.
 */
public class GridUpgradeItem$ViewHolder_ViewBinding implements Unbinder {
  public GridUpgradeItem$ViewHolder_ViewBinding(GridUpgradeItem.ViewHolder target, View source) {
    target.rl_grid_upgrade_item = Utils.findRequiredViewAsType(source, R.id.rl_grid_upgrade_item, "field 'rl_grid_upgrade_item'", RelativeLayout.class);
    // tv_view_unlimited_profiles is bound to tv_unlimited_profiles, so the field name and the id
    // differ.
    target.tv_view_unlimited_profiles = Utils.findRequiredViewAsType(source, R.id.tv_unlimited_profiles, "field 'tv_view_unlimited_profiles'", TextView.class);
    target.btn_grid_upgrade = Utils.findRequiredViewAsType(source, R.id.btn_grid_upgrade, "field 'btn_grid_upgrade'", Button.class);
    target.tv_back_top = Utils.findRequiredViewAsType(source, R.id.tv_back_top, "field 'tv_back_top'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
