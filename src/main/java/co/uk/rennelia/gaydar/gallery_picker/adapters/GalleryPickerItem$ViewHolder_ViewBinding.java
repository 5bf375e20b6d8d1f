/*
 * Fills a gallery picker row holder's two image views by looking each one up by id in the inflated
 * row view and typing it as an ImageView; unbind leaves those fields as they are.
 */
package co.uk.rennelia.gaydar.gallery_picker.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import co.uk.rennelia.gaydar.utils.Utils;

import co.uk.rennelia.gaydar.R;

public class GalleryPickerItem$ViewHolder_ViewBinding implements Unbinder {
  public GalleryPickerItem$ViewHolder_ViewBinding(GalleryPickerItem.ViewHolder target, View source) {
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", ImageView.class);
    target.ivIconSelected = Utils.findRequiredViewAsType(source, R.id.ivIconSelected, "field 'ivIconSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
