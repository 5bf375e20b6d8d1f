/*
 * Shows the user's pictures as a three-column grid with a separate main picture, and turns taps,
 * drags, swipes and dialog choices into calls on a presenter that loads, uploads, reorders, moves,
 * filters and deletes media. The presenter reports back through the view methods (onMediaLoaded,
 * postUploadProgress, onUploadSuccess and others) to refresh the grid, the limit hint and a
 * progress bar. Adding a picture goes from a picker dialog through an allowance check and runtime
 * permission requests to a camera or picker activity, whose result onActivityResult hands to the
 * presenter for upload. The section argument set in newInstance picks which gallery is loaded and
 * which allowance is checked, and most UI work is skipped unless isFragmentReady holds.
 */
package app.gallery;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import logging.AppLog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.FragmentGalleryBinding;

import gallerylimits.MediaPermissions;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.image_pager.ImagePagerActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WebActivity;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import app.chat.ChatContract;

import ui.adapters.MediaGridAdapter;
import ui.adapters.PhotoOptionsAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.core.view.ViewCompat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

import app.list.MediaActionListener;
import app.list.SwipeCallback;
import android.graphics.drawable.Drawable;

public class GalleryFragment extends Fragment implements GalleryView,
		SwipeRefreshLayout.OnRefreshListener, MediaActionListener, OnItemClickListener, View.OnClickListener, ObservableScrollViewCallbacks {
	/**
	 * Bound to the looper of the thread that constructs the fragment; postUploadProgress uses it
	 * to run progress updates there instead of on the caller's thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Kept so showToast and showToastMessage can cancel the previous toast before showing a new
	 * one, so messages replace each other instead of queueing.
	 */
	private Toast toast;
	/**
	 * Set by the presenter through setGalleryType and passed to MediaPermissions to work out how
	 * many items may still be added.
	 */
	private int galleryType;
	/**
	 * Set through setMediaPosition and returned by getCurrentIndex, which passes it to
	 * movePicture.
	 */
	private int mediaPosition;
	/**
	 * cameraUri is assigned in openCamera before the camera is launched and checked in
	 * onActivityResult; pendingPickUri holds the picker's returned URI.
	 */
	private Uri cameraUri, pendingPickUri;
	/**
	 * The file behind cameraUri; onActivityResult uploads Uri.fromFile of this file rather than
	 * anything from the returned intent.
	 */
	private File cameraFile;
	/**
	 * Read from the arguments in onCreate. loadMediaList loads the private gallery when it is 1,
	 * while isCameraAllowed, getRemainingSlots and isGalleryMainSection test it against 2.
	 */
	private int section;
	/**
	 * Set through setCurrentIndex and returned by getMediaPosition, which is sent as a string with
	 * each upload.
	 */
	private int currentIndex;
	private GalleryPresenter presenter;
	private DialogPlus picker;
	private ItemTouchHelper itemTouchHelper;
	private MediaGridAdapter adapter;
    private FragmentGalleryBinding binding;

    /**
     * Button handler for the VIP dialog; both arguments are ignored.
     */
    private void openMembershipPayment(DialogInterface dialog, int id) {
		startMembershipPayment();
	}

    private static void dismissDialogOnly(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Positive-button handler of confirmDeleteMedia; hands the media's display id and grid
     * position to the presenter's deletePicture, ignoring the dialog arguments.
     */
    private void deleteMediaConfirmed(UserMedia media, int position, DialogInterface dialog, int id) {
        getPresenter().deletePicture(media.getDisplayId(), position);
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Set true by onClick when the main picture is tapped and reset to false after every picker
     * row click; markPhotoDiscreet and openImagePager use it to act on the main picture instead of
     * selectedMedia.
     */
    private boolean isMainPhotoMode;
	private boolean isVipMember;
	/**
	 * selectedMedia and selectedPosition are set by onMediaClicked; onItemClick clears
	 * selectedMedia after each choice, while selectedPosition keeps its last value.
	 */
	private UserMedia selectedMedia;
	private int selectedPosition;
    /**
     * Enables pull-to-refresh only while the scroll view sits at its top, so a downward drag in
     * scrolled content scrolls instead of refreshing. attachScrollListener registers it on first
     * touch.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (binding.svGallery.getScrollY() == 0)
            	binding.swipeRefreshLayout.setEnabled(true);
            else
            	binding.swipeRefreshLayout.setEnabled(false);
        }
    };

	/**
	 * Stores section in the arguments bundle so it survives the framework recreating the fragment;
	 * onCreate reads it back.
	 */
	public static GalleryFragment newInstance(int section) {
		Bundle args = new Bundle();
		args.putInt("section", section);
		GalleryFragment fragment = new GalleryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a timestamped path in a subfolder of the app's external Pictures directory without
	 * creating the file: mode 1 gives IMG_yyyyMMdd_HHmmss.jpg, mode 3 VID_yyyyMMdd_HHmmss.mp4, any
	 * other mode null. It also returns null when the fragment isn't ready, storage isn't mounted
	 * (after a toast) or the folder can't be made. Two calls in the same second yield the same
	 * name.
	 */
	private File createMediaFile(int mode) {
		File mediaFile = null;
		if (isFragmentReady()) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File imageStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyGalleryPics");
				if (imageStorageDir.exists() || imageStorageDir.mkdirs()) {
					// Create a media file name
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					// Picture
					if (mode == 1) {
						mediaFile = new File(imageStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
					}
					// Video
					else if (mode == 3) {
						mediaFile = new File(imageStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
					}
				} else {
					// failed to create directory
					AppLog.log("failed to create directory");
					return null;
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.media_storage_access_error), Toast.LENGTH_LONG).show();
			}
		}
		return mediaFile;
	}

	/**
	 * Stores the new file in cameraFile as a side effect, then wraps it as a content URI through
	 * FileProvider on API 24 and above, where file URIs can't be handed to other apps, or as a
	 * file URI below that. Any exception, including one from a null file, is printed and null is
	 * returned.
	 */
	private Uri createMediaUri(int mode) {
		if (isFragmentReady()) {
			try {
				cameraFile = createMediaFile(mode);
				if (Build.VERSION.SDK_INT >= 24) {
					return FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider), cameraFile);
				} else {
					return Uri.fromFile(cameraFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
    		}
		}
		return null;
	}

	/**
	 * Positive-button handler of the camera rationale dialog; request code 172 is matched in
	 * onRequestPermissionsResult.
	 */
	private void requestCameraPermissions(DialogInterface dialog, int which) {
        requestPermissions(ChatContract.CAMERA_PERMS, 172);
    }

	/**
	 * Positive-button handler of the storage rationale dialog; request code 173 is matched in
	 * onRequestPermissionsResult.
	 */
	private void requestGalleryPermissions(DialogInterface dialog, int which) {
        AppLog.log("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale REQUESTING...");
        requestPermissions(ChatContract.GALLERY_PERMS, 173);
    }

	/**
	 * Maps progress to the bar: 0 shows it, 1 to 99 (and negatives) set the value, 100 sets it and
	 * hides the bar, and anything above 100 is ignored. It touches views, so postUploadProgress
	 * runs it through the handler.
	 */
	private void updateUploadProgress(int progress) {
		if (isFragmentReady()) {
            if (progress == 0)
            	binding.cpCircularProgressBar.setVisibility(View.VISIBLE);
            else if (progress < 100)
            	binding.cpCircularProgressBar.setProgress(progress);
            else if (progress == 100) {
            	binding.cpCircularProgressBar.setProgress(progress);
            	binding.cpCircularProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called once a drag ends; persists the new order through reorderMedia using the item's
	 * display id.
	 */
	@Override
    public void onMediaUpdated(int fromPosition, int toPosition, UserMedia userMedia) {
        reorderMedia(userMedia.getDisplayId(), fromPosition, toPosition);
    }

	@Override
	public void setGalleryType(int galleryType) {
		this.galleryType = galleryType;
	}

	/**
	 * A swipe-dismiss only opens a confirmation dialog; nothing is deleted until the user accepts.
	 */
	@Override
    public void onMediaDismissed(int position, UserMedia userMedia) {
        confirmDeleteMedia(position, userMedia);
    }

	/**
	 * May be called from any thread; the update is posted to the handler, which is recreated if it
	 * has been cleared.
	 */
	@Override
	public void postUploadProgress(int progress) {
		if (handler == null)
			handler = new Handler();
		handler.post(() -> updateUploadProgress(progress));
	}

	/**
	 * Relies on itemTouchHelper built in setupViews, so it must not be called before the view is
	 * created.
	 */
	@Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

	/**
	 * Remembers the item for later picker actions; an item with rating 5 opens the picker in mode
	 * 3, any other item or null in mode 1.
	 */
	@Override
    public void onMediaClicked(int position, UserMedia userMedia) {
        selectedPosition = position;
		selectedMedia = userMedia;
        showPicker(userMedia != null && userMedia.getRating() == 5 ? 3 : 1);
    }

	/**
	 * Update media image limit hint
	 */
	public void updateLimitHint() {
		// Zero or fewer remaining slots show the limit-reached text in red; otherwise the count is
		// formatted into the hint, so 3 remaining slots yield the hint with 3.
		if (isFragmentReady()) {
			int pictures = getRemainingSlots();
			if (pictures <= 0) {
				binding.tvGalleryPicturesLimit.setText(getString(R.string.label_gallery_limit_reached_hint));
				binding.tvGalleryPicturesLimit.setTextColor(ResourceUtils.getColor(getActivity(), R.color.red_300));
			} else {
				binding.tvGalleryPicturesLimit.setText(getString(R.string.label_gallery_limit_hint, pictures));
				binding.tvGalleryPicturesLimit.setTextColor(ResourceUtils.getColor(getActivity(), R.color.text_color_primary_light));
			}
		}
	}

	/**
	 * Show picture selection dialog for camera/gallery options
	 */
	public void showAddPicturesDialog() {
		// Mode 0 is the picker used by the add-pictures button and after storage permission is
		// granted.
		showPicker(0);
	}

	@Override
	public void onMediaStateChanged(int position, boolean isAdult, boolean isPrivate) {

	}

	/**
	 * For a move to position 4 this sends an array holding one object with name displayorder and a
	 * DisplayOrder object whose Order is 4, together with both positions. A JSONException is only
	 * printed and nothing is sent.
	 */
	public void reorderMedia(String displayId, int fromPosition, int toPosition) {
		JSONObject json = new JSONObject();
		JSONObject item = new JSONObject();
		try {
			json.put("name", "displayorder");
			item.put("Order", toPosition);
			json.put("DisplayOrder", item);

			JSONArray array = new JSONArray();
			array.put(json);

			AppLog.log("reorderUserMedia: %s", array.toString());
			getPresenter().updateMedia(displayId, array.toString(), fromPosition, toPosition, true, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(DialogPlus picker, Object item, View view, int position) {
		TextView text = view.findViewById(R.id.text_view);
		if (text != null && text.getText() != null) {
			String name = text.getText().toString();
			if (!Utils.isEmpty(name)) {
				if (name.equals(getString(R.string.take_photo))) {
					// CHECK CAMERA ACCESS
					if (isCameraAllowed())
						takePhoto();
					else
						showVipDialog();
					picker.dismiss();
				} else if (name.equals(getString(R.string.choose_from_device))) {
					if (isCameraAllowed())
						pickFromGallery();
					else
						showVipDialog();
					picker.dismiss();
				} else if (name.equals(getString(R.string.set_as_main))) {
					if (selectedMedia != null) {
						if (selectedMedia.getRating() != 5)
							getPresenter().makeMainPicture(selectedMedia.getDisplayId());
						else
							showToast(R.string.hint_set_mainpic_adult_error);
					}
					picker.dismiss();
				} else if (name.equals(getString(R.string.set_as_private)) || name.equals(getString(R.string.set_as_public))) {
					if (selectedMedia != null) {
						getPresenter().movePicture(selectedMedia.getDisplayId(), getCurrentIndex(), 0, 0, false);
					}
					picker.dismiss();
				} else if (name.equals(getString(R.string.view_photo))) {
					openImagePager();
					picker.dismiss();
				} else if (name.equals(getString(R.string.edit_photo))) {
					showToast(R.string.msg_coming_soon);
					picker.dismiss();
				} else if (name.equals(getString(R.string.photo_discreet))) {
					markPhotoDiscreet();
					picker.dismiss();
				} else if (name.equals(getString(R.string.action_cancel))) {
					picker.dismiss();
				} else
					picker.dismiss();
			}
		}
		// Runs after every click, even one with an empty or missing label, so each picker session
		// acts on the selection once.
		setMainPicMode(false);
		selectedMedia = null;
		picker.dismiss();
	}

    /**
     * Section 1 loads the private gallery and any other value the public one.
     */
    public void loadMediaList() {
        if (section == 1) {
			getPresenter().loadPrivateGallery(true);

		} else {
			getPresenter().loadPublicGallery(true);
		}
	}

	/**
	 * Only swaps items in the adapter while dragging; the server order is updated later through
	 * onMediaUpdated.
	 */
	@Override
    public void onItemMoved(int fromPosition, int toPosition) {
		if (adapter != null) adapter.swapItems(fromPosition, toPosition);
	}

	/**
	 * Nothing is shown when the fragment isn't ready.
	 */
	@Override
	public void showToast(final int stringId) {
		if (isFragmentReady()) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getActivity(), stringId, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void setMainPicMode(boolean rule) {
		isMainPhotoMode = rule;
	}

	public void setPresenter(GalleryPresenter presenter) {
		this.presenter = presenter;
	}

    /**
     * Registers scrollListener on the first touch and re-registers it on a fresh ViewTreeObserver
     * when the stored one is no longer alive. Returning false lets the scroll view still handle
     * the touch.
     */
    public void attachScrollListener() {
        binding.svGallery.setOnTouchListener(new View.OnTouchListener() {
            private ViewTreeObserver observer;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (observer == null) {
                    observer = binding.svGallery.getViewTreeObserver();
                    observer.addOnScrollChangedListener(scrollListener);
                } else if (!observer.isAlive()) {
                    observer.removeOnScrollChangedListener(scrollListener);
                    observer = binding.svGallery.getViewTreeObserver();
                    observer.addOnScrollChangedListener(scrollListener);
                }
                return false;
            }
        });
    }

	/**
	 * The delete runs only from the positive button; the negative button just dismisses.
	 */
	public void confirmDeleteMedia(int position, UserMedia media) {
		if (isFragmentReady()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.delete_picture));
			builder.setMessage(R.string.msg_delete_confirm);
			builder.setPositiveButton(R.string.yes, (di, id) -> deleteMediaConfirmed(media, position, di, id));
			builder.setNegativeButton(R.string.no, (di, id) -> dismissDialog(di, id));
			builder.create().show();
		}
	}

	@Override
	public boolean isVipMember() {
		return isVipMember;
	}

	/**
	 * The given text labels the dialog's only button, which simply dismisses it.
	 */
	public void showErrorDialog(int title, int message, int positiveText) {
		if (isFragmentReady()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(title));
			builder.setMessage(message);
			builder.setNegativeButton(positiveText, (di, id) -> dismissDialogOnly(di, id));
			builder.create().show();
		}
	}

	/**
	 * Show VIP Dialog
	 */
	public void showVipDialog() {
		// The single button leads to the membership payment screen.
		if (isFragmentReady()) {
			AppLog.log("showVipDialog");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.private_gallery_full));
			builder.setMessage(R.string.want_more_space_become_vip);
			builder.setNegativeButton(R.string.explore_membership, (di, id) -> openMembershipPayment(di, id));
			builder.create().show();
		}
	}

	public void openCamera() {
        // Needs a ready fragment, a context and a back or front camera, otherwise a no-camera
        // toast. The grant flags let the camera app write to the FileProvider URI. If no URI could
        // be made, the camera starts without EXTRA_OUTPUT and onActivityResult uploads nothing
        // because cameraUri is null.
        if (isFragmentReady() && getContext() != null && hasCameraFeature(getContext())) {
            if (isCameraAllowed()) {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cameraUri = createMediaUri(1);
                    if (cameraUri != null)
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(cameraIntent, 25434);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showVipDialog();
            }
        } else {
            showToast(R.string.device_no_camara);
        }
    }

	public void openGallery() {
        // Unlike openCamera, there is no readiness check here; a failure to start the picker is
        // only printed.
        if (isCameraAllowed()) {
            try {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(galleryIntent, 25435);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showVipDialog();
        }
    }

	/**
	 * The value goes in the ARG_ACTION extra; onClick passes an enum name here.
	 */
	public void openWebPage(String url) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("ARG_ACTION", url);
        startActivity(intent);
	}

	@Override
	public void showToastMessage(String message) {
		if (isFragmentReady()) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void takePhoto() {
		// From API 23 permissions are requested at runtime, so the camera opens only after
		// requestCameraAndStorage confirms them; older versions open it directly.
		if (Build.VERSION.SDK_INT >= 23) {
            requestCameraAndStorage(getActivity());
		} else {
			openCamera();
		}
	}

	public void markPhotoDiscreet() {
		// In main-photo mode the current user id serves as the display id; otherwise the selected
		// media's id. A missing id shows the update-failed toast instead.
		if (isMainPhotoMode()) {
			if (!Utils.isEmpty(GaydarApp.getCurrentUserId()))
				getPresenter().checkFilter(GaydarApp.getCurrentUserId(), isMainPhotoMode());
			else
				showToast(R.string.msg_picture_update_failed);
		} else {
			if (selectedMedia != null)
				getPresenter().checkFilter(selectedMedia.getDisplayId(), isMainPhotoMode());
			else
				showToast(R.string.msg_picture_update_failed);
		}
	}

	@Override
    public void onUploadSuccess() {
        if (isFragmentReady()) {
            showProgressBar(false);
            showToast(R.string.photo_upload_success);
            getPresenter().reloadGallery();
        }
    }

	@Override
	public void onUpOrCancelMotionEvent(ScrollState state) {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void setCurrentIndex(int mediaIndex) {
		currentIndex = mediaIndex;
	}

	@Override
	public void onRefreshComplete() {

	}

	@Override
	public void setMediaPosition(int mediaPosition) {
		this.mediaPosition = mediaPosition;
	}

	/**
	 * Touches the refresh layout, so callers run it on the UI thread.
	 */
	private void setRefreshing(boolean refreshing) {
		binding.swipeRefreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void onRefreshChanged(final boolean refreshing, boolean canSwipe) {
		// Posted to the grid's message queue so it runs on the UI thread; canSwipe is ignored.
		binding.rvGalleryFragment.post(() -> setRefreshing(refreshing));
	}

    @Override
    public void applyDiscreetFilter(String displayId, boolean isDiscrete, boolean toMainGallery) {
        JSONObject json = new JSONObject();
        JSONObject filter = new JSONObject();
        try {
            json.put("Name", "filter");
            filter.put("Type", "1");
            filter.put("Value", "30");
            filter.put("Remove", !isDiscrete);
            json.put("Filter", filter);

            JSONArray array = new JSONArray();
            array.put(json);

            AppLog.log("discreetMedia: %s", array.toString());
            getPresenter().updateMedia(displayId, array.toString(), 0, 0, false, toMainGallery);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


	@Override
	public void onRefresh() {
        getPresenter().reloadGallery();
	}

	@Override
	public void onAdapterItemChanged(int position) {
		if (adapter != null) adapter.removeItem(position);
	}

	/**
	 * Returns null once the fragment is detached.
	 */
	public Context getSafeContext() {
		return getContext();
	}

	public boolean isCameraAllowed() {
		// Section 2 checks the private allowance for one more item; any other section checks the
		// public one.
		if (section == 2) {
            return MediaPermissions.canAddPrivate(getGalleryType(), 1);
        } else {
            return MediaPermissions.canAddPublic(getGalleryType(), 1);
        }
	}

	public int getRemainingSlots() {
		// Uses the same section split as isCameraAllowed.
		if (section == 2) {
			return MediaPermissions.getPrivateRemaining(getGalleryType());
		} else {
            return MediaPermissions.getPublicRemaining(getGalleryType());
        }
    }

	public boolean hasCameraFeature(Context context) {
		// True when either a back or a front camera is reported; a null context gives false.
		return  context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
				context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	@Override
	public boolean isGalleryMainSection() {
		return section == 2;
	}

	public void requestCameraAndStorage(Activity activity) {
        // Requests all three permissions with code 172 when any is missing. If no rationale is due
        // for any of them, the request goes out directly; otherwise an explanation dialog asks
        // first. With all granted, the camera opens at once.
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || readStoragePermission != PackageManager.PERMISSION_GRANTED || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            AppLog.log("checkSelfPermission: PERMISSION_DENIED REQUESTING...");

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppLog.log("CameraStorage: requestPermissions");
                requestPermissions(ChatContract.CAMERA_PERMS, 172);

            } else {
                AppLog.log("CameraStorage: shouldShowRequestPermissionRationale");
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.pictures_permission_explanation)
                            .setPositiveButton(R.string.action_ok, (dialog, which) -> requestCameraPermissions(dialog, which));

                    builder.create().show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Permission has already been granted
            openCamera();
            AppLog.log("CameraStorage: Started");
        }
    }

	@Override
    public void onMediaLoaded(List items, boolean isCancelable) {
		// Items are passed as a raw list; any adapter exception is printed, and the limit hint is
		// updated even when the adapter is null or fails.
		try {
			if (adapter != null) {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateLimitHint();
	}

    public void startMembershipPayment() {
		// The flags bring an existing payment screen to the front instead of stacking another
		// copy.
		startActivity(new Intent(getActivity(), MembershipPaymentActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	public void checkGalleryPermission(Activity activity) {
        // Mirrors requestCameraAndStorage for read storage alone, using code 173, and opens the
        // gallery when it is already granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AppLog.log("checkSelfPermission: GALLERY_PERMS PERMISSION_DENIED REQUESTING...");

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AppLog.log("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale");
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.gallery_permission_explanation)
                            .setPositiveButton(R.string.action_ok, (dialog, which) -> requestGalleryPermissions(dialog, which));

                    builder.create().show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                AppLog.log("Storage: GALLERY_PERMS requestPermissions");
                requestPermissions(ChatContract.GALLERY_PERMS, 173);
            }
        } else {
            // Permission has already been granted
            openGallery();
            AppLog.log("Storage: Started");
        }
    }

	public void showPicker(int mode) {
		if (isFragmentReady()) {
			// Builds a DialogPlus list from PhotoOptionsAdapter for this section and mode, with
			// this fragment receiving clicks; each call replaces the stored picker.
			picker = DialogPlus.newDialog(getActivity())
                    .setAdapter(new PhotoOptionsAdapter(getActivity(), section, mode))
                    .setOnItemClickListener(this)
                    .setContentHolder(new ListHolder())
                    .setGravity(80)
                    .setCancelable(true)
                    .setExpanded(false)
                    .create();
			if (picker != null)
				picker.show();
		}
	}

	public void showProgressBar(boolean show) {
		if (isFragmentReady()) {
			binding.cpCircularProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public int getMediaPosition() {
		// Returns currentIndex, the value set through setCurrentIndex.
		return currentIndex;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isFragmentReady()){
			switch (requestCode) {

			// Photo taken with the camera
			case 25434:
				if (resultCode == Activity.RESULT_OK) {
					// The photo location comes from the cameraUri and cameraFile fields stored
					// before launch, not from the returned intent.
					if (cameraUri != null && cameraUri.getPath() != null && !cameraUri.getPath().isEmpty()) {
						getPresenter().uploadFromUri(getActivity(), Uri.fromFile(cameraFile), true, String.valueOf(getMediaPosition()));
					}
				}
				break;

			// Picture picked from the gallery
			case 25435:
				if (resultCode == Activity.RESULT_OK) {
					pendingPickUri = data.getData();
					if (pendingPickUri != null) {
						getPresenter().uploadFromUri(getActivity(), pendingPickUri, false, String.valueOf(getMediaPosition()));
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the three views registered in setupViews; the main picture sets
		// main-photo mode before opening the mode-2 picker.
		int id = v.getId();
		if (id == R.id.btn_add_pictures) {
			showAddPicturesDialog();
		} else if (id == R.id.tv_photo_guidlines) {
			openWebPage(WebActivity.WebSite.PHOTO_GUIDLINES.name());
		} else if (id == R.id.iv_gallery_main) {
			setMainPicMode(true);
			showPicker(2);
		}
	}

	public int getCurrentIndex() {
		return mediaPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// section keeps its default 0 when no arguments were set.
		if (getArguments() != null)
			section = getArguments().getInt("section");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupViews runs here, so listeners, adapter and the first loads all start when the view
		// is created.
		binding = FragmentGalleryBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
		setupViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getPresenter creates a presenter if none exists, so this may build one only to cancel
		// it.
		getPresenter().cancelPending();
	}

	// Handle the granted permission here
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 172 retries takePhoto when the first two results are granted and otherwise shows a
        // denial toast; code 173 reopens the add-pictures picker once the first result is granted.
        switch (requestCode) {
            case 172:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        Toast.makeText(getActivity(), R.string.needed_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 173:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showAddPicturesDialog();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, for example after returning from the camera, picker or payment
		// screen.
		if (isFragmentReady())
			getPresenter().reloadGallery();
	}

	@Override
    public void onLimitReached() {
        // Hides the progress bar before showing the limit dialog.
        if (isFragmentReady()) {
            showProgressBar(false);
            showErrorDialog(R.string.photo_limit_reached, R.string.photo_limit_message, R.string.action_ok);
        }
    }

	public int getGalleryType() {
		return galleryType;
	}

	@Override
    public void onUploadFailed() {
        // Hides the progress bar before showing the failure dialog.
        if (isFragmentReady()) {
            showProgressBar(false);
            showErrorDialog(R.string.photo_upload_failed, R.string.photo_upload_failed_message, R.string.action_ok);
        }
    }

	public void pickFromGallery() {
		// Same API 23 split as takePhoto, using the storage-only check.
		if (Build.VERSION.SDK_INT >= 23) {
            checkGalleryPermission(getActivity());
        } else {
            openGallery();
        }
    }

	public GalleryPresenter getPresenter() {
		// Lazily creates the default presenter unless one was injected through setPresenter or
		// setPresenterFromObject.
		if (presenter == null) {
			presenter = new GalleryPicturePresenter(this);
		}
		return presenter;
	}

	@Override
	public void loadMainPicture() {
		// Loads the current user's full image with the thumbnail request shown until it arrives,
		// without animation, center-cropped and caching only the transformed result on disk.
		if (isFragmentReady()) {
			String mediaUrl = MediaHelper.getMediaUrl(GaydarApp.getCurrentUserId());
			String thumbnail = MediaHelper.getThumbnailUrl(GaydarApp.getCurrentUserId());
			GlideRequest<Drawable> thumbnailRequest = ImageLoader.with(getActivity()).load(thumbnail);
			AppLog.log("initUserMainMedia: %s", mediaUrl);
			ImageLoader.with(this)
                .load(mediaUrl)
                .thumbnail(thumbnailRequest)
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(binding.ivGalleryMain);
		}
	}

	public void openImagePager() {
		// Does nothing without an adapter. Main-photo mode passes a single item carrying the
		// current user id at position 0; otherwise all grid items open at selectedPosition.
		if (adapter != null) {
			ArrayList<UserMedia> medias = new ArrayList<>();
			int position = 0;
			if (isMainPhotoMode()) {
				UserMedia media = new UserMedia();
				media.setDisplayId(GaydarApp.getCurrentUserId());
				medias.add(media);
			} else {
				medias.addAll(adapter.getItems());
				// selectedPosition is set in onMediaClicked when an item's options are opened.
				position = selectedPosition;
			}

			startActivity(new Intent(getActivity(), ImagePagerActivity.class)
					.putParcelableArrayListExtra("imagesList", medias).putExtra("fromGallery", true)
					.putExtra("userId", GaydarApp.getUserStatus()).putExtra("actualPosition", position));
		}
	}

	public boolean isMainPhotoMode() {
        return isMainPhotoMode;
    }

	/**
	 * Order matters: the adapter exists before loadMediaList, since onMediaLoaded drops results
	 * while it is null. Nested scrolling is disabled so the grid scrolls with the outer scroll
	 * view, and SwipeCallback wraps the adapter for drag and swipe gestures.
	 */
	public void setupViews() {
		// Setup pull to refresh layout
		binding.swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.orange_500, R.color.red_500,
			R.color.purple_500, R.color.green_500);
		binding.swipeRefreshLayout.setOnRefreshListener(this);

		// BUTTON LISTENERS
		binding.btnAddPictures.setOnClickListener(this);

		// TEXT LISTENERS
		binding.tvPhotoGuidelines.setOnClickListener(this);
		binding.ivGalleryMain.setOnClickListener(this);

		// SCROLL LISTENER
		attachScrollListener();

		// Init adapter
		adapter = new MediaGridAdapter(getSafeContext(), this);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

		binding.rvGalleryFragment.setItemAnimator(new DefaultItemAnimator());
		binding.rvGalleryFragment.setHasFixedSize(true);
		binding.rvGalleryFragment.setLayoutManager(layoutManager);
		ViewCompat.setNestedScrollingEnabled(binding.rvGalleryFragment, false);
		binding.rvGalleryFragment.setAdapter(adapter);

		// Item touch helper
		ItemTouchHelper.Callback swipeCallback = new SwipeCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(swipeCallback);
		itemTouchHelper.attachToRecyclerView(binding.rvGalleryFragment);

		loadMediaList();
		loadMainPicture();
	}

	@Override
	public void setPresenterFromObject(Object presenter) {
		setPresenter((GalleryPresenter) presenter);
	}

	@Override
	public void setVipMember(boolean vipMember) {
		isVipMember = vipMember;
	}

	public boolean isFragmentReady() {
		// All five checks must pass: an activity that is neither finishing nor destroyed, and a
		// fragment that is added and not detached.
		return getActivity() != null && !getActivity().isFinishing() &&
				!getActivity().isDestroyed() && !isDetached() && isAdded();
	}
}
