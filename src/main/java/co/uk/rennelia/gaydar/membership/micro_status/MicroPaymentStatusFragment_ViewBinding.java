/*
 * Fills the twenty-five view fields of a MicroPaymentStatusFragment, five per row, from the
 * inflated layout. Each class argument matches the type declared on the fragment's @BindView
 * field. The binding keeps no reference to the fragment, so unbind does nothing and the fields
 * keep their views.
 */
package co.uk.rennelia.gaydar.membership.micro_status;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import bindingutils.RequiredViewFinder;

public class MicroPaymentStatusFragment_ViewBinding implements Unbinder {
  /**
   * ButterKnife.bind in onCreateView runs this constructor. Before that every field below is null,
   * and showCalbedex writes to them.
   */
  public MicroPaymentStatusFragment_ViewBinding(MicroPaymentStatusFragment target, View view) {
    // Favs row: container, icon, title, description and expiry text. For product type 24,
    // showCalbedex makes the container visible and sets the three text fields.
    target.rl_micro_favs = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_micro_favs, "field 'rl_micro_favs'", RelativeLayout.class);
    target.iv_micro_favs = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_favs, "field 'iv_micro_favs'", ImageView.class);
    target.tv_title_micro_favs = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_title_micro_favs, "field 'tv_title_micro_favs'", TextView.class);
    target.tv_desc_micro_favs = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_desc_micro_favs, "field 'tv_desc_micro_favs'", TextView.class);
    target.tv_expire_micro_favs = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_expire_micro_favs, "field 'tv_expire_micro_favs'", TextView.class);
    // Read row, filled for product type 30. Its icon id and field use the suffix readreceipts
    // rather than read, and the fragment, layout and binding must all keep that exact name.
    target.rl_micro_read = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_micro_read, "field 'rl_micro_read'", RelativeLayout.class);
    target.iv_micro_readreceipts = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_readreceipts, "field 'iv_micro_readreceipts'", ImageView.class);
    target.tv_title_micro_read = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_title_micro_read, "field 'tv_title_micro_read'", TextView.class);
    target.tv_desc_micro_read = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_desc_micro_read, "field 'tv_desc_micro_read'", TextView.class);
    target.tv_expire_micro_read = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_expire_micro_read, "field 'tv_expire_micro_read'", TextView.class);
    // Hidden row, filled for product type 31. Its icon uses the suffix hidden_images, and its
    // expiry text can be a days-remaining string instead of a relative time.
    target.rl_micro_hidden = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_micro_hidden, "field 'rl_micro_hidden'", RelativeLayout.class);
    target.iv_micro_hidden_images = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_hidden_images, "field 'iv_micro_hidden_images'", ImageView.class);
    target.tv_title_micro_hidden = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_title_micro_hidden, "field 'tv_title_micro_hidden'", TextView.class);
    target.tv_desc_micro_hidden = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_desc_micro_hidden, "field 'tv_desc_micro_hidden'", TextView.class);
    target.tv_expire_micro_hidden = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_expire_micro_hidden, "field 'tv_expire_micro_hidden'", TextView.class);
    // Grid row, filled for product type 17.
    target.rl_micro_grid = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_micro_grid, "field 'rl_micro_grid'", RelativeLayout.class);
    target.iv_micro_grid = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_grid, "field 'iv_micro_grid'", ImageView.class);
    target.tv_title_micro_grid = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_title_micro_grid, "field 'tv_title_micro_grid'", TextView.class);
    target.tv_desc_micro_grid = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_desc_micro_grid, "field 'tv_desc_micro_grid'", TextView.class);
    target.tv_expire_micro_grid = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_expire_micro_grid, "field 'tv_expire_micro_grid'", TextView.class);
    // Views row, filled for product type 25.
    target.rl_micro_views = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_micro_views, "field 'rl_micro_views'", RelativeLayout.class);
    target.iv_micro_views = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_views, "field 'iv_micro_views'", ImageView.class);
    target.tv_title_micro_views = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_title_micro_views, "field 'tv_title_micro_views'", TextView.class);
    target.tv_desc_micro_views = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_desc_micro_views, "field 'tv_desc_micro_views'", TextView.class);
    target.tv_expire_micro_views = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_expire_micro_views, "field 'tv_expire_micro_views'", TextView.class);
  }

  /**
   * Because no reference to the fragment is held, the fragment's fields keep pointing at the old
   * views until a later bind assigns new ones.
   */
  @Override
  public void unbind() {
  }
}
