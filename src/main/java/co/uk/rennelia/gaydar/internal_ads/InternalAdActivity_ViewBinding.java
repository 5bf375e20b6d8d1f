/*
 * Binds seven InternalAdActivity fields: the ad image, the promotion container, the close icon,
 * the hidden-images row and three text views. The constructor assigns each one the result of
 * m2.a_2.c on the source view, giving the field's label and expected view class.
 */
package co.uk.rennelia.gaydar.internal_ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

public class InternalAdActivity_ViewBinding implements Unbinder {
  /**
   * Assignments run top to bottom, and the target is not stored, so nothing kept here can clear
   * these fields later.
   */
  public InternalAdActivity_ViewBinding(InternalAdActivity target, View source) {
    target.iv_internal_ad = m2.a_2.c(source, 2131362390, "field 'iv_internal_ad'", ImageView.class);
    target.rl_vip_promotion_ad = m2.a_2.c(source, 2131362817, "field 'rl_vip_promotion_ad'", RelativeLayout.class);
    target.iv_ad_close = m2.a_2.c(source, 2131362362, "field 'iv_ad_close'", ImageView.class);
    target.ll_hidden_images = m2.a_2.c(source, 2131362480, "field 'll_hidden_images'", LinearLayout.class);
    target.tv_hidden_images = m2.a_2.c(source, 2131363151, "field 'tv_hidden_images'", TextView.class);
    target.tv_see_promotion = m2.a_2.c(source, 2131363202, "field 'tv_see_promotion'", TextView.class);
    target.tv_promotion_desc = m2.a_2.c(source, 2131363188, "field 'tv_promotion_desc'", TextView.class);
  }
}
