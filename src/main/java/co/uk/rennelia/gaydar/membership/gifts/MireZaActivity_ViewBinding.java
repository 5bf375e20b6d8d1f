/*
 * Fills the view fields of a MireZaActivity from a view hierarchy when the binding is constructed,
 * with one lookup per field. Each lookup gets the root view, a resource id, a label naming the
 * field and the class the field expects, and its result is stored straight on the target. The
 * binding object stores nothing itself, so those assignments are its only effect and unbind has no
 * state to clear.
 */
package co.uk.rennelia.gaydar.membership.gifts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.google.android.exoplayer2.ui.PlayerView;

import bindingutils.RequiredViewFinder;

public class MireZaActivity_ViewBinding implements Unbinder {
  public MireZaActivity_ViewBinding(MireZaActivity target, View view) {
    // Both container layouts are bound as RelativeLayout, so the views with these ids in the
    // inflated layout must be that type for the assignment to hold.
    target.rl_muted_unmuted = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_muted_unmuted, "field 'rl_muted_unmuted'", RelativeLayout.class);
    target.rl_gift_text = RequiredViewFinder.findRequiredViewAsType(view, R.id.rl_gift_text, "field 'rl_gift_text'", RelativeLayout.class);
    target.tv_gift_title = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_title, "field 'tv_gift_title'", TextView.class);
    target.tv_gift_subtitle = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_subtitle, "field 'tv_gift_subtitle'", TextView.class);
    target.tv_gift_desc = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_desc, "field 'tv_gift_desc'", TextView.class);
    // btn_gift_continue is a Button. btn_skip_video and btn_alt_skip_video below are bound as
    // TextView despite their prefix, so code that reaches them through these fields sees only the
    // TextView API.
    target.btn_gift_continue = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_gift_continue, "field 'btn_gift_continue'", Button.class);
    target.btn_skip_video = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_skip_video, "field 'btn_skip_video'", TextView.class);
    target.btn_alt_skip_video = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_alt_skip_video, "field 'btn_alt_skip_video'", TextView.class);
    target.btn_mute_unmute = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_mute_unmute, "field 'btn_mute_unmute'", ImageView.class);
    // vv_gift_video is bound with the ExoPlayer PlayerView class, so the layout element with this
    // id must be a PlayerView.
    target.vv_gift_video = RequiredViewFinder.findRequiredViewAsType(view, R.id.vv_gift_video, "field 'vv_gift_video'", PlayerView.class);
    target.btn_play_with_sound = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_play_with_sound, "field 'btn_play_with_sound'", Button.class);
    target.btn_play_muted = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_play_muted, "field 'btn_play_muted'", Button.class);
    target.iv_gift_cupid = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_cupid, "field 'iv_gift_cupid'", ImageView.class);
    target.iv_gift_heart = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_heart, "field 'iv_gift_heart'", ImageView.class);
    // The seven numbered image fields, iv_gift_1 to iv_gift_7, pair with the seven text fields of
    // the same suffixes that follow. Adding an eighth pair needs a new field on the activity, a
    // new id in the layout and one more line in each group here.
    target.iv_gift_1 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_1, "field 'iv_gift_1'", ImageView.class);
    target.iv_gift_2 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_2, "field 'iv_gift_2'", ImageView.class);
    target.iv_gift_3 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_3, "field 'iv_gift_3'", ImageView.class);
    target.iv_gift_4 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_4, "field 'iv_gift_4'", ImageView.class);
    target.iv_gift_5 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_5, "field 'iv_gift_5'", ImageView.class);
    target.iv_gift_6 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_6, "field 'iv_gift_6'", ImageView.class);
    target.iv_gift_7 = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_gift_7, "field 'iv_gift_7'", ImageView.class);
    target.tv_gift_1 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_1, "field 'tv_gift_1'", TextView.class);
    target.tv_gift_2 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_2, "field 'tv_gift_2'", TextView.class);
    target.tv_gift_3 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_3, "field 'tv_gift_3'", TextView.class);
    target.tv_gift_4 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_4, "field 'tv_gift_4'", TextView.class);
    target.tv_gift_5 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_5, "field 'tv_gift_5'", TextView.class);
    target.tv_gift_6 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_6, "field 'tv_gift_6'", TextView.class);
    target.tv_gift_7 = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_gift_7, "field 'tv_gift_7'", TextView.class);
  }

  @Override
  public void unbind() {
    // This binding keeps no reference to the target or its views, so there is nothing to release.
  }
}
