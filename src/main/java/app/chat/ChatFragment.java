/*
 * Runs a chat conversation screen. Messages appear in a RecyclerView backed by a FastItemAdapter,
 * and user actions (sending text, taking or picking photos, sharing location) go to a ChatContract
 * presenter. The presenter calls back into public methods here to add, update, mark read or remove
 * list items. In onCreate the fragment subscribes to the app-wide chat event bus, and socket
 * events trigger refreshes, read receipts, pending-state changes and payment or location dialogs.
 * onCreateView builds the list and its listeners, onResume asks the presenter to load more, onStop
 * disposes the presenter and onDestroyView drops the view and most references. getChatPresenter
 * creates the presenter lazily, so a new one is built on first use after that.
 */
package app.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import flags.FlagUtils;

import app.databinding.ChatFragmentBinding;
import app.chat2.ChatSocketManager;
import app.message.Message;

import logging.AppLog;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import chat.ChatMessageItem;
import chat.SourcePickerAdapter;
import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.gallery_picker.GalleryPickerActivity;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.views.ImageViewFullScreen;

import com.birjuvachhani.locus.Locus;
import com.birjuvachhani.locus.LocusResult;
import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.mikepenz.fastadapter.IAdapter;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.ContextThemeWrapper;

import kotlin.jvm.functions.Function4;

import com.orhanobut.dialogplus.OnItemClickListener;

import events.ChatEventBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import common.FragmentNavigator;
import events.UiEventBus;

/**
 * Acts as the chat view for the presenter, the click target for the four input buttons, the
 * action-mode callback for selected messages and the item-click listener for the photo source
 * picker.
 */
public class ChatFragment extends Fragment implements ComponentCallbacks2, ChatContract.ChatView<ChatMessageItem>, View.OnClickListener, ActionMode.Callback, OnItemClickListener
{
	/**
	 * Request codes tie each permission request or started activity to its branch in
	 * onRequestPermissionsResult or onActivityResult, so each one must stay distinct within its
	 * own callback.
	 */
	private static final int CAMERA_PERMS = 172;
	private static final int GALLERY_PERMS = 173;
	private static final int GALLERY_PIC = 25435;
	private static final int IMAGE_CAPTURE = 25434;
	private static final int PICK_GAYDAR_GALLERY_PIC = 135;

	private ChatFragmentBinding binding;
	private ChatContract.ChatCallbacks chatCallbacks;
	private ChatContract.ChatPresenter chatPresenter;
	/**
	 * Created in onCreateView and set to null in onDestroyView, so every presenter callback that
	 * touches it checks for null first or runs only while the view exists.
	 */
	private FastItemAdapter messageAdapter;
	private List messages = new ArrayList();
	private ImageLoader imageLoader;
	private LinearLayoutManager layoutManager;
	/**
	 * Id of the oldest loaded message, set by the presenter and handed back to loadMessages when
	 * the list is scrolled to its top, so the next older page can be fetched.
	 */
	private long oldestMessageId;
	/**
	 * Ids of messages already passed to the presenter from the socket, so a message that arrives
	 * twice on the event bus is only added once.
	 */
	private List sentMessageIds = new ArrayList();
	/**
	 * While true, message taps are ignored by onMessageClick, so selecting items does not open
	 * images or maps.
	 */
	private boolean inActionMode = false;
	private boolean sendPending = false;
	/**
	 * Read by onCreateActionMode: the copy action stays visible only when this is "Text" and the
	 * selected text is not empty.
	 */
	private String selectedMessageType = "";
	private String selectedMessageText = "";
	/**
	 * Throttle for typing notifications: cleared when one is sent, set again after five seconds,
	 * on resume or when a message for this conversation arrives.
	 */
	private boolean canSendTyping = true;
	/**
	 * Bit flags tested with FlagUtils.hasFlag(viewState, 1) before camera or device-gallery
	 * access; without that flag the VIP dialog is shown instead.
	 */
	private int viewState = 0;
	private MicroPaymentDialog microPaymentDialog;
	private Uri pickedUri;
	private Uri cameraUri;
	/**
	 * File behind the last camera URI; onActivityResult sends this file rather than cameraUri,
	 * because on newer APIs cameraUri is a FileProvider content URI.
	 */
	private File cameraFile;
	private DialogPlus mediaPicker;
	private Toast toast;
	/**
	 * The ad container is shown only while this is true and the soft keyboard is hidden.
	 */
	private boolean adAllowed = false;
	private int sentCount = 0;
	private FrameLayout adContainer;
	private int pendingPosition = -1;
	/**
	 * Makes sure the initial history request fires only once per fragment instance; onCreate
	 * resets it.
	 */
	private boolean historyRequested = false;
	/**
	 * Set to null in onDestroyView; the presenter callbacks that post work recreate it on the main
	 * looper when needed.
	 */
	private Handler handler = new Handler();
	private RecyclerView.OnScrollListener scrollListener;

	public ChatFragment() { }

	/**
	 * Runs after the first added message is laid out: it asks the presenter via requestHistory and
	 * posts a HistoryRequest on that message's own chat bus. Later calls do nothing until onCreate
	 * resets the flag.
	 */
	private void loadInitialHistory(int position) {
		if (!this.historyRequested) {
			this.historyRequested = true;

			this.requestHistory();

			((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage().getRxChatBus().post(new ChatEventBus.HistoryRequest());
		}
	}

	/**
	 * Callback for the rationale dialog's OK button in requestCameraAndStorage; the dialog
	 * arguments are unused.
	 */
	private void requestCameraPermissions(DialogInterface dialog, int which) {
		this.requestPermissions(ChatContract.cameraPermissions, CAMERA_PERMS);
	}

	private void requestGalleryPermissions(DialogInterface dialog, int which) {
		AppLog.log("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale REQUESTING...");
		this.requestPermissions(ChatContract.galleryPermissions, GALLERY_PERMS);
	}

	/**
	 * The id comparison makes sure the item now at position is still the message the upload
	 * belongs to, since positions can shift between posting and running. A stale or out-of-range
	 * position is ignored.
	 */
	private void setUploadProgressEnabled(int position, long messageId, boolean enabled) {
		if (this.messageAdapter != null && position != -1) {
			int adapterSize = this.messageAdapter.getItemCount();
			if (adapterSize > 0 && position < adapterSize && this.messageAdapter.getItem(position) != null && ((ChatMessageItem) this.messageAdapter.getItem(position)).getId() == messageId)
			{
				((ChatMessageItem) this.messageAdapter.getItem(position)).setPictureUploadProgressEnabled(enabled);
				AppLog.log("FARG enablePictureUploadProgress.enabled: %s", enabled);
			}
		}
	}

	/**
	 * Guesses whether the soft keyboard is open by comparing the root view height with the visible
	 * window frame. For example, a root of 1920 with a visible frame from 0 to 1000 gives 920,
	 * above 260, so the ad is hidden; with the keyboard closed the difference is near zero and
	 * adAllowed decides.
	 */
	private void onKeyboardVisibilityChanged() {
		Rect r = new Rect();
		if (this.binding != null) {
			this.binding.container.getWindowVisibleDisplayFrame(r);
			int keypadHeight = this.binding.container.getRootView().getHeight() - (r.bottom - r.top);
			if (this.adContainer != null) {
				if (keypadHeight > 260) {
					this.adContainer.setVisibility(View.GONE);
				} else if (this.adAllowed) {
					this.adContainer.setVisibility(View.VISIBLE);
				} else {
					this.adContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Handles a normal tap on a message. Images open full screen and locations open in a map;
	 * other types, including Text, do nothing. Every path returns false.
	 */
	private Boolean onMessageClick(View view, IAdapter adapter, ChatMessageItem item, Integer position) {
		if (item != null && item.getMessage() != null && !Utils.isEmpty(item.getMessage().getMessageType())) {
			if (!this.inActionMode) {
				String type = item.getMessage().getMessageType();
				int switchIdx = -1;
				// Maps the type string to a branch index: Image to 0, Location to 1 and Text to 2.
				// The hash only narrows the candidates and equals decides, so an unknown type
				// stays at -1 and falls through both switches.
				switch (type.hashCode()) {
				case 2603341:
					if (type.equals("Text")) {
						switchIdx = 2;
					}
					break;
				case 70760763:
					if (type.equals("Image")) {
						switchIdx = 0;
					}
					break;
				case 1965687765:
					if (type.equals("Location")) {
						switchIdx = 1;
					}
				}

				switch (switchIdx) {
				case 0:
					if (item.getMessage() != null) {
						String imagePath;
						String imageThumbPath;
						boolean isFile;
						// Messages already on the server, or without a local seed, load through
						// their seed's thumb and full-size paths. A freshly sent local message
						// shows its local file directly, has no thumbnail and is flagged as a file
						// for the viewer.
						if (!item.getMessage().isLocalTime() || Utils.isEmpty(item.getMessage().getLocalSeed())) {
							String seedHash = item.getMessage().getSeed();
							imageThumbPath = MediaHelper.getThumbPath(seedHash);
							imagePath = MediaHelper.getFilePath(seedHash);
							isFile = false;
						} else {
							imagePath = item.getMessage().getLocalSeed();
							imageThumbPath = "";
							isFile = true;
						}

						if (!Utils.isEmpty(imagePath)) {
							startActivity((new Intent(this.getActivity(), ImageViewFullScreen.class))
										  .putExtra("imageThumbPath", imageThumbPath)
										  .putExtra("imagePath", imagePath)
										  .putExtra("isFile", isFile)
							);
						}
					}
					break;
				// Builds a geo URI that centres on the coordinates and labels the pin with the
				// sender's name, aimed at the Google Maps app package.
				case 1: // opens location in maps app
					Location location = item.getMessage().getLocation();

					Intent gmmIntentUri =
						new Intent(
							"android.intent.action.VIEW",
							Uri.parse(
								"geo:" + location.getLatitude() + "," + location.getLongitude() + "?q=" + location.getLatitude() + "," + location.getLongitude() + "(" + item.getMessage().getSentUserName() + ")"
							)
						);

					gmmIntentUri.setPackage("com.google.android.apps.maps");

					try {
						String language = Locale.getDefault().getLanguage();

						Intent baiduIntent = new Intent();
						baiduIntent.setData(
							Uri.parse("baidumap://map/marker?location=" + location.getLatitude() + "," + location.getLongitude() + "&title=" + item.getMessage().getSentUserName() + "&traffic=off")
						);

						// Chinese-language devices try the baidumap scheme first. If nothing
						// resolves it, they open the web map and also launch a full-screen static
						// map image: a 150 dp thumbnail plus a 1280 px full image built by the
						// item.
						if (language.startsWith("zh")) {
							if (Utils.canResolve(baiduIntent, this.getActivity())) {
								this.startActivity(baiduIntent);
							} else {
								String url = "http://map.baidu.com/?latlng=" + location.getLatitude() + "," + location.getLongitude() + "&title=" + item.getMessage().getSentUserName();
								gmmIntentUri = new Intent("android.intent.action.VIEW");
								gmmIntentUri.setData(Uri.parse(url));
								this.startActivity(gmmIntentUri);
								//open static map in full screen
								int size = ResourceUtils.dpToPx(150.0F, this.getContext());
								String imageThumbPath = item.buildMapUrl(location, size);
								String imagePath = item.buildMapUrl(location, 1280);
								this.startActivity((new Intent(this.getActivity(), ImageViewFullScreen.class))
												   .putExtra("imageThumbPath", imageThumbPath)
												   .putExtra("imagePath", imagePath)
												   .putExtra("isFile", false)
								);
							}
						} else if (Utils.canResolve(gmmIntentUri, this.getActivity())) {
							this.startActivity(gmmIntentUri);
						} else {
							String url = "http://www.google.com/maps?q=" + location.getLatitude() + "," + location.getLongitude();
							gmmIntentUri = new Intent("android.intent.action.VIEW");
							gmmIntentUri.setData(Uri.parse(url));
							this.startActivity(gmmIntentUri);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Removes the placeholder item for the rejected photo, if the position still holds a message,
	 * and then explains the limit. isAdded keeps the dialog from showing on a detached fragment.
	 */
	private void showPhotoLimitError(int position) {
		if (this.isAdded()) {
			if (this.messageAdapter != null && position != -1 && this.messageAdapter.getItemCount() > 0 && this.messageAdapter.getItem(position) != null && ((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage() != null) {
				this.messageAdapter.remove(position);
			}

			this.showErrorDialog(R.string.photo_limit_reached, R.string.photo_limit_message, R.string.action_ok);
		}
	}

	private void showUploadFailedError(int position) {
		if (this.isAdded()) {
			if (this.messageAdapter != null && position != -1 && this.messageAdapter.getItemCount() > 0 && this.messageAdapter.getItem(position) != null && ((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage() != null) {
				this.messageAdapter.remove(position);
			}

			this.showErrorDialog(R.string.photo_upload_failed, R.string.photo_upload_failed_message, R.string.action_ok);
		}
	}

	/**
	 * Same removal as the error paths above, but silent.
	 */
	private void removeFailedMessage(int position) {
		if (this.isAdded()) {
			if (this.messageAdapter != null && position != -1 && this.messageAdapter.getItemCount() > 0 && this.messageAdapter.getItem(position) != null && ((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage() != null) {
				this.messageAdapter.remove(position);
			}
		}
	}

	private static void dismissShareDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Callback for Locus with the current location. It asks the user to confirm sharing with the
	 * chat partner's username, and OK sends the location through the presenter. Returns null,
	 * which the Kotlin function expects as Unit.
	 */
	private Unit showShareLocationDialog(LocusResult locationResult) {
		if (locationResult != null && locationResult.getLocation() != null) {
			AppLog.log("invoke.Location: %s", locationResult.getLocation().toString());
			ChatFragment fragment = this;
			((new AlertDialog.Builder(new ContextThemeWrapper(this.getActivity(), R.style.AppTheme)))
			 .setTitle(this.getString(R.string.btn_share_location))
			 .setMessage(this.getString(R.string.share_location_with, this.getChatPresenter().getUser().getUsername()))
			 .setPositiveButton(android.R.string.ok, (dialog, which) -> fragment.shareLocation(locationResult, dialog, which))
			 .setNegativeButton(android.R.string.cancel, ChatFragment::dismissShareDialog)).show();
		}

		return null;
	}

	private void shareLocation(LocusResult locationResult, DialogInterface dialog, int which) {
		this.getChatPresenter().sendLocation(locationResult.getLocation());
		dialog.dismiss();
	}

	private void resetTypingFlag() {
		this.canSendTyping = true;
	}

	private static void dismissErrorDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onExploreMembershipClick(DialogInterface dialog, int which) {
		this.openMembership();
	}

	@NonNull
	public static ChatFragment newInstance() {
		return new ChatFragment();
	}

	/**
	 * Returns null when the fragment is inactive, when the external storage state is not "mounted"
	 * (a toast is shown in that case) or when the picture folder can't be created. Type 1 gives an
	 * IMG_ file with a .jpg ending, type 3 gives a VID_ file with .mp4, and any other type gives
	 * null. Both names use the yyyyMMdd_HHmmss timestamp.
	 */
	private File createMediaFile(int fileType) {
		if (!this.isActive()) {
			return null;
		} else if (Environment.getExternalStorageState().equals("mounted")) {
			File picDir = new File(this.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyGaydarPics");
			if (!picDir.exists() && !picDir.mkdirs()) {
				AppLog.log("failed to create directory");
				return null;
			} else {
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String timeStamp = timeStampFormat.format(new Date());
				File file;
				if (fileType == 1) {
					file = new File(picDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
				} else {
					if (fileType != 3) {
						return null;
					}

					file = new File(picDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
				}

				return file;
			}
		} else {
			Toast.makeText(this.getActivity(), this.getString(R.string.media_storage_access_error), Toast.LENGTH_LONG).show();
			return null;
		}
	}

	/**
	 * Keeps the created file in cameraFile for onActivityResult. API 24 and above need a
	 * FileProvider content URI for the camera app; older versions use a plain file URI. Any
	 * exception is logged and gives null, so openCamera starts capture without an output extra.
	 */
	private Uri createMediaUri(int fileType) {
		if (this.isActive()) {
			try {
				this.cameraFile = this.createMediaFile(fileType);
				return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this.getActivity(), this.getString(R.string.file_provider), this.cameraFile) : Uri.fromFile(this.cameraFile);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Leaving action mode reenables message taps and restores the normal status bar colour.
	 */
	public void onDestroyActionMode(ActionMode actionMode) {
		this.inActionMode = false;
		if (this.isActive()) {
			if (this.getActivity().getWindow() != null) {
				this.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(this.getActivity(), R.color.primary_dark));
			}
		}
	}

	public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
		item.getItemId();
		return true;
	}

	/**
	 * Posted to the handler so the adapter is changed on the handler's thread, which is the main
	 * looper whenever it had to be recreated.
	 */
	public void removeMessage(int position, long messageId) {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}

		this.handler.post(() -> this.removeFailedMessage(position));
	}

	/**
	 * Entering action mode blocks message taps, darkens the status bar and hides copy unless a
	 * non-empty text message is selected.
	 */
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		this.inActionMode = true;
		if (this.isActive()) {
			if (this.getActivity().getWindow() != null) {
				this.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(this.getActivity(), R.color.primary_darker));
			}
		}

		if (!"Text".equals(this.selectedMessageType) || Utils.isEmpty(this.selectedMessageText)) {
			menu.findItem(R.id.item_copy).setVisible(false);
		}

		return true;
	}

	public void onUploadFailed(int position, long messageId) {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}

		this.handler.post(() -> this.showUploadFailedError(position));
	}

	/**
	 * The picker row is told apart by its label text. The in-app gallery entry opens the gallery
	 * picker activity; the device gallery needs view-state flag 1, otherwise the VIP dialog is
	 * shown. The picker closes in every case.
	 */
	public void onItemClick(DialogPlus picker, Object result, View setter, int position) {
		TextView textView = (TextView) setter.findViewById(R.id.text_view);
		if (textView.getText().toString().equals(this.getString(R.string.from_gaydar_gallery))) {
			this.openGaydarGallery();
		} else if (FlagUtils.hasFlag(this.getViewState(), 1)) {
			this.pickFromGallery();
		} else {
			this.showVipDialog();
		}

		picker.dismiss();
	}

	/**
	 * Posts to the main looper so the adapter item is only changed on the UI thread.
	 */
	public void enablePictureUploadProgress(boolean enabled, int position, long messageId) {
		(new Handler(Looper.getMainLooper())).post(() -> this.setUploadProgressEnabled(position, messageId, enabled));
	}

	/**
	 * Incoming messages with no read date are marked read at once. The item is appended, the list
	 * scrolls to it, other screens are told via the UI bus, and after layout the one-time history
	 * request fires. Returns the new index, such as 4 when the list held 4 items, which callers
	 * use later as the position argument.
	 */
	public int addNewMessage(ChatMessageItem newMessage) {
		if (Utils.isEmpty(newMessage.getMessage().getDateRead()) && !newMessage.getMessage().isMe()) {
			this.getChatPresenter().markAsRead(newMessage.getMessage().getMessageId());
		}

		this.messageAdapter.add(new ChatMessageItem[]{newMessage});
		this.messageAdapter.notifyItemChanged(this.messageAdapter.getItemCount() - 1);
		int pos = this.messageAdapter.getItemCount() - 1;
		this.layoutManager.scrollToPosition(pos);
		GaydarApp.getUiEventBus().post(new UiEventBus.MessageUpdate(newMessage.getMessage()));
		this.binding.rvChat.post(() -> this.loadInitialHistory(pos));
		AppLog.log("addNewMessage: pos: %s | %s - %s", pos, ((ChatMessageItem) this.messageAdapter.getItem(pos)).getMessage().getMessage(), this.sentCount);
		return pos;
	}

	public void setOldestMessageId(long newId) {
		this.oldestMessageId = newId;
	}

	/**
	 * Duplicate socket deliveries are dropped by message id. The id list is rebuilt if
	 * onDestroyView cleared it.
	 */
	public void addSocketMessage(Message msg) {
		if (msg != null) {
			if (this.sentMessageIds == null) {
				this.sentMessageIds = new ArrayList();
			}

			if (!this.sentMessageIds.contains(msg.getMsgId())) {
				this.sentMessageIds.add(msg.getMsgId());
				this.getChatPresenter().onNewMessage(msg);
			}
		}
	}

	public void updateMessageState(int messageState, int position, long messageId) {
		if (this.messageAdapter != null && position != -1 && this.messageAdapter.getItemCount() > 0 && this.messageAdapter.getItem(position) != null) {
			((ChatMessageItem) this.messageAdapter.getItem(position)).getId();
		}
	}

	public void requestHistory() {
		this.getChatPresenter().sendPaywallShown(30);
	}

	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		return false;
	}

	public void showMediaPicker() {
		if (this.mediaPicker == null) {
			this.createMediaPicker();
		}

		this.mediaPicker.show();
	}

	/**
	 * Applies a read receipt to one message. getItemById yields a pair whose second value is the
	 * adapter position; the receipt applies only when userId is the current user's id and that
	 * position is in range. The date is then written, the row redrawn and the update broadcast.
	 */
	public void markMessageRead(String msgId, String userId, String dateRead) {
		if (!Utils.isEmpty(msgId) && GaydarApp.getUserInfo() != null) {
			long messageId = Long.parseLong(msgId);
			if (this.messageAdapter != null && this.messageAdapter.getItemCount() > 0 && this.messageAdapter.getItemById(messageId) != null && this.messageAdapter.getItemById(messageId).getSecond() != null && userId.equals(GaydarApp.getUserInfo().getId())) {
				int position = (Integer) this.messageAdapter.getItemById(messageId).getSecond();
				if (position >= 0 && position < this.messageAdapter.getItemCount() && ((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage() != null) {
					((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage().setDateRead(dateRead);
					this.messageAdapter.notifyAdapterItemChanged(position);
					GaydarApp.getUiEventBus().post(new UiEventBus.MessageUpdate(((ChatMessageItem) this.messageAdapter.getItem(position)).getMessage()));
				}
			}
		}
	}

	/**
	 * Only asks Locus for a location while the fragment is active; the result comes back through
	 * showShareLocationDialog.
	 */
	public void requestLocationShare() {
		if (this.isActive()) {
			Locus
				.INSTANCE
				.getCurrentLocation(this.getHostContext(), result -> this.showShareLocationDialog((LocusResult) result));
		}
	}

	/**
	 * Whitespace-only input is not sent and stays in the field; otherwise the text goes to the
	 * presenter as typed, untrimmed, and the field is cleared.
	 */
	public void sendMessage() {
		String message = this.binding.txtMessageToSend.getText().toString();
		if (!message.trim().isEmpty()) {
			this.getChatPresenter().sendTextMessage(message);
			this.binding.txtMessageToSend.setText("");
		}
	}

	/**
	 * Sends at most one typing event per five seconds. If no user info exists the flag stays
	 * cleared until onResume or an incoming message sets it again, because the delayed reset is
	 * posted only inside that branch.
	 */
	public void notifyTyping() {
		if (this.canSendTyping) {
			this.canSendTyping = false;
			if (GaydarApp.getUserInfo() != null) {
				String userId = GaydarApp.getUserInfo().getId();
				if (!Utils.isEmpty(userId)) {
					ChatSocketManager.getInstance().sendTyping(userId);
				}

				(new Handler()).postDelayed(() -> this.resetTypingFlag(), (long) 5000);
			}

		}
	}

	public void setChatCallbacks(ChatContract.ChatCallbacks callbacks) {
		this.chatCallbacks = callbacks;
	}

	public void setChatPresenter(ChatContract.ChatPresenter presenter) {
		this.chatPresenter = presenter;
	}

	/**
	 * Same posting pattern as onUploadFailed, so the error dialog and item removal happen on the
	 * handler's thread.
	 */
	public void onPhotoLimitReached(int position, long messageId) {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}

		this.handler.post(() -> this.showPhotoLimitError(position));
	}

	public void showErrorDialog(int titleRes, int messageRes, int cancelTextRes) {
		if (this.isActive()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
			dialog.setTitle(this.getString(titleRes));
			dialog.setMessage(messageRes);
			dialog.setNegativeButton(cancelTextRes, ChatFragment::dismissErrorDialog);
			dialog.create().show();
		}
	}

	public void showVipDialog() {
		if (this.isActive()) {
			AppLog.log("showVipDialog");
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
			dialog.setTitle(this.getString(R.string.private_gallery_full));
			dialog.setMessage(R.string.want_more_space_become_vip);
			dialog.setNegativeButton(R.string.explore_membership, (dl, which) -> this.onExploreMembershipClick(dl, which));
			dialog.create().show();
		}
	}

	/**
	 * The camera branch needs an active fragment, a context and any camera. A missing camera,
	 * missing context or inactive fragment all lead to the no-camera toast, which showToast
	 * suppresses when inactive. Without view-state flag 1 the VIP dialog is shown instead.
	 */
	public void openCamera() {
		if (this.isActive() && this.getContext() != null && this.hasCamera(this.getContext())) {
			if (FlagUtils.hasFlag(this.getViewState(), 1)) {
				try {
					Intent iCapture = new Intent("android.media.action.IMAGE_CAPTURE");
					iCapture.addFlags(1);
					iCapture.addFlags(2);
					this.cameraUri = this.createMediaUri(1);
					if (this.cameraUri != null) {
						// Asks the camera app to write into the prepared file; without this extra
						// the result branch has no file to send.
						iCapture.putExtra("output", this.cameraUri);
					}

					this.startActivityForResult(iCapture, IMAGE_CAPTURE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.showVipDialog();
			}

		} else {
			this.showToast(R.string.device_no_camara);
		}
	}

	public void openGallery() {
		if (FlagUtils.hasFlag(this.getViewState(), 1)) {
			try {
				Intent iPickFile = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				iPickFile.addFlags(1);

				this.startActivityForResult(iPickFile, GALLERY_PIC);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.showVipDialog();
		}
	}

	/**
	 * Uses the network country code in upper case, for example "gb" becomes "GB", to load
	 * micro-payment offers. Nothing is loaded when the TelephonyManager or its country code is
	 * null.
	 */
	public void getAvailableMicroPayments() {
		if (this.isActive()) {
			TelephonyManager tm = (TelephonyManager) this.getActivity().getSystemService("phone");
			if (tm != null && tm.getNetworkCountryIso() != null) {
				String countryCode = tm.getNetworkCountryIso().toUpperCase();
				AppLog.log("getAvailableMicroPayments.countryCode: %s", countryCode);
				this.getChatPresenter().loadMicroPayments(countryCode);
			}
		}
	}

	public Context getHostContext() {
		return this.getActivity();
	}

	/**
	 * From API 23 on, permissions are checked first and the camera opens only once they are
	 * granted; older versions open it directly.
	 */
	public void takePicture() {
		if (Build.VERSION.SDK_INT >= 23) {
			this.requestCameraAndStorage(this.getActivity());
		} else {
			this.openCamera();
		}
	}

	/**
	 * Only a first item that currently shows load-more is changed, so this can turn that header
	 * off but never turns a false one back on.
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		if (this.messageAdapter != null && this.messageAdapter.getItemCount() > 0 && this.messageAdapter.getItem(0) != null && ((ChatMessageItem) this.messageAdapter.getItem(0)).getLoadMore()) {
			((ChatMessageItem) this.messageAdapter.getItem(0)).setLoadMore(enabled);
			this.messageAdapter.notifyAdapterDataSetChanged();
		}
	}

	/**
	 * When the message's sender is not the current user, its attachment is recorded as the last
	 * one sent. If the last item's text equals the message data, that item takes the server
	 * message id.
	 */
	public void updateLastMessageSent(Message msg) {
		if (this.messageAdapter != null && this.messageAdapter.getItemCount() > 0) {
			int mes = this.messageAdapter.getItemCount() - 1;
			if (this.messageAdapter.getItem(mes) != null && GaydarApp.getUserInfo() != null && msg.getSenderId() != null && !msg.getSenderId().equals(GaydarApp.getUserInfo().getId())) {
				AppLog.log("updateLastMessageSent: 1");
				this.getChatCallbacks().setLastSentAttachment(msg.getAttachment());
				if (((ChatMessageItem) this.messageAdapter.getItem(mes)).getMessage().getMessage().equals(msg.getData())) {
					AppLog.log("updateLastMessageSent: 2");
					((ChatMessageItem) this.messageAdapter.getItem(mes)).setId(msg.getMsgId());
					this.messageAdapter.notifyAdapterItemChanged(mes);
				}
			}
		}
	}

	/**
	 * Runs unless this is a load-more call on a list that already has items. With messageSent, the
	 * page is put in front of the existing items and the view stays put by scrolling to the first
	 * old item. For example, 20 new items and a first child with top -30 and height 100 scroll to
	 * position 20 at offset 70. Otherwise the list is replaced, unless newConversation keeps the
	 * existing items, and scrolls to the end.
	 */
	public void showMessages(@NonNull List messages, boolean newConversation, boolean messageSent, boolean loadMore) {
		if (!loadMore || this.messageAdapter.getItemCount() <= 0) {
			if (messageSent) {
				View v = this.binding.rvChat.getChildAt(0);
				int offset = v == null ? 0 : v.getTop() + v.getHeight();
				this.setLoadMoreEnabled(false);
				this.messageAdapter.add(0, messages);
				this.messageAdapter.notifyAdapterDataSetChanged();
				this.layoutManager.scrollToPositionWithOffset(messages.size(), offset);
			} else {
				if (!newConversation) {
					this.messageAdapter.clear();
				}

				this.messageAdapter.add(messages);
				this.messageAdapter.notifyAdapterDataSetChanged();
				this.layoutManager.scrollToPosition(this.messageAdapter.getItemCount() - 1);
			}
		}
	}

	/**
	 * Uses the stored micro-payment offer for product type 30. A new dialog is shown only when
	 * none is currently showing, and with no offer the membership screen opens instead.
	 */
	public void showMicroPaymentDialog() {
		if (this.isActive()) {
			MicroPaymentsHTTP microPayment = GaydarApp.getMicroPayment(30);
			if (microPayment != null) {
				if (this.microPaymentDialog == null || this.microPaymentDialog.getDialog() == null || !this.microPaymentDialog.getDialog().isShowing()) {
					this.microPaymentDialog = new MicroPaymentDialog();
					this.microPaymentDialog.setProductType(30);
					this.microPaymentDialog.setProduct(microPayment);
					this.microPaymentDialog.show(this.getParentFragmentManager(), "MicroPaymentDialog");
				}
			} else {
				this.openMembership();
			}

		}
	}

	public void openMembership() {
		if (this.isActive()) {
			Intent intent = new Intent(this.getActivity(), MembershipPaymentActivity.class);
			intent.addFlags(604110848);
			this.startActivity(intent);
		}
	}

	public void setViewState(int state) {
		this.viewState = state;
	}

	public void closeChat() {
		if (this.isActive()) {
			FragmentNavigator.removeFragment(this.getActivity().getSupportFragmentManager(), this);
			this.getActivity().onBackPressed();
		}
	}

	/**
	 * True when the device reports either a back or a front camera feature; a null context gives
	 * false.
	 */
	public boolean hasCamera(Context context) {
		return context != null && context.getPackageManager().hasSystemFeature("android.hardware.camera") ? true : context != null && context.getPackageManager().hasSystemFeature("android.hardware.camera.front");
	}

	/**
	 * Ignored while inactive. A successful camera capture sends cameraFile, a picked in-app
	 * gallery item sends its mediaId as an image message, and a device gallery pick sends the
	 * returned URI. Only the camera path passes true as the last argument.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.isActive()) {
			switch (requestCode) {
			case IMAGE_CAPTURE:
				if (resultCode == -1) {
					if (this.cameraUri != null && this.cameraUri.getPath() != null && !this.cameraUri.getPath().isEmpty()) {
						this.getChatPresenter().sendPicture(this.getActivity(), Uri.fromFile(this.cameraFile), true);
					}
				}
				break;
			case PICK_GAYDAR_GALLERY_PIC:
				AppLog.log("onActivityResult: PICK_GAYDAR_GALLERY_PIC");
				if (data != null && !Utils.isEmpty(data.getStringExtra("mediaId"))) {
					String mediaId = data.getStringExtra("mediaId");
					if (mediaId != null) {
						this.getChatPresenter().sendImageMessage(mediaId);
					}
				}
				break;
			case GALLERY_PIC:
				if (resultCode == -1) {
					this.pickedUri = data.getData();
					if (this.pickedUri != null) {
						this.getChatPresenter().sendPicture(this.getActivity(), this.pickedUri, false);
					}
				}
			}

		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSendMessage) {
			this.sendMessage();
		} else if (id == R.id.btnTakePicture) {
			this.takePicture();
		} else if (id == R.id.btnGetPicture) {
			this.showMediaPicker();
		} else if (id == R.id.btnShareLocation) {
			this.requestLocationShare();
		}

	}

	/**
	 * Subscribes to the shared chat event bus once per fragment instance;
	 * getOrRenewChatEventBus(true) is called here, before any events are handled. Events are
	 * observed on the main thread and ignored while the fragment is inactive.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		this.historyRequested = false;
		GaydarApp.getOrRenewChatEventBus(true)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer() {
				public void onComplete() { }

				public void onError(Throwable e) {
					e.printStackTrace();
				}

				public void onNext(Object event) {
					if (ChatFragment.this.isActive()) {
						// Socket authentication or initialisation always triggers a refresh,
						// because earlier messages may have been missed while the socket was down.
						if (!(event instanceof ChatEventBus.SocketAuthenticated) && !(event instanceof ChatEventBus.SocketInitialized)) {
							if (event instanceof Message) {
								AppLog.log("ChatBus().SocketMessage");
								Message message = (Message) event;
								// Only messages for the user this chat is open with are applied;
								// they also reopen typing notifications and set that user's
								// pending state.
								if (ChatFragment.this.getChatPresenter().isOwnUserId(message.getUserId())) {
									ChatFragment.this.addSocketMessage(message);
									ChatFragment.this.canSendTyping = true;
									ChatFragment.this.getChatPresenter().setPendingState(message.getUserId(), true);
								}
							} else if (event instanceof ChatEventBus.MessageRead) {
								String messageId = ((ChatEventBus.MessageRead) event).getMessageId();
								String userId = ((ChatEventBus.MessageRead) event).getUserId();
								String dateRead = ((ChatEventBus.MessageRead) event).getDateRead();
								if (ChatFragment.this.getChatPresenter().isOwnUserId(userId)) {
									ChatFragment.this.markMessageRead(messageId, userId, dateRead);
								}
							} else if (event instanceof UiEventBus.LastMessage) {
								AppLog.log("onNext: RxChatBus.LastMessage");
								Message message = ((UiEventBus.LastMessage) event).getMessage();
								ChatFragment.this.updateLastMessageSent(message);
							} else if (event instanceof ChatEventBus.PendingState) {
								String userId = ((ChatEventBus.PendingState) event).getUserId();
								boolean pending = ((ChatEventBus.PendingState) event).isPending();
								if (ChatFragment.this.getChatPresenter().isOwnUserId(userId)) {
									ChatFragment.this.getChatPresenter().setPendingState(userId, pending);
								}
							} else if (event instanceof ChatEventBus.NewMessage) {
								AppLog.log("ChatBus().NewMessage");
								// A new-message signal refreshes only when the presenter is not
								// already loading, which avoids overlapping loads.
								if (!ChatFragment.this.getChatPresenter().isLoading()) {
									ChatFragment.this.getChatPresenter().refresh();
								}
							} else if (event instanceof ChatEventBus.LocationShareRequest) {
								ChatFragment.this.requestLocationShare();
							} else if (event instanceof ChatEventBus.MicroPaymentRequest) {
								ChatFragment.this.showMicroPaymentDialog();
							}
						} else {
							AppLog.log("onNext: SocketAuthenticated");
							ChatFragment.this.getChatPresenter().refresh();
						}

					}
				}

				public void onSubscribe(Disposable d) { }
			});
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Builds the list and its listeners only while the fragment is active; otherwise the bare
	 * inflated view is returned without an adapter or layout manager.
	 */
	@NonNull
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.binding = ChatFragmentBinding.inflate(inflater, container, false);
		View view = this.binding.getRoot();
		if (this.isActive()) {
			this.binding.btnSendMessage.setImageResource(R.drawable.ic_accent_action_send);
			this.binding.btnTakePicture.setImageResource(R.drawable.ic_camera_grey);
			this.binding.btnGetPicture.setImageResource(R.drawable.ic_picture_grey);
			this.binding.btnShareLocation.setImageResource(R.drawable.ic_location_grey);
			if (this.adContainer == null) {
				this.adContainer = (FrameLayout) view.findViewById(R.id.fragment_chatview_adViewContainer);
			}

			InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
			inputManager.showSoftInput(this.binding.txtMessageToSend, 2);
			this.layoutManager = new LinearLayoutManager(this.getActivity());
			// Stack-from-end keeps the newest messages at the bottom and short chats anchored
			// there.
			this.layoutManager.setStackFromEnd(true);
			this.binding.rvChat.setLayoutManager(this.layoutManager);
			this.binding.rvChat.setHasFixedSize(true);
			this.messageAdapter = new FastItemAdapter();
			// Multi-select is enabled through SelectExtension, and its state is saved and restored
			// through the adapter's instance-state methods.
			this.messageAdapter.setHasStableIds(false);
			SelectExtension selection = new SelectExtension(this.messageAdapter);
			selection.setSelectable(true);
			selection.setMultiSelect(true);
			this.messageAdapter.addExtension(selection);
			this.binding.txtMessageToSend.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) { }

				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					ChatFragment.this.notifyTyping();
				}
			});
			// Rechecks the keyboard on every global layout pass so the ad appears or disappears as
			// the keyboard opens or closes.
			this.binding.container.getViewTreeObserver().addOnGlobalLayoutListener(this::onKeyboardVisibilityChanged);
			this.messageAdapter.setOnPreClickListener(new Function4() {
				public Object invoke(Object view, Object adapter, Object item, Object position) {
					return this.handlePreClick((View) view, (IAdapter) adapter, (ChatMessageItem) item, (Integer) position);
				}

				// Runs before the normal click: a tap on a valid message posts a ReadInfoRequest
				// with its read date to that message's bus. Returning false lets onMessageClick
				// still run.
				public Boolean handlePreClick(View view, IAdapter adapter, ChatMessageItem item, Integer position) {
					if (item != null && adapter != null && adapter.getAdapterItem(position) != null && ((ChatMessageItem) adapter.getAdapterItem(position)).getMessage() != null && ((ChatMessageItem) adapter.getAdapterItem(position)).getMessage().getRxChatBus() != null) {
						String dateRead = ((ChatMessageItem) adapter.getAdapterItem(position)).getMessage().getDateRead();
						AppLog.log("OnPreClick: pos: %s | %s - %s", position, ((ChatMessageItem) adapter.getAdapterItem(position)).getMessage().getMessage(), dateRead);
						((ChatMessageItem) adapter.getAdapterItem(position)).getMessage().getRxChatBus().post(new ChatEventBus.ReadInfoRequest(dateRead));
					}

					return false;
				}
			});
			this.messageAdapter.setOnClickListener((view2, adapter, item, position) ->
				this.onMessageClick((View) view2, (IAdapter) adapter, (ChatMessageItem) item, (Integer) position));
			// Any previous scroll listener is removed before the new one is added, so recreating
			// the view never stacks listeners.
			this.binding.rvChat.removeAllViews();
			this.binding.rvChat.removeOnScrollListener(this.scrollListener);
			this.scrollListener = new RecyclerView.OnScrollListener() {
				// Fires on every scroll callback while the first item is visible, passing the
				// oldest id so the presenter can fetch the page before it.
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					int fvItem = ChatFragment.this.layoutManager.findFirstVisibleItemPosition();
					if (fvItem == 0) {
						AppLog.log("onScrolled: Reached Real first item, %s - dy/dx: %s-%s", fvItem, dy, dx);
						ChatFragment.this.getChatPresenter().loadMessages(ChatFragment.this.getOldestMessageId());
					}

				}
			};
			this.binding.rvChat.addOnScrollListener(this.scrollListener);
			this.binding.rvChat.setAdapter(this.messageAdapter);
			this.binding.btnSendMessage.setOnClickListener(this);
			this.binding.btnTakePicture.setOnClickListener(this);
			this.binding.btnGetPicture.setOnClickListener(this);
			this.binding.btnShareLocation.setOnClickListener(this);
		}

		return view;
	}

	/**
	 * Clears Glide's memory cache and drops the binding, adapter, presenter, callbacks and
	 * helpers. Presenter callbacks arriving after this must rely on their null checks, and
	 * getChatPresenter builds a new presenter on next use.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (this.getActivity() != null) {
			Glide.get(this.getActivity()).clearMemory();
		}

		this.binding = null;
		this.chatPresenter = null;
		this.chatCallbacks = null;
		this.messageAdapter = null;
		this.messages = null;
		this.imageLoader = null;
		this.layoutManager = null;
		this.oldestMessageId = 0L;
		this.sentMessageIds = null;
		this.pickedUri = null;
		this.cameraUri = null;
		this.mediaPicker = null;
		this.toast = null;
		this.adContainer = null;
		this.scrollListener = null;
		this.handler = null;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The block-user item is consumed here with no further action; every other item goes to
		// the superclass.
		return id == R.id.block_user ? true : super.onOptionsItemSelected(item);
	}

	public void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		// The gallery permission result reopens the source picker when the first result is
		// granted, so the user picks again.
		case GALLERY_PERMS:
			if (grantResults.length > 0 && grantResults[0] == 0) {
				this.showMediaPicker();
			}
			break;
		case CAMERA_PERMS:
			if (grantResults.length > 0) {
				// The camera request reads the first two results and retries takePicture when both
				// are granted; takePicture then checks all three permissions again.
				if (grantResults[0] == 0 && grantResults[1] == 0) {
					this.takePicture();
				} else {
					Toast.makeText(this.getActivity(), R.string.needed_permission_denied, Toast.LENGTH_SHORT).show();
				}
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Typing notifications are reopened and the current activity is registered before the
	 * presenter loads more messages.
	 */
	public void onResume() {
		super.onResume();
		this.canSendTyping = true;
		GaydarApp.setCurrentActivity(this.getActivity());
		this.messages = new ArrayList();
		this.getChatPresenter().loadMore();
	}

	/**
	 * Stores the adapter's selection state in the bundle; onViewStateRestored hands it back to the
	 * adapter.
	 */
	public void onSaveInstanceState(Bundle outState) {
		if (this.messageAdapter != null) {
			outState = this.messageAdapter.saveInstanceState(outState);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * The presenter is disposed on every stop; getChatPresenter still returns the same instance
	 * afterwards until onDestroyView clears it.
	 */
	public void onStop() {
		super.onStop();
		this.getChatPresenter().dispose();
	}

	public void onTrimMemory(int level) {
		Glide.get(this.getActivity()).trimMemory(level);
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null && this.messageAdapter != null) {
			this.messageAdapter.withSavedInstanceState(savedInstanceState);
		}
	}

	/**
	 * Camera, read and write storage must all be granted before the camera opens. If no rationale
	 * is due for any of them, the request goes straight to the system; otherwise an explanation
	 * dialog asks first and its OK button makes the request.
	 */
	public void requestCameraAndStorage(Activity context) {
		int camPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		int readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (camPermission == 0 && readStoragePermission == 0 && writeStoragePermission == 0) {
			this.openCamera();
			AppLog.log("CameraStorage: Started");
		} else {
			AppLog.log("checkSelfPermission: PERMISSION_DENIED REQUESTING...");
			if (!ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AppLog.log("CameraStorage: requestPermissions");
				this.requestPermissions(ChatContract.cameraPermissions, CAMERA_PERMS);
			} else {
				AppLog.log("CameraStorage: shouldShowRequestPermissionRationale");

				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setMessage(R.string.pictures_permission_explanation).setPositiveButton(R.string.action_ok, (dl, which) -> this.requestCameraPermissions(dl, which));
					dialog.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Mirrors the camera flow for read storage only: granted opens the gallery, a due rationale
	 * shows an explanation dialog, and otherwise permission is requested directly.
	 */
	public void requestGalleryPermission(Activity a) {
		if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
			AppLog.log("checkSelfPermission: GALLERY_PERMS PERMISSION_DENIED REQUESTING...");
			if (ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				AppLog.log("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale");

				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(a);
					dialog.setMessage(R.string.gallery_permission_explanation).setPositiveButton(R.string.action_ok, (dl, which) -> this.requestGalleryPermissions(dl, which));
					dialog.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppLog.log("Storage: GALLERY_PERMS requestPermissions");
				this.requestPermissions(ChatContract.galleryPermissions, GALLERY_PERMS);
			}
		} else {
			this.openGallery();
			AppLog.log("Storage: Started");
		}
	}

	/**
	 * Built once and reused by showMediaPicker; this fragment handles the row clicks. It stays
	 * null while inactive, which showMediaPicker does not check before calling show.
	 */
	public void createMediaPicker() {
		if (this.isActive()) {
			this.mediaPicker = DialogPlus
				.newDialog(this.getActivity())
				.setAdapter(new SourcePickerAdapter(this.getActivity()))
				.setHeader(R.layout.add_picture_header)
				.setOnItemClickListener(this)
				.setContentHolder(new ListHolder())
				.setGravity(17)
				.setCancelable(true)
				.setExpanded(false)
				.create();
		}
	}

	public ChatContract.ChatCallbacks getChatCallbacks() {
		return this.chatCallbacks;
	}

	public long getOldestMessageId() {
		return this.oldestMessageId;
	}

	public void pickFromGallery() {
		if (Build.VERSION.SDK_INT >= 23) {
			this.requestGalleryPermission(this.getActivity());
		} else {
			this.openGallery();
		}
	}

	/**
	 * Lazily builds a presenter for the current chat user with this fragment's callbacks, so every
	 * caller gets one even after onDestroyView cleared the field.
	 */
	@NonNull
	public ChatContract.ChatPresenter getChatPresenter() {
		if (this.chatPresenter == null) {
			this.chatPresenter = new ChatPresenter(this, ChatActivity.getCurrentUser(), this.getChatCallbacks(), this.getString(R.string.mat));
		}

		return this.chatPresenter;
	}

	/**
	 * Checks all five conditions the fragment's UI work needs: an activity that is neither
	 * finishing nor destroyed, and a fragment that is added and not detached.
	 */
	public boolean isActive() {
		return this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed() && !this.isDetached() && this.isAdded();
	}

	/**
	 * Cancels the previous toast so repeated errors replace each other instead of queueing.
	 */
	public void showToast(int errorCode) {
		if (this.isActive()) {
			if (this.toast != null) {
				this.toast.cancel();
			}

			this.toast = Toast.makeText(this.getActivity(), errorCode, Toast.LENGTH_LONG);
			this.toast.setGravity(17, 0, 0);
			this.toast.show();
		}
	}

	public void setPresenter(@NonNull Object presenter) {
		this.setChatPresenter((ChatContract.ChatPresenter) presenter);
	}

	public int getViewState() {
		return this.viewState;
	}

	/**
	 * Starts the in-app gallery picker; its chosen mediaId comes back through onActivityResult
	 * with the PICK_GAYDAR_GALLERY_PIC code.
	 */
	public void openGaydarGallery() {
		Intent i = new Intent(this.getActivity(), GalleryPickerActivity.class);
		i.setFlags(537001984);
		this.startActivityForResult(i, PICK_GAYDAR_GALLERY_PIC);
	}
}
