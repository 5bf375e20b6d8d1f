/*
 * Links a grid cell holder's fields to its row layout. Each field is looked up by id in source and
 * typed as the widget it is declared as. This covers the picture, the loading spinner, the status
 * icons and the name, wink-date and distance texts; unbind leaves them set.
 */
package co.uk.rennelia.gaydar.grid.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import co.uk.rennelia.gaydar.utils.Utils;

import co.uk.rennelia.gaydar.R;

public class GridItem$ViewHolder_ViewBinding implements Unbinder {
  public GridItem$ViewHolder_ViewBinding(GridItem.ViewHolder target, View source) {
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.userInfo, "field 'userInfo'", LinearLayout.class);
    // imgUser is read from the userImageHolder id rather than an id of its own name, so both must
    // change together.
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.userImageHolder, "field 'imgUser'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.online = Utils.findRequiredViewAsType(source, R.id.online, "field 'online'", ImageView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", ImageView.class);
    target.iconAdult = Utils.findRequiredViewAsType(source, R.id.iconAdult, "field 'iconAdult'", ImageView.class);
    target.iconMicro = Utils.findRequiredViewAsType(source, R.id.iconMicro, "field 'iconMicro'", ImageView.class);
    target.iconNew = Utils.findRequiredViewAsType(source, R.id.iconNew, "field 'iconNew'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    // winkDate and distance sit in the same cell, and GridItem shows only one of them per bind.
    target.winkDate = Utils.findRequiredViewAsType(source, R.id.winkDate, "field 'winkDate'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
