/*
 * Gathers the fourteen child views of activity_internal_ad, plus its RelativeLayout root, into
 * public final fields. inflate builds the tree and passes the root to bind. bind resolves each
 * child by id in a fixed order using plain lookups with no nested bindings. It either returns a
 * fully populated instance or throws before constructing one. The constructor is private, so every
 * instance comes from bind, and no view field of a returned binding is null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class InternalAdBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adClose;

  @NonNull
  public final ImageView internalAd;

  @NonNull
  public final LinearLayout hiddenImages;

  @NonNull
  public final LinearLayout promoHeader;

  @NonNull
  public final LinearLayout vipLine1;

  @NonNull
  public final LinearLayout vipLine2;

  @NonNull
  public final LinearLayout vipLine3;

  @NonNull
  public final RelativeLayout vipIcons;

  @NonNull
  public final RelativeLayout vipPromotionAd;

  @NonNull
  public final TextView hiddenImagesText;

  @NonNull
  public final TextView promotionDesc;

  @NonNull
  public final TextView seePromotion;

  @NonNull
  public final View anchorBottom;

  @NonNull
  public final View anchorTop;

  /**
   * The arguments arrive in the same order in which bind resolves them, and each is stored once in
   * a final field.
   */
  private InternalAdBinding(@NonNull RelativeLayout rootView, @NonNull ImageView adClose,
      @NonNull ImageView internalAd, @NonNull LinearLayout hiddenImages,
      @NonNull LinearLayout promoHeader, @NonNull LinearLayout vipLine1,
      @NonNull LinearLayout vipLine2, @NonNull LinearLayout vipLine3,
      @NonNull RelativeLayout vipIcons, @NonNull RelativeLayout vipPromotionAd,
      @NonNull TextView hiddenImagesText, @NonNull TextView promotionDesc,
      @NonNull TextView seePromotion, @NonNull View anchorBottom, @NonNull View anchorTop) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.internalAd = internalAd;
    this.hiddenImages = hiddenImages;
    this.promoHeader = promoHeader;
    this.vipLine1 = vipLine1;
    this.vipLine2 = vipLine2;
    this.vipLine3 = vipLine3;
    this.vipIcons = vipIcons;
    this.vipPromotionAd = vipPromotionAd;
    this.hiddenImagesText = hiddenImagesText;
    this.promotionDesc = promotionDesc;
    this.seePromotion = seePromotion;
    this.anchorBottom = anchorBottom;
    this.anchorTop = anchorTop;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InternalAdBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience overload passes no parent and attaches nothing; the caller adds getRoot()
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InternalAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root, which bind then casts; attaching is
    // done separately by addView. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_internal_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InternalAdBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labeled block lets every failed lookup share one error path. Each break leaves id at the
    // value that failed, and control cannot fall out of the block normally because it ends in a
    // return.
    missingId: {
      id = R.id.iv_ad_close;
      ImageView adClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adClose == null) {
        break missingId;
      }

      id = R.id.iv_internal_ad;
      ImageView internalAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (internalAd == null) {
        break missingId;
      }

      id = R.id.ll_hidden_images;
      LinearLayout hiddenImages = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (hiddenImages == null) {
        break missingId;
      }

      id = R.id.ll_promo_header;
      LinearLayout promoHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (promoHeader == null) {
        break missingId;
      }

      id = R.id.ll_vip_line1;
      LinearLayout vipLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vipLine1 == null) {
        break missingId;
      }

      id = R.id.ll_vip_line2;
      LinearLayout vipLine2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vipLine2 == null) {
        break missingId;
      }

      id = R.id.ll_vip_line3;
      LinearLayout vipLine3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vipLine3 == null) {
        break missingId;
      }

      id = R.id.rl_vip_icons;
      RelativeLayout vipIcons = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (vipIcons == null) {
        break missingId;
      }

      id = R.id.rl_vip_promotion_ad;
      RelativeLayout vipPromotionAd = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (vipPromotionAd == null) {
        break missingId;
      }

      id = R.id.tv_hidden_images;
      TextView hiddenImagesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hiddenImagesText == null) {
        break missingId;
      }

      id = R.id.tv_promotion_desc;
      TextView promotionDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promotionDesc == null) {
        break missingId;
      }

      id = R.id.tv_see_promotion;
      TextView seePromotion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seePromotion == null) {
        break missingId;
      }

      // The anchors are fetched as plain View with no cast, so any view type with these ids is
      // accepted. In the lookups above, a view of the wrong type raises ClassCastException
      // instead.
      id = R.id.v_anchor_bottom;
      View anchorBottom = ViewBindings.findChildViewById(rootView, id);
      if (anchorBottom == null) {
        break missingId;
      }

      id = R.id.v_anchor_top;
      View anchorTop = ViewBindings.findChildViewById(rootView, id);
      if (anchorTop == null) {
        break missingId;
      }

      // The root is cast last, after every lookup has succeeded. A root that is not a
      // RelativeLayout therefore fails with ClassCastException only once all child ids were found.
      return new InternalAdBinding((RelativeLayout) rootView, adClose, internalAd, hiddenImages,
          promoHeader, vipLine1, vipLine2, vipLine3, vipIcons, vipPromotionAd, hiddenImagesText,
          promotionDesc, seePromotion, anchorBottom, anchorTop);
    }
    // For example, if ll_vip_line2 and tv_see_promotion are both absent, the break at ll_vip_line2
    // fires first. getResourceName then turns that id into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
