/*
 * Gives typed access to the chat screen: a relative-layout root holding the message list, an ad
 * container, the input blocks, a message text field and four image buttons. inflate builds the
 * tree from the chat layout and passes it to bind. bind resolves nine children in a fixed order
 * and aborts with a NullPointerException naming the first id it cannot find. Apart from the root,
 * every field is a child located by id, except container, which is the root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class ChatFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnGetPicture;

  @NonNull
  public final ImageButton btnSendMessage;

  @NonNull
  public final ImageButton btnShareLocation;

  @NonNull
  public final ImageButton btnTakePicture;

  /**
   * Holds the same RelativeLayout instance as the root. It is not a separate child found by id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FrameLayout fragmentChatviewAdViewContainer;

  @NonNull
  public final LinearLayout inputActionsBlock;

  @NonNull
  public final RelativeLayout inputMessageBlock;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final EditText txtMessageToSend;

  private ChatFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnGetPicture, @NonNull ImageButton btnSendMessage,
      @NonNull ImageButton btnShareLocation, @NonNull ImageButton btnTakePicture,
      @NonNull RelativeLayout container, @NonNull FrameLayout fragmentChatviewAdViewContainer,
      @NonNull LinearLayout inputActionsBlock, @NonNull RelativeLayout inputMessageBlock,
      @NonNull RecyclerView rvChat, @NonNull EditText txtMessageToSend) {
    this.rootView = rootView;
    this.btnGetPicture = btnGetPicture;
    this.btnSendMessage = btnSendMessage;
    this.btnShareLocation = btnShareLocation;
    this.btnTakePicture = btnTakePicture;
    this.container = container;
    this.fragmentChatviewAdViewContainer = fragmentChatviewAdViewContainer;
    this.inputActionsBlock = inputActionsBlock;
    this.inputMessageBlock = inputMessageBlock;
    this.rvChat = rvChat;
    this.txtMessageToSend = txtMessageToSend;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the parent's layout parameters still apply, then calls addView
   * only when asked. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The order of the lookups decides which id gets reported when several views are missing,
    // because the first absent one ends the search.
    missingId: {
      id = R.id.btnGetPicture;
      // ViewBindings.findChildViewById is generic, so if a view with this id is not an
      // ImageButton, the assignment throws ClassCastException rather than returning null.
      ImageButton btnGetPicture = ViewBindings.findChildViewById(rootView, id);
      if (btnGetPicture == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      ImageButton btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.btnShareLocation;
      ImageButton btnShareLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLocation == null) {
        break missingId;
      }

      id = R.id.btnTakePicture;
      ImageButton btnTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePicture == null) {
        break missingId;
      }

      // The cast comes after the four button lookups. A missing button is therefore reported
      // before a root of the wrong type is detected.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.fragment_chatview_adViewContainer;
      FrameLayout fragmentChatviewAdViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentChatviewAdViewContainer == null) {
        break missingId;
      }

      id = R.id.input_actions_block;
      LinearLayout inputActionsBlock = ViewBindings.findChildViewById(rootView, id);
      if (inputActionsBlock == null) {
        break missingId;
      }

      id = R.id.input_message_block;
      RelativeLayout inputMessageBlock = ViewBindings.findChildViewById(rootView, id);
      if (inputMessageBlock == null) {
        break missingId;
      }

      id = R.id.rv_chat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.txtMessageToSend;
      EditText txtMessageToSend = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageToSend == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so rootView and container receive the
      // same object.
      return new ChatFragmentBinding((RelativeLayout) rootView, btnGetPicture, btnSendMessage,
          btnShareLocation, btnTakePicture, container, fragmentChatviewAdViewContainer,
          inputActionsBlock, inputMessageBlock, rvChat, txtMessageToSend);
    }
    // Example: with both btnSendMessage and rv_chat absent, btnGetPicture is found, the second
    // lookup fails, and the message names R.id.btnSendMessage. rv_chat is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
