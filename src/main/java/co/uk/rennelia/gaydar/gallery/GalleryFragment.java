/*
 * Shows the user's pictures or videos in a three-column grid where items can be added from the
 * camera or the system picker, reordered by dragging, marked discreet, deleted, viewed full screen
 * or made the main picture. The int stored under "section" by newInstance chooses pictures (1) or
 * videos, and the adapter built in initViews holds the items. User actions go through the bottom
 * sheet from showImagePicker into onItemClick, which forwards them to the presenter from
 * getPresenter; the overridden view methods (setMediaList, setProgress, onUploadError and the
 * rest) are how results come back to the screen. selectedMedia, selectedPosition and pickingMain
 * are set before the sheet opens, read by its handler, and cleared after each click. Views exist
 * only after onCreateView binds them, so most UI methods first check isFragmentActive or null.
 */
package co.uk.rennelia.gaydar.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.y_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import logging.Logger;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.http.ChatContract;
import co.uk.rennelia.gaydar.gallery.adapters.GalleryItemAdapter;
import co.uk.rennelia.gaydar.gallery.adapters.MediaOptionsAdapter;
import co.uk.rennelia.gaydar.image_pager.ImagePagerActivity;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WebActivity;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.views.CircleProgressBar;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollCallbacks;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ScrollState;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import draghelper.DragItemCallback;
import draghelper.OnStartDragListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import limits.MediaLimits;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for pull-to-refresh, drag starts, bottom-sheet rows and three
 * clickable views. The three ObservableScrollCallbacks methods have empty bodies.
 */
public class GalleryFragment extends Fragment implements MicroPaymentStatusView, SwipeRefreshLayout.OnRefreshListener, OnStartDragListener,
        OnItemClickListener,
        View.OnClickListener, ObservableScrollCallbacks {

    /**
     * Created in initViews, so it is null before onCreateView; the methods that touch it check for
     * null first.
     */
    private GalleryItemAdapter adapter;

    @BindView(R.id.sv_gallery)
    protected ScrollView sv_gallery;
    /**
     * Set only through setPosition and returned by getMediaType, which passes it to MediaLimits as
     * the media type. It is a separate value from section.
     */
    private int position;
    /**
     * Read from the "section" argument in onCreate and 0 when there are no arguments. loadMedia,
     * hasStoragePermission and getPictureCount treat 1 as pictures and any other value as videos,
     * while isVideoSection is true only for 2.
     */
    private int section;
    /**
     * Set when the main picture view is tapped. It makes onSetMainPictureClicked and
     * openImagePager use the app-wide main picture id instead of selectedMedia, and onItemClick
     * resets it after every row click.
     */
    private boolean pickingMain;
    @BindView(R.id.rv_gallery)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    private ItemTouchHelper itemTouchHelper;
    @BindView(R.id.btn_add_pictures)
    protected Button btn_add_pictures;
    @BindView(R.id.tv_photo_guidlines)
    protected TextView tv_photo_guidlines;
    @BindView(R.id.cp_circular_progressBar)
    protected CircleProgressBar cp_circular_progressBar;
    @BindView(R.id.tv_gallery_pictures_limit)
    protected TextView tv_gallery_pictures_limit;
    @BindView(R.id.iv_gallery_main)
    protected ImageView iv_gallery_main;

    /**
     * Rebuilt on every showImagePicker call; only the latest sheet is kept.
     */
    private DialogPlus sheet;
    /**
     * Kept in a field because the camera result for request 25434 is uploaded from this URI, not
     * from the returned Intent. It stays null when createMediaUri fails.
     */
    private Uri captureUri;
    private Uri pickedUri;
    private MicroPaymentStatusPresenter presenter;
    private Toast toast;
    /**
     * Stored by setPictureLimit and sent as a string with every upload in onActivityResult.
     */
    private int pictureId;
    /**
     * Passed to the presenter as the index when media visibility is toggled from the sheet.
     */
    private int actualIndex;
    /**
     * Set with selectedPosition in onMediaSelected and cleared after each sheet click. Sheet
     * options that need an item do nothing when it is null.
     */
    private UserMedia selectedMedia;
    private int selectedPosition;
    private boolean mainPicture;
    /**
     * Bound to the looper of the thread that constructs the fragment. setProgress posts through it
     * so progress updates run there.
     */
    private Handler handler = new Handler();

    @Override
    public boolean isVideoSection() {
        // isVideoSection is true only for section 2, but loadMedia and the limit checks take the
        // video branch for every section other than 1.
        return section == 2;
    }

    public void onAddPicturesClicked() {
        // The type argument tells MediaOptionsAdapter which options to list: 0 from here, 1 or 3
        // for a tapped picture or video, 2 for the main picture.
        showImagePicker(0);
    }

    @Override
    public void setMediaList(List<UserMedia> mediaList, boolean setAll) {
        // Any exception from the adapter is printed and swallowed, and the remaining-count text is
        // still refreshed below.
        try {
            if (adapter != null) {
                adapter.setItems(mediaList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePictureLimitText();
    }

    /**
     * Sends a one-element JSON array for the new position. For example, moving an item to index 4
     * sends [{"name":"displayorder","DisplayOrder":{"Order":4}}], and both the old and the new
     * positions are passed to updateMedia with it.
     */
    public void reorderMedia(String mediaId, int previousPos, int newPos) {
        JSONObject displayOrderObject = new JSONObject();
        JSONObject orderObject = new JSONObject();
        try {
            displayOrderObject.put("name", "displayorder");
            orderObject.put("Order", newPos);
            displayOrderObject.put("DisplayOrder", orderObject);

            JSONArray array = new JSONArray();
            array.put(displayOrderObject);

            Logger.debug("reorderUserMedia: %s", array.toString());
            getPresenter().updateMedia(mediaId, array.toString(), previousPos, newPos, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMediaDiscreet(String mediaId, boolean flag, boolean showToast1) {
        JSONObject discreetObject = new JSONObject();
        JSONObject filterObject = new JSONObject();

        try {
            discreetObject.put("Name", "filter");
            filterObject.put("Type", "1");
            filterObject.put("Value", "30");
            filterObject.put("Remove", !flag);

            discreetObject.put("Filter", filterObject);

            JSONArray array = new JSONArray();
            array.put(discreetObject);
            Logger.debug("discreetMedia: %s", array.toString());

            getPresenter().updateMedia(mediaId, array.toString(), 0, 0, false, showToast1);

        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }


    /**
     * Uses the same rule as the limit checks: section 1 loads pictures and every other section
     * loads videos.
     */
    public void loadMedia() {
        if (section == 1) {
            getPresenter().loadPictures(true);
        } else {
            getPresenter().loadVideos(true);
        }
    }

    public void setPickingMain(boolean flag) {
        this.pickingMain = flag;
    }

    @Override
    public void showToast(int messageId) {
        // The previous toast is cancelled first, so a fast run of messages replaces the one on
        // screen instead of queueing behind it.
        if (isFragmentActive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void setPresenter(MicroPaymentStatusPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Pull-to-refresh is enabled only while the scroll view is at the top. Anywhere lower, a
     * downward drag scrolls the content instead of starting a refresh.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (sv_gallery != null && swipeRefreshLayout != null) {
                if (sv_gallery.getScrollY() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public void setupScrollListener() {
        // The scroll listener is attached on the first touch instead of at setup. When the saved
        // observer is no longer alive, the view's current observer is fetched and the listener is
        // removed before being added, so it is never registered twice. Returning false leaves the
        // touch to the scroll view.
        sv_gallery.setOnTouchListener(new View.OnTouchListener() {
            ViewTreeObserver observer;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (observer == null) {
                    observer = sv_gallery.getViewTreeObserver();
                    observer.addOnScrollChangedListener(scrollListener);
                } else {
                    if (!observer.isAlive()) {
                        observer = sv_gallery.getViewTreeObserver();
                        observer.removeOnScrollChangedListener(scrollListener);
                        observer.addOnScrollChangedListener(scrollListener);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onUploadError() {
        // Hides the upload spinner before showing the error dialog, so the spinner does not stay
        // on screen.
        if (isFragmentActive()) {
            setProgressVisible(false);
            showAlertDialog(2131886969, 2131886970, 2131886147);
        }
    }

    /**
     * The confirm button deletes the media at the given position, and the other button only closes
     * the dialog.
     */
    public void showDeleteDialog(int mediaPosition, UserMedia userMedia) {
        if (isFragmentActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(2131886289));
            builder.setMessage(2131886866);

            builder.setPositiveButton(2131887180, (d, w) -> {
                deleteMedia(userMedia, mediaPosition, d, w);
            });

            builder.setNegativeButton(2131886922, (d, w) -> {
                cancelDialog(d, w);
            });

            builder.create().show();
        }
    }

    public boolean isFragmentActive() {
        // All five checks must pass before any toast, dialog or image load runs, so none of them
        // starts against a finishing, destroyed or detached host.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    public void showAlertDialog(int titleRes, int messageRes, int btnTextRes) {
        if (isFragmentActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(titleRes));
            builder.setMessage(messageRes);

            // The only button is set as the negative button and just dismisses the dialog.
            builder.setNegativeButton(btnTextRes, (d, w) -> {
                dismissDialog(d, w);
            });
            builder.create().show();
        }
    }

    /**
     * Shown wherever hasStoragePermission returns false. Its only button opens the membership
     * payment screen.
     */
    public void showVipDialog() {
        if (isFragmentActive()) {
            Logger.debug("showVipDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(2131886979));
            builder.setMessage(2131887158);

            builder.setNegativeButton(2131886429, (d, w) -> {
                onUpgradeClicked(d, w);
            });
            builder.create().show();
        }
    }

    @Override
    public void setProgress(int percent) {
        // The handler is recreated if it is null. updateProgress runs later and checks again that
        // the fragment is active.
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(() -> updateProgress(percent));
    }

    /**
     * The checks run in order: fragment active, device has any camera, upload allowance left. Only
     * then is the capture intent built; the toast covers the no-camera case and the payment dialog
     * covers the no-allowance case.
     */
    public void startCameraCapture() {
        if (isFragmentActive()) {
            if (getContext() != null && hasCamera(getContext())) {
                if (hasStoragePermission()) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Type 1 asks createMediaUri for a JPEG file. If it returns null, the
                        // intent carries no EXTRA_OUTPUT and onActivityResult uploads nothing,
                        // because captureUri is null.
                        captureUri = createMediaUri(1);
                        if (captureUri != null) {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        }
                        // 25434 is matched in onActivityResult. A failure to start, such as no
                        // camera app, is only printed.
                        startActivityForResult(cameraIntent, 25434);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showVipDialog();
                }
            } else {
                showToast(2131886292);
            }
        }
    }


    @Override
    public void setPosition(int pos) {
        this.position = pos;
    }


    /**
     * Unlike startCameraCapture, this method does not check isFragmentActive itself. The result
     * comes back under request 25435.
     */
    public void startGalleryPick() {
        if (hasStoragePermission()) {
            try {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
     * The key is passed through as ARG_ACTION; onClick passes a WebSite enum name.
     */
    public void openWebsite(String key) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("ARG_ACTION", key);
        startActivity(intent);
    }

    public void startCameraFlow() {
        // Runtime permissions exist only from API 23. Below that they are granted at install time,
        // so capture starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermissions(getActivity());
        } else {
            startCameraCapture();
        }
    }

    @Override
    public boolean isMainPicture() {
        return mainPicture;
    }

    public void initViews() {
        // The refresh spinner cycles through these five colour resources.
        swipeRefreshLayout.setColorSchemeResources(2131099673, 2131100484, 2131100550, 2131100533, 2131099970);
        swipeRefreshLayout.setOnRefreshListener(this);
        btn_add_pictures.setOnClickListener(this);
        tv_photo_guidlines.setOnClickListener(this);
        iv_gallery_main.setOnClickListener(this);
        // The scroll listener must be in place before the first touch so the swipe-to-refresh
        // toggling works from the start.
        setupScrollListener();
        adapter = new GalleryItemAdapter(getViewContext(), this);
        // A grid with three columns.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        y_2.E0(mRecyclerView, false);
        mRecyclerView.setAdapter(adapter);

        // The drag callback wraps the adapter, so drag and swipe gestures act on the adapter's
        // list.
        ItemTouchHelper.Callback callback = new DragItemCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Loading starts only after the adapter is attached, so results from the presenter have
        // somewhere to go.
        loadMedia();
        loadMainPicture();
    }

    /**
     * In main-picture mode the app-wide main picture id is sent. Otherwise the tapped item's id is
     * sent. A missing id shows a toast instead, and the mode flag is passed along in both cases.
     */
    public void onSetMainPictureClicked() {
        if (isPickingMain()) {
            if (!Utils.isEmpty(GaydarApp.getMainPictureId())) {
                getPresenter().setMainPicture(GaydarApp.getMainPictureId(), isPickingMain());
            } else {
                showToast(2131886873);
            }
        } else {
            if (selectedMedia != null) {
                getPresenter().setMainPicture(selectedMedia.getId(), isPickingMain());
            } else {
                showToast(2131886873);
            }
        }
    }

    @Override
    public void onMediaSelected(int position, UserMedia media) {
        // Both values stay set until the sheet click handler clears them; openImagePager reads
        // selectedPosition as its start index.
        selectedPosition = position;
        this.selectedMedia = media;

        // Type 5 is a video, which gets the picker with the video options
        boolean isVideo = media != null && media.getType() == 5;
        showImagePicker(isVideo ? 3 : 1);
    }

    @Override
    public void onRefreshFailed() {
        // Clears both the progress bar and the refresh spinner, so neither stays on screen after
        // the failure.
        if (isFragmentActive()) {
            setProgressVisible(false);
            showToast(2131886971);
            setRefreshing(false);
        }
    }

    @Override
    public void removeItem(int position) {
        if (adapter != null) {
            // Removes the item from the adapter only; no request is sent from here.
            adapter.removeItem(position);
        }
    }

    @Override
    public void onDeleteClicked(int mediaPosition, UserMedia userMedia) {
        showDeleteDialog(mediaPosition, userMedia);
    }

    /**
     * These flags bring an existing payment screen to the front and clear what is above it,
     * instead of stacking another copy.
     */
    public void openMembershipPayment() {
        startActivity(new Intent(getActivity(), MembershipPaymentActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Override
    public void onPictureLimitReached() {
        if (isFragmentActive()) {
            setProgressVisible(false);
            showAlertDialog(2131886968, 2131886967, 2131886147);
        }
    }

    @Override
    public void setPictureLimit(int pictureId) {
        this.pictureId = pictureId;
    }

    @Override
    public void setMainPictureFlag(boolean flag) {
        this.mainPicture = flag;
    }

    /**
     * Checks the upload allowance from MediaLimits for one more item of the current media type,
     * not an Android runtime permission. A false result makes callers show the VIP dialog.
     */
    public boolean hasStoragePermission() {
        if (section == 1) {
            return MediaLimits.canUploadPicture(getMediaType(), 1);
        } else {
            return MediaLimits.canUploadVideo(getMediaType(), 1);
        }
    }

    @Override
    public void setRefreshingState(boolean isRefreshing, boolean showMsg) {
        // Posted to the RecyclerView so the spinner change runs on the UI thread after the view's
        // pending work.
        mRecyclerView.post(() -> {
            setRefreshing(isRefreshing);
        });
    }

    @Override
    public void onItemClick(DialogPlus d, Object o, View v, int position) {
        // The chosen option is found by comparing the row's visible text with string resources, so
        // the text must match exactly while the row order does not matter. Rows without that
        // TextView, or with empty text, skip straight to the reset at the end.
        TextView tv_camera_options = (TextView) v.findViewById(R.id.tv_itemSelected);
        if (tv_camera_options != null && tv_camera_options.getText() != null) {
            String textSelected = tv_camera_options.getText().toString();
            if (!Utils.isEmpty(textSelected)) {
                if (textSelected.equals(getString(2131887108))) {
                    if (hasStoragePermission()) {
                        startCameraFlow();
                    } else {
                        showVipDialog();
                    }
                    d.l();
                } else if (textSelected.equals(getString(2131886223))) {
                    if (hasStoragePermission()) {
                        checkGalleryPermissions();
                    } else {
                        showVipDialog();
                    }
                    d.l();
                } else if (textSelected.equals(getString(2131887060))) {
                    // Only non-video media (type other than 5) can become the main picture; a
                    // video shows a toast instead.
                    if (selectedMedia != null) {
                        if (selectedMedia.getType() != 5) {
                            getPresenter().makeMainPicture(selectedMedia.getId());
                        } else {
                            showToast(2131886553);
                        }
                    }
                    d.l();
                } else if (textSelected.equals(getString(2131887061)) || textSelected.equals(getString(2131887062))) {
                    if (selectedMedia != null) {
                        getPresenter().toggleMediaVisibility(selectedMedia.getId(), getActualIndex(), 0, 0, false);
                    }
                    d.l();
                } else if (textSelected.equals(getString(2131887142))) {
                    // This runs before pickingMain is reset below, so openImagePager still sees
                    // main-picture mode when the sheet came from the main image.
                    openImagePager();
                    d.l();
                } else if (textSelected.equals(getString(2131886317))) {
                    showToast(2131886865);
                    d.l();
                } else if (textSelected.equals(getString(2131886964))) {
                    onSetMainPictureClicked();
                    d.l();
                } else if (textSelected.equals(getString(2131886130))) {
                    d.l();
                } else {
                    d.l();
                }
            }
        }
        // Runs after every click, matched or not, so each sheet starts without a stale selection
        // or main-picture mode.
        setPickingMain(false);
        selectedMedia = null;
        d.l();
    }

    /**
     * The remaining allowance drives updatePictureLimitText, where a count of 0 or less shows the
     * limit-reached message.
     */
    public int getPictureCount() {
        if (section == 1) {
            return MediaLimits.getRemainingPictures(getMediaType());
        } else {
            return MediaLimits.getRemainingVideos(getMediaType());
        }
    }

    /**
     * A front camera alone is enough. A null context returns false.
     */
    public boolean hasCamera(Context context) {
        if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? true : false;
        }
    }

    /**
     * Asks for all three permissions if any one is missing. When none of them needs a rationale (a
     * first request or "don't ask again") the request goes out directly with code 172; otherwise a
     * rationale dialog asks first. With all three granted, capture starts at once.
     */
    public void checkCameraPermissions(Activity activity) {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int readPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED || readPerm != PackageManager.PERMISSION_GRANTED || writePerm != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("checkSelfPermission: PERMISSION_DENIED REQUESTING...");
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Logger.debug("CameraStorage: requestPermissions");
                requestPermissions(ChatContract.CAMERA_PERMISSIONS, 172);
            } else {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                Logger.debug("CameraStorage: shouldShowRequestPermissionRationale");
                AlertDialog.Builder builder;
                try {
                    builder = new AlertDialog.Builder(activity);
                    builder.setMessage(2131886972).setPositiveButton(2131886147, (dialog, id) -> {
                        requestCameraPermissions(dialog, id);
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            startCameraCapture();
            Logger.debug("CameraStorage: Started");
        }
    }

    /**
     * Maps the percentage to the bar: 0 shows it, 1 to 99 updates it, and 100 updates it and then
     * hides it. For example, 45 calls setProgress(45) on a bar that is already visible. Negative
     * values and values above 100 are ignored.
     */
    private void updateProgress(int percent) {
        if (isFragmentActive()) {
            if (cp_circular_progressBar != null) {
                if (percent == 0) {
                    cp_circular_progressBar.setVisibility(View.VISIBLE);
                } else if (percent < 100) {
                    cp_circular_progressBar.setProgress(percent);
                } else if (percent == 100) {
                    cp_circular_progressBar.setProgress(percent);
                    cp_circular_progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onMediaReordered(int fromPosition, int toPosition, UserMedia m) {
        reorderMedia(m.getId(), fromPosition, toPosition);
    }

    /**
     * This checks the rationale first, the reverse of checkCameraPermissions. It requests with
     * code 173 or shows a rationale dialog, and goes straight to the picker when reading is
     * already granted.
     */
    public void checkStoragePermissions(Activity activity) {
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // If do not have permissions to read gallery.
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("checkSelfPermission: GALLERY_PERMS PERMISSION_DENIED REQUESTING...");

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Logger.debug("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale");
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                AlertDialog.Builder builder;
                try {
                    builder = new AlertDialog.Builder(activity);
                    builder.setMessage(2131886463).setPositiveButton(2131886147, (dialog, id) -> {
                        requestStoragePermissions(dialog, id);
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("Storage: GALLERY_PERMS requestPermissions");
                requestPermissions(ChatContract.STORAGE_PERMISSIONS, 173);
            }
        } else {
            startGalleryPick();
            Logger.debug("Storage: Started");
        }
    }

    /**
     * The option list depends on both section and type, and this fragment handles every row click
     * through onItemClick.
     */
    public void showImagePicker(int type) {
        if (isFragmentActive()) {
            sheet = DialogPlus.newDialog(getActivity()).setAdapter(new MediaOptionsAdapter(getActivity(), section, type))
                    .setOnItemClickListener(this)
                    .setContentHolder(new ListHolder())
                    .B(Gravity.BOTTOM)
                    .y(true).A(false).create();
            if (sheet != null) {
                sheet.v();
            }
        }
    }

    public void setProgressVisible(boolean flag) {
        if (isFragmentActive()) {
            if (cp_circular_progressBar != null) {
                cp_circular_progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        }
    }

    public boolean isPickingMain() {
        return pickingMain;
    }

    public int getPictureId() {
        return pictureId;
    }

    public int getActualIndex() {
        return actualIndex;
    }

    /**
     * Returns the position field set by setPosition, not section.
     */
    public int getMediaType() {
        return position;
    }

    @Override
    public void setActualIndex(int position) {
        this.actualIndex = position;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (adapter != null) {
            adapter.moveItem(fromPosition, toPosition);
        }
    }

    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {

    }

    @Override
    public void onScrollStateChanged(ScrollState scrollState) {

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void showMessage(String message) {
        if (isFragmentActive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void loadMainPicture() {
        if (isFragmentActive()) {
            String mainPictureLink = (MediaHelper.getMediaUrl(GaydarApp.getMainPictureId()));
            String uri = (MediaHelper.getThumbnailUrl(GaydarApp.getMainPictureId()));

            GlideRequest<Drawable> thumbRequest = ImageLoader.with(getActivity()).load(uri);
            Logger.debug("initUserMainMedia: %s", mainPictureLink);
            ImageLoader.with(this).load(mainPictureLink).thumbnail(thumbRequest).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.d).into(iv_gallery_main);
        }
    }

    public void updatePictureLimitText() {
        // For example, 3 remaining items shows the formatted message with 3 in one colour, while 0
        // or less shows a fixed message in another colour.
        if (isFragmentActive()) {
            int pictureCount = getPictureCount();
            String guide_line_msg_apped = "";
            if (pictureCount <= 0) {
                guide_line_msg_apped = getString(2131886624);
                tv_gallery_pictures_limit.setText(guide_line_msg_apped);
                tv_gallery_pictures_limit.setTextColor(ResourceUtils.getColor(getActivity(), 2131100547));
            } else {
                guide_line_msg_apped = getString(2131886623, pictureCount);
                tv_gallery_pictures_limit.setText(guide_line_msg_apped);
                tv_gallery_pictures_limit.setTextColor(ResourceUtils.getColor(getActivity(), 2131100602));
            }
        }
    }

    /**
     * The argument is stored as the section, not in the position field that getMediaType returns.
     */
    public static GalleryFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("section", position);

        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void checkGalleryPermissions() {
        // Before API 23 storage access is granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermissions(getActivity());
        } else {
            startGalleryPick();
        }
    }

    /**
     * Falls back to a GalleryPresenterImpl bound to this fragment when setPresenter was never
     * called, so callers always get a presenter.
     */
    public MicroPaymentStatusPresenter getPresenter() {
        if (presenter == null) {
            this.presenter = new GalleryPresenterImpl(this);
        }
        return presenter;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.H(viewHolder);
    }

    /**
     * In main-picture mode the pager gets a one-item list holding only the main picture id and
     * starts at 0. Otherwise it gets a copy of the adapter's items and starts at the tapped
     * position. Nothing happens while the adapter is null.
     */
    public void openImagePager() {
        if (adapter != null) {
            ArrayList<UserMedia> mediaList;
            int position;
            if (isPickingMain()) {
                mediaList = new ArrayList<>();
                UserMedia userMedia = new UserMedia();
                userMedia.setId(GaydarApp.getMainPictureId());
                mediaList.add(userMedia);
                position = 0;
            } else {
                mediaList = new ArrayList<>(adapter.getItems());
                position = selectedPosition;
            }

            startActivity(new Intent(getActivity(), ImagePagerActivity.class)
                    .putParcelableArrayListExtra("imagesList", mediaList)
                    .putExtra("fromGallery", true)
                    .putExtra("userId", GaydarApp.getUserId())
                    .putExtra("actualPosition", position));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFragmentActive()) {
            switch (requestCode) {
                case 25434:
                    if (resultCode == Activity.RESULT_OK) {
                        if (captureUri != null && captureUri.getPath() != null && !captureUri.getPath().isEmpty()) {
                            getPresenter().uploadMedia(getActivity(), captureUri, true, String.valueOf(getPictureId()));
                        }
                    }
                    break;
                case 25435:
                    if (resultCode == Activity.RESULT_OK) {
                        pickedUri = data.getData();
                        if (pickedUri != null) {
                            getPresenter().uploadMedia(getActivity(), pickedUri, false, String.valueOf(getPictureId()));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_pictures:
                onAddPicturesClicked();
                break;
            case R.id.tv_photo_guidlines:
                openWebsite(WebActivity.WebSite.PHOTO_GUIDLINES.name());
                break;
            case R.id.iv_gallery_main:
                setPickingMain(true);
                showImagePicker(2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            section = getArguments().getInt("section");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initViews, which uses every bound field.
        View root = inflater.inflate(2131558511, container, false);
        ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    public void onDestroy() {
        // getPresenter creates a presenter if none exists, so one is always released here.
        super.onDestroy();
        getPresenter().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 172:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) { // permission was granted
                        startCameraFlow();
                    } else { // permission denied,
                        Toast.makeText(getActivity(), 2131886919, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 173:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {//permission was granted
                    onAddPicturesClicked();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setRefreshing(boolean flag) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(flag);
        }
    }

    @Override
    public void onResume() {
        // Media is refreshed on every resume, including the first one, in addition to the load
        // started by initViews.
        super.onResume();

        if (isFragmentActive()) {
            getPresenter().refreshMedia();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same refresh as onResume; the spinner is stopped later through
        // setRefreshingState or onRefreshFailed.
        getPresenter().refreshMedia();
    }

    private static void cancelDialog(DialogInterface d, int i) {
        d.dismiss();
    }

    private static void dismissDialog(DialogInterface d, int i) {
        d.dismiss();
    }

    private void requestCameraPermissions(DialogInterface dialog, int id) {
        requestPermissions(ChatContract.CAMERA_PERMISSIONS, 172);
    }

    private void requestStoragePermissions(DialogInterface dialog, int id) {
        Logger.debug("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale REQUESTING...");
        requestPermissions(ChatContract.STORAGE_PERMISSIONS, 173);
    }

    /**
     * Returns null when the fragment is inactive, the directory cannot be created, or the type is
     * neither 1 nor 3. When external storage is not mounted it shows a toast and also returns
     * null. File names are IMG_ or VID_ followed by a yyyyMMdd_HHmmss timestamp, so two captures
     * within the same second get the same name.
     */
    private File createMediaFile(int type) {
        File mediaFile = null;
        if (!isFragmentActive()) {
            return null;
        }
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyGaydarPics");

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Logger.debug("failed to create directory");
                    return null;
                }
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            switch (type) {
                case 1:
                    mediaFile = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                    break;
                case 3:
                    mediaFile = new File(storageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(getActivity(), getString(2131886827), Toast.LENGTH_LONG).show();
        }

        return mediaFile;
    }

    /**
     * From API 24 this returns a FileProvider content URI using the authority in a string
     * resource; earlier versions get a file URI. A null file makes either call throw, and the
     * exception is caught so the method returns null.
     */
    private Uri createMediaUri(int type) {
        if (isFragmentActive()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return FileProvider.getUriForFile(getActivity(), getString(2131886444), createMediaFile(type));
                } else {
                    return Uri.fromFile(createMediaFile(type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Deletes by media id and passes the grid position along; the dialog arguments are not used.
     */
    private void deleteMedia(UserMedia userMedia, int mediaPosition, DialogInterface d, int i) {
        getPresenter().deleteMedia(userMedia.getId(), mediaPosition);
    }

    private void onUpgradeClicked(DialogInterface dialog, int which) {
        openMembershipPayment();
    }
}
