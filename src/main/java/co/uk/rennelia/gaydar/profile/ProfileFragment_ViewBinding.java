/*
 * Assigns the profile screen's views to fields of the profile fragment: the constructor looks up
 * thirty-one views under the given root by resource id and stores each in the target's field, all
 * but two through a typed lookup. The target is in this package and is not imported, so every
 * assigned field must be visible within the package. unbind leaves the references as assigned.
 */
package co.uk.rennelia.gaydar.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollView;

import com.github.ybq.parallaxviewpager.ParallaxViewPager;

public class ProfileFragment_ViewBinding implements Unbinder {
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    // The lookups ask for the app's own ObservableScrollView and a ParallaxViewPager rather than
    // the platform's stock scroll view and pager.
    target.osv_profile = RequiredViewFinder.findRequiredViewAsType(source, R.id.osv_profile, "field 'osv_profile'", ObservableScrollView.class);
    target.vp_profiles = RequiredViewFinder.findRequiredViewAsType(source, R.id.vp_profiles, "field 'vp_profiles'", ParallaxViewPager.class);
    // Here the field name differs from the id: my_awesome_toolbar is stored in mToolbarView;
    // likewise user_profile goes to userProfile, and tv_username and tv_distance go to tv_Username
    // and tv_Distance.
    target.mToolbarView = RequiredViewFinder.findRequiredViewAsType(source, R.id.my_awesome_toolbar, "field 'mToolbarView'", Toolbar.class);
    target.iv_profile_gallery = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_profile_gallery, "field 'iv_profile_gallery'", ImageView.class);
    target.iv_micro_features = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_micro_features, "field 'iv_micro_features'", ImageView.class);
    target.userProfile = RequiredViewFinder.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfile'", RelativeLayout.class);
    target.lyt_user_name = RequiredViewFinder.findRequiredViewAsType(source, R.id.lyt_user_name, "field 'lyt_user_name'", RelativeLayout.class);
    target.tv_Username = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_Username'", TextView.class);
    target.tv_Distance = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_Distance'", TextView.class);
    target.iv_adult_flag = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_adult_flag, "field 'iv_adult_flag'", ImageView.class);
    // anchor and profile_bottom_anchor are fetched without a requested type, unlike every other
    // view here.
    target.anchor = RequiredViewFinder.findRequiredView(source, R.id.anchor, "field 'anchor'");
    target.profile_bottom_anchor = RequiredViewFinder.findRequiredView(source, R.id.profile_bottom_anchor, "field 'profile_bottom_anchor'");
    // The about-me group binds its card, headline and text views, inner layout and the
    // iv_aboutme_line image, followed by the last-online and non_esc services rows.
    target.cv_aboutme = RequiredViewFinder.findRequiredViewAsType(source, R.id.cv_aboutme, "field 'cv_aboutme'", CardView.class);
    target.tv_headline = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_headline, "field 'tv_headline'", TextView.class);
    target.tv_aboutme = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_aboutme, "field 'tv_aboutme'", TextView.class);
    target.ll_aboutme = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_aboutme, "field 'll_aboutme'", LinearLayout.class);
    target.ll_last_online = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_last_online, "field 'll_last_online'", LinearLayout.class);
    target.ll_non_esc_services = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_non_esc_services, "field 'll_non_esc_services'", LinearLayout.class);
    target.tv_non_esc_services_label = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_non_esc_services_label, "field 'tv_non_esc_services_label'", TextView.class);
    target.tv_non_esc_services = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_non_esc_services, "field 'tv_non_esc_services'", TextView.class);
    target.tv_last_online = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_last_online, "field 'tv_last_online'", TextView.class);
    target.iv_last_online_line = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_last_online_line, "field 'iv_last_online_line'", ImageView.class);
    target.iv_aboutme_line = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_aboutme_line, "field 'iv_aboutme_line'", ImageView.class);
    // Two card-and-layout pairs follow, cv_single_cats with ll_single_cats and cv_multi_cats with
    // ll_multi_cats; the layouts are requested as LinearLayout.
    target.cv_single_cats = RequiredViewFinder.findRequiredViewAsType(source, R.id.cv_single_cats, "field 'cv_single_cats'", CardView.class);
    target.ll_single_cats = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_single_cats, "field 'll_single_cats'", LinearLayout.class);
    target.cv_multi_cats = RequiredViewFinder.findRequiredViewAsType(source, R.id.cv_multi_cats, "field 'cv_multi_cats'", CardView.class);
    target.ll_multi_cats = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_multi_cats, "field 'll_multi_cats'", LinearLayout.class);
    // The four action buttons, message, favorite, wink and block, are all bound as ImageButton; no
    // click listeners are set here.
    target.ib_message = RequiredViewFinder.findRequiredViewAsType(source, R.id.ib_message, "field 'ib_message'", ImageButton.class);
    target.ib_favorite = RequiredViewFinder.findRequiredViewAsType(source, R.id.ib_favorite, "field 'ib_favorite'", ImageButton.class);
    target.ib_wink = RequiredViewFinder.findRequiredViewAsType(source, R.id.ib_wink, "field 'ib_wink'", ImageButton.class);
    target.ib_block = RequiredViewFinder.findRequiredViewAsType(source, R.id.ib_block, "field 'ib_block'", ImageButton.class);
  }

  /**
   * unbind does not null any of the thirty-one fields.
   */
  @Override
  public void unbind() {
  }
}
