/*
 * Connects SupportActivity to its layout by looking up toolbar, rating, link-row and social-icon
 * views in source. Each view is stored in the activity field of the same name. All lookups run
 * once in the constructor. Because unbind is empty, the activity keeps these references after
 * unbinding.
 */
package co.uk.rennelia.gaydar.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import binding.RequiredViewFinder;

public class SupportActivity_ViewBinding implements Unbinder {
  public SupportActivity_ViewBinding(SupportActivity target, View source) {
    // Unlike the other lookups, mToolbar is found by a literal integer id instead of an R.id
    // constant. This line must be kept in step with the resource table by hand.
    target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, 2131363074, "field 'mToolbar'", Toolbar.class);
    target.tv_toolbar_title = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    // The rating block binds a container, a text view, a second container and an arrow. It then
    // binds three ImageView/TextView pairs that share a suffix, so poor maps to iv_rate_poor and
    // tv_rate_poor.
    target.rl_support_rate = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_support_rate, "field 'rl_support_rate'", RelativeLayout.class);
    target.tv_rate_app = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_rate_app, "field 'tv_rate_app'", TextView.class);
    target.rl_rate_us_container = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_rate_us_container, "field 'rl_rate_us_container'", RelativeLayout.class);
    target.iv_rate_arrow = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_rate_arrow, "field 'iv_rate_arrow'", ImageView.class);
    target.iv_rate_poor = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_rate_poor, "field 'iv_rate_poor'", ImageView.class);
    target.iv_rate_neutral = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_rate_neutral, "field 'iv_rate_neutral'", ImageView.class);
    target.iv_rate_great = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_rate_great, "field 'iv_rate_great'", ImageView.class);
    target.tv_rate_poor = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_rate_poor, "field 'tv_rate_poor'", TextView.class);
    target.tv_rate_neutral = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_rate_neutral, "field 'tv_rate_neutral'", TextView.class);
    target.tv_rate_great = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_rate_great, "field 'tv_rate_great'", TextView.class);
    // Four RelativeLayout rows for FAQ, contact, privacy and terms follow, then four social
    // ImageViews, each in its own field.
    target.rl_support_faq = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_support_faq, "field 'rl_support_faq'", RelativeLayout.class);
    target.rl_support_contact = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_support_contact, "field 'rl_support_contact'", RelativeLayout.class);
    target.rl_support_privacy = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_support_privacy, "field 'rl_support_privacy'", RelativeLayout.class);
    target.rl_support_terms = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_support_terms, "field 'rl_support_terms'", RelativeLayout.class);
    target.iv_facebook = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_facebook, "field 'iv_facebook'", ImageView.class);
    target.iv_twitter = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_twitter, "field 'iv_twitter'", ImageView.class);
    target.iv_instagram = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_instagram, "field 'iv_instagram'", ImageView.class);
    target.iv_youtube = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_youtube, "field 'iv_youtube'", ImageView.class);
  }

  /**
   * Releases nothing; the activity's fields still point at their views afterwards.
   */
  @Override
  public void unbind() {
  }
}
