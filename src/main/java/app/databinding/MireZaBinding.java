/*
 * Inflates or binds the activity_promo_gift layout and exposes its thirty child views as typed
 * final fields. These are skip, continue and play buttons, a mute toggle, seven numbered gift
 * icons with matching texts, cupid and heart icons, calendar and text layouts, title texts and an
 * ExoPlayer StyledPlayerView. inflate creates the tree and hands it to bind, which looks up every
 * id in a fixed order and builds the binding only when all of them resolve. The first id that
 * resolves to null stops the search and is reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import androidx.viewbinding.ViewBindings;

public final class MireZaBinding {
  private final RelativeLayout rootView;

  /**
   * Declared as TextView although its id is btn_alt_skip_video, so the layout may hold any
   * TextView subclass there, a Button included.
   */
  public final TextView altSkipVideoText;

  public final Button giftContinueButton;

  /**
   * Typed ImageView while its id is btn_mute_unmute; any ImageView subtype, ImageButton among
   * them, passes the cast.
   */
  public final ImageView muteUnmuteIcon;

  public final Button playMutedButton;

  public final Button playWithSoundButton;

  public final TextView skipVideoText;

  /**
   * Kept as a plain View, so no cast is made and any view type with the id gift_anchor is
   * accepted.
   */
  public final View giftAnchor;

  /**
   * gift1Icon to gift7Icon pair by number with gift1Text to gift7Text, coming from iv_gift_1 to
   * iv_gift_7 and tv_gift_1 to tv_gift_7.
   */
  public final ImageView gift1Icon;

  public final ImageView gift2Icon;

  public final ImageView gift3Icon;

  public final ImageView gift4Icon;

  public final ImageView gift5Icon;

  public final ImageView gift6Icon;

  public final ImageView gift7Icon;

  public final ImageView cupidIcon;

  public final ImageView heartIcon;

  public final LinearLayout calendarLayout;

  public final RelativeLayout giftTextsLayout;

  /**
   * Separate from muteUnmuteIcon: this is the rl_muted_unmuted container, while that field is the
   * btn_mute_unmute image.
   */
  public final RelativeLayout mutedUnmutedLayout;

  public final TextView gift1Text;

  public final TextView gift2Text;

  public final TextView gift3Text;

  public final TextView gift4Text;

  public final TextView gift5Text;

  public final TextView gift6Text;

  public final TextView gift7Text;

  public final TextView giftDescriptionText;

  public final TextView giftSubtitleText;

  public final TextView giftTitleText;

  /**
   * Player view from the ExoPlayer UI library; the binding only holds the reference and sets no
   * player on it.
   */
  public final StyledPlayerView giftVideoView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private MireZaBinding(RelativeLayout rootView, TextView altSkipVideoText,
      Button giftContinueButton, ImageView muteUnmuteIcon,
      Button playMutedButton, Button playWithSoundButton,
      TextView skipVideoText, View giftAnchor, ImageView gift1Icon,
      ImageView gift2Icon, ImageView gift3Icon, ImageView gift4Icon,
      ImageView gift5Icon, ImageView gift6Icon, ImageView gift7Icon,
      ImageView cupidIcon, ImageView heartIcon,
      LinearLayout calendarLayout, RelativeLayout giftTextsLayout,
      RelativeLayout mutedUnmutedLayout, TextView gift1Text,
      TextView gift2Text, TextView gift3Text, TextView gift4Text,
      TextView gift5Text, TextView gift6Text, TextView gift7Text,
      TextView giftDescriptionText, TextView giftSubtitleText,
      TextView giftTitleText, StyledPlayerView giftVideoView) {
    this.rootView = rootView;
    this.altSkipVideoText = altSkipVideoText;
    this.giftContinueButton = giftContinueButton;
    this.muteUnmuteIcon = muteUnmuteIcon;
    this.playMutedButton = playMutedButton;
    this.playWithSoundButton = playWithSoundButton;
    this.skipVideoText = skipVideoText;
    this.giftAnchor = giftAnchor;
    this.gift1Icon = gift1Icon;
    this.gift2Icon = gift2Icon;
    this.gift3Icon = gift3Icon;
    this.gift4Icon = gift4Icon;
    this.gift5Icon = gift5Icon;
    this.gift6Icon = gift6Icon;
    this.gift7Icon = gift7Icon;
    this.cupidIcon = cupidIcon;
    this.heartIcon = heartIcon;
    this.calendarLayout = calendarLayout;
    this.giftTextsLayout = giftTextsLayout;
    this.mutedUnmutedLayout = mutedUnmutedLayout;
    this.gift1Text = gift1Text;
    this.gift2Text = gift2Text;
    this.gift3Text = gift3Text;
    this.gift4Text = gift4Text;
    this.gift5Text = gift5Text;
    this.gift6Text = gift6Text;
    this.gift7Text = gift7Text;
    this.giftDescriptionText = giftDescriptionText;
    this.giftSubtitleText = giftSubtitleText;
    this.giftTitleText = giftTitleText;
    this.giftVideoView = giftVideoView;
  }

  /**
   * Returns the RelativeLayout root that bind cast, the view under which all thirty children were
   * found.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling inflate with a null parent and attachToParent set to false.
   */
  public static MireZaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MireZaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView does it below, so parent only serves to build the
    // root's layout params. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_promo_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MireZaBinding bind(View rootView) {
    int id;
    // The labeled block gives a single exit: each null lookup breaks to the shared throw below,
    // with id still holding the id that failed.
    missingId: {
      // Lookups begin with the skip and play controls, then the anchor, icons, layouts and texts,
      // and finally the video view, in the same order the fields are declared.
      id = R.id.btn_alt_skip_video;
      TextView altSkipVideoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (altSkipVideoText == null) {
        break missingId;
      }

      id = R.id.btn_gift_continue;
      Button giftContinueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (giftContinueButton == null) {
        break missingId;
      }

      id = R.id.btn_mute_unmute;
      ImageView muteUnmuteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (muteUnmuteIcon == null) {
        break missingId;
      }

      id = R.id.btn_play_muted;
      Button playMutedButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (playMutedButton == null) {
        break missingId;
      }

      id = R.id.btn_play_with_sound;
      Button playWithSoundButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (playWithSoundButton == null) {
        break missingId;
      }

      id = R.id.btn_skip_video;
      TextView skipVideoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (skipVideoText == null) {
        break missingId;
      }

      id = R.id.gift_anchor;
      View giftAnchor = ViewBindings.findChildViewById(rootView, id);
      if (giftAnchor == null) {
        break missingId;
      }

      // The seven gift icons are checked one by one from iv_gift_1 to iv_gift_7. If iv_gift_4 is
      // missing, the error names it, and iv_gift_5 onward, along with every later text, are not
      // searched.
      id = R.id.iv_gift_1;
      ImageView gift1Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift1Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_2;
      ImageView gift2Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift2Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_3;
      ImageView gift3Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift3Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_4;
      ImageView gift4Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift4Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_5;
      ImageView gift5Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift5Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_6;
      ImageView gift6Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift6Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_7;
      ImageView gift7Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gift7Icon == null) {
        break missingId;
      }

      id = R.id.iv_gift_cupid;
      ImageView cupidIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cupidIcon == null) {
        break missingId;
      }

      id = R.id.iv_gift_heart;
      ImageView heartIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (heartIcon == null) {
        break missingId;
      }

      id = R.id.ll_gift_calendar;
      // Typed LinearLayout; if ll_gift_calendar is some other view type, the cast fails with
      // ClassCastException rather than taking the null path.
      LinearLayout calendarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.rl_gift_texts;
      RelativeLayout giftTextsLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (giftTextsLayout == null) {
        break missingId;
      }

      id = R.id.rl_muted_unmuted;
      RelativeLayout mutedUnmutedLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mutedUnmutedLayout == null) {
        break missingId;
      }

      // Texts follow the icons in the same 1 to 7 order, so a layout missing both iv_gift_2 and
      // tv_gift_2 reports only iv_gift_2.
      id = R.id.tv_gift_1;
      TextView gift1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift1Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_2;
      TextView gift2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift2Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_3;
      TextView gift3Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift3Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_4;
      TextView gift4Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift4Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_5;
      TextView gift5Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift5Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_6;
      TextView gift6Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift6Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_7;
      TextView gift7Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gift7Text == null) {
        break missingId;
      }

      id = R.id.tv_gift_desc;
      TextView giftDescriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (giftDescriptionText == null) {
        break missingId;
      }

      id = R.id.tv_gift_subtitle;
      TextView giftSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (giftSubtitleText == null) {
        break missingId;
      }

      id = R.id.tv_gift_title;
      TextView giftTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (giftTitleText == null) {
        break missingId;
      }

      // The video view is looked up last, so it is reported only when all twenty-nine earlier ids
      // resolved.
      id = R.id.vv_gift_video;
      StyledPlayerView giftVideoView =
          (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (giftVideoView == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly. Many arguments share
      // the type TextView or ImageView, so a swap still compiles but wires the wrong view.
      return new MireZaBinding((RelativeLayout) rootView, altSkipVideoText, giftContinueButton,
          muteUnmuteIcon, playMutedButton, playWithSoundButton, skipVideoText, giftAnchor,
          gift1Icon, gift2Icon, gift3Icon, gift4Icon, gift5Icon, gift6Icon, gift7Icon, cupidIcon,
          heartIcon, calendarLayout, giftTextsLayout, mutedUnmutedLayout, gift1Text, gift2Text,
          gift3Text, gift4Text, gift5Text, gift6Text, gift7Text, giftDescriptionText,
          giftSubtitleText, giftTitleText, giftVideoView);
    }
    // getResourceName turns the int id into its full package:type/entry name, and the
    // NullPointerException carries it so a crash shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
