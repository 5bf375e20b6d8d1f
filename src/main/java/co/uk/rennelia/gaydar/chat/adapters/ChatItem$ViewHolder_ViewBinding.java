/*
 * Fills each @BindView field of a chat row's ViewHolder by looking up a child of the given root
 * view by resource id and expected class. The constructor does all the work in one pass, so the
 * holder's fields are set as soon as this binding is created. unbind keeps no state and does
 * nothing.
 */
package co.uk.rennelia.gaydar.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji.widget.EmojiAppCompatTextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.CircleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import bindings.RequiredViewFinder;

public class ChatItem$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup passes the id, a quoted field name and the class the field expects. No lookup
   * depends on another, so the order of these assignments carries no meaning.
   */
  public ChatItem$ViewHolder_ViewBinding(ChatItem.ViewHolder target, View source) {
    target.pb_LoadMoreLoading = RequiredViewFinder.findRequiredViewAsType(source, R.id.pb_LoadMoreLoading, "field 'pb_LoadMoreLoading'", ProgressBar.class);
    target.message_container = RequiredViewFinder.findRequiredViewAsType(source, R.id.message_container, "field 'message_container'", RelativeLayout.class);
    target.message_block = RequiredViewFinder.findRequiredViewAsType(source, R.id.message_block, "field 'message_block'", RelativeLayout.class);
    target.info_container = RequiredViewFinder.findRequiredViewAsType(source, R.id.info_container, "field 'info_container'", RelativeLayout.class);
    // The field name and the id differ here: lytTxtMessage is filled from R.id.lytTxtMessaging.
    // Renaming either means changing this line and the matching @BindView annotation together.
    target.lytTxtMessage = RequiredViewFinder.findRequiredViewAsType(source, R.id.lytTxtMessaging, "field 'lytTxtMessage'", RelativeLayout.class);
    target.lytImgMessaging = RequiredViewFinder.findRequiredViewAsType(source, R.id.lytImgMessaging, "field 'lytImgMessaging'", RelativeLayout.class);
    target.text = RequiredViewFinder.findRequiredViewAsType(source, R.id.text, "field 'text'", EmojiAppCompatTextView.class);
    target.txtInfo = RequiredViewFinder.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
    target.date = RequiredViewFinder.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.imgDate = RequiredViewFinder.findRequiredViewAsType(source, R.id.imgDate, "field 'imgDate'", TextView.class);
    target.imgAvatar = RequiredViewFinder.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", CircleImageView.class);
    target.img = RequiredViewFinder.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.pb_loadingPicture = RequiredViewFinder.findRequiredViewAsType(source, R.id.pb_loadingPicture, "field 'pb_loadingPicture'", ProgressBar.class);
    target.img_pic_error = RequiredViewFinder.findRequiredViewAsType(source, R.id.img_pic_error, "field 'img_pic_error'", ImageView.class);
    // The same ids are looked up whichever of the two chat layouts was inflated for the holder,
    // outgoing or incoming. That includes the upload ring and its percent text, which ChatItem
    // reads only on a bus error and in unbindView.
    target.circular_progressBar = RequiredViewFinder.findRequiredViewAsType(source, R.id.circular_progressBar, "field 'circular_progressBar'", CircleProgressBar.class);
    target.pb_custom_percent = RequiredViewFinder.findRequiredViewAsType(source, R.id.pb_custom_percent, "field 'pb_custom_percent'", TextView.class);
    target.tv_read_status = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_read_status, "field 'tv_read_status'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
