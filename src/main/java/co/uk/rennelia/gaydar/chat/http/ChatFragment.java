/*
 * Runs one chat conversation screen: it binds the message list, the text box and the camera,
 * attachment and location buttons, and hands user actions to a ChatContract.Presenter that
 * getPresenter() creates on first use. Events from the app chat bus, subscribed in onCreate, are
 * dispatched to methods that reload, insert or update adapter entries. The presenter calls back
 * through the ChatView methods such as addNewMessage, onMessagesLoaded and onMessageFailed.
 * Camera, gallery and in-app picker flows pass through runtime permission checks and return
 * through onActivityResult by request code, where the chosen URI or media id goes to the presenter
 * for upload. Much of the UI work is guarded by isFragmentActive(), and onDestroy disposes the bus
 * subscription and sets every bound view and collaborator to null, so callbacks that arrive later
 * have to tolerate null fields.
 */
package co.uk.rennelia.gaydar.chat.http;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.chat.adapters.ChatAttachmentAdapter;
import co.uk.rennelia.gaydar.chat.adapters.ChatItem;
import co.uk.rennelia.gaydar.gallery_picker.GalleryPickerActivity;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.ChatBus;
import co.uk.rennelia.gaydar.utils.ChatListBusEvents;
import co.uk.rennelia.gaydar.utils.FragmentNavigator;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.views.ImageViewFullScreen;

import com.birjuvachhani.locus.Locus;
import com.birjuvachhani.locus.LocusResult;
import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.c_2;

import flags.FlagUtils;

import h.b_2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import message.SocketMessage;

import socket.SocketClient;

import xc.m_2;

/**
 * Besides the chat view contract and click handling, the fragment implements b_2.a_2, whose M0 and
 * O1 callbacks below switch inActionMode and the status bar colour, and m_2, whose b0 callback
 * receives taps from the attachment sheet.
 */
public class ChatFragment extends Fragment implements
        ComponentCallbacks2,
        ChatContract.ChatView,
        View.OnClickListener,
        b_2.a_2,
        m_2 {

    /**
     * Set either through setPresenter or lazily by getPresenter; onDestroy sets it to null, so a
     * later getPresenter call builds a new ChatPresenter.
     */
    private ChatContract.Presenter presenter;
    /**
     * Passed into the ChatPresenter constructor, so setListener has to run before the first
     * getPresenter call if the presenter is to receive it.
     */
    private ChatContract.ChatListener listener;

    @BindView(R.id.recycler)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.txtMessageToSend)
    protected EditText txtMessageToSend;
    @BindView(R.id.btnSend)
    protected ImageButton btnSend;
    @BindView(R.id.btnTakePicture)
    protected ImageButton btnTakePicture;
    @BindView(R.id.btnGetPicture)
    protected ImageButton btnGetPicture;
    @BindView(R.id.btnShareLocation)
    protected ImageButton btnShareLocation;
    @BindView(R.id.chatview_parent)
    protected RelativeLayout chatview_parent;

    /**
     * Created in onCreateView only when the fragment is active; it is null before that and after
     * onDestroy, which is why the callbacks check it first.
     */
    private wb.a_2<ChatItem> adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    private long userId;
    private List<ChatItem> items = new ArrayList<>();
    /**
     * Ids of socket messages already handed to the presenter, used by addSocketMessage to drop
     * repeats; it only grows while the fragment lives and is set to null in onDestroy.
     */
    private List<Long> sentMessageIds = new ArrayList<>();
    private MicroPaymentDialog microPaymentDialog;
    private xc.a_2 attachmentDialog;
    private FrameLayout overlayLayout;

    private Toast toast;
    /**
     * True between M0 and O1; while it is set, onMessageClicked ignores taps on messages.
     */
    private boolean inActionMode = false;
    private String lastMessageType = "", lastMessageText = "";
    /**
     * Throttle for typing notifications: onTextTyping clears it, and it comes back after 7000 ms
     * through enableTyping, when a socket message for this chat arrives, or on resume.
     */
    private boolean typingAllowed = true;
    /**
     * cameraUri is set by openCamera before the capture intent starts and is read back in
     * onActivityResult, so it has to survive until the camera returns.
     */
    private Uri pictureUri, cameraUri;
    /**
     * Handler() with no looper argument binds to the looper of the constructing thread; the post
     * calls below run their work on that thread.
     */
    private Handler handler;
    private Disposable chatBusDisposable;


    /**
     * Runs the field setup that onCreate and onCreateView rely on; the Handler built here requires
     * that the constructing thread has a Looper, otherwise the constructor throws.
     */
    public ChatFragment() {
        selectedSource = 0;
        keyboardOpen = false;
        typeIndex = 0;
        loadingMore = false;
        handler = new Handler();
    }

    /**
     * Null messages and ids already in sentMessageIds are dropped. The id is recorded before the
     * presenter call, so the same message delivered again, even during that call, reaches the
     * presenter only once.
     */
    public void addSocketMessage(SocketMessage message) {
        if(message != null && !sentMessageIds.contains(message.getId()))
        {
            sentMessageIds.add(message.getId());
            getPresenter().onSocketMessage(message);
        }
    }

    /**
     * Acts only when the entry s0(0) reports isLoadingHeader(). The flag is set on that entry and
     * the whole list is redrawn; on an empty or missing adapter it does nothing.
     */
    @Override
    public void setFirstItemLoading(boolean loading) {
        if(adapter != null && adapter.t0() > 0 && adapter.s0(0) != null && adapter.s0(0).isLoadingHeader())
        {
            adapter.s0(0).setLoading(loading);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks action mode as active, applies a colour resource to the status bar on API 21 and later
     * where setStatusBarColor exists, and returns true so the mode is created.
     */
    @Override
    public boolean M0(b_2 mode, Menu menu) {
        inActionMode = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isFragmentActive() && h1().getWindow() != null) {
            h1().getWindow().setStatusBarColor(ContextCompat.getColor(h1(), 2131100513));
        }
        // The copy action stays visible only when lastMessageType is exactly "Text" and
        // lastMessageText is not empty; any other type, or empty text, hides it.
        if(!"Text".equals(lastMessageType) || Utils.isEmpty(lastMessageText))
        {
            menu.findItem(R.id.action_copy).setVisible(false);
        }
        return true;
    }

    /**
     * Ends action mode, so message taps work again, and switches the status bar back to the other
     * colour resource under the same API and activity checks as M0.
     */
    @Override
    public void O1(b_2 actionMode) {
        inActionMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isFragmentActive() && h1().getWindow() != null) {
            h1().getWindow().setStatusBarColor(ContextCompat.getColor(h1(), 2131100510));
        }
    }
    @Override
    public boolean n1(b_2 actionMode, MenuItem menuItem) {
        menuItem.getItemId();
        return true;
    }

    @Override
    public boolean P0(b_2 actionMode, Menu menu) {
        return false;
    }

    /**
     * The removal work is posted through the handler rather than run inline, so it runs on the
     * handler's thread. A handler recreated after onDestroy still posts, but the isAdded() check
     * in the posted method turns that into a no-op.
     */
    @Override
    public void onMessageFailed(int position, long id) {
        if(handler == null)
        {
            handler = new Handler();
        }
        handler.post(() -> showErrorAndRemove(position));
    }

    @Override
    public void onMessageRemoved(int position, long id) {
        if(handler == null)
        {
            handler = new Handler();
        }
        handler.post(() -> removeFailedItem(position));
    }

    @Override
    public void onMessageRetry(int position, long id) {
        if(handler == null)
        {
            handler = new Handler();
        }
        handler.post(() -> showRetryAndRemove(position));
    }

    /**
     * Calls y0 only for a position other than -1 whose entry holds a message. The error dialog is
     * shown even when nothing was removed, and nothing at all happens once the fragment is no
     * longer added.
     */
    private void showErrorAndRemove(int position) {
        if (isAdded()){
            if(adapter != null && position != -1 && adapter.t0() > 0 && adapter.s0(position) != null && adapter.s0(position).getMessage() != null)
            {
                    adapter.y0(position);
            }
            showAlertDialog(2131886968, 2131886967, 2131886147);
        }
    }

    /**
     * Same guard and removal as showErrorAndRemove, but the dialog uses the retry title and
     * message resources with the same button text.
     */
    private void showRetryAndRemove(int position) {
        if (isAdded()){
            if(adapter != null && position != -1 && adapter.t0() > 0 && adapter.s0(position) != null && adapter.s0(position).getMessage() != null)
            {
                adapter.y0(position);
            }
            showAlertDialog(2131886969, 2131886970, 2131886147);
        }
    }

    /**
     * Quiet variant of the two methods above: it calls y0 under the same guard and shows no
     * dialog.
     */
    private void removeFailedItem(int position) {
        if (isAdded()){
            if(adapter != null && position != -1 && adapter.t0() > 0 && adapter.s0(position) != null && adapter.s0(position).getMessage() != null)
            {
                adapter.y0(position);
            }
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Result callback given to Locus; it returns Unit to fit the Kotlin function type and always
     * yields null. The confirm dialog appears only when the result and its a() value are non-null,
     * and a null result leaves the UI unchanged.
     */
    private Unit showLocationDialog(LocusResult location) {
        if(location != null && location.a() != null)
        {
            cg.a_2.b("invoke.Location: %s", location.a().toString());
            // The dialog message is a format string filled with the chat partner's name from the
            // presenter. The positive button sends the location and the negative button only
            // dismisses.
            new AlertDialog.Builder(new h.d_2(h1(), 2131951624))
                    .setTitle(getString(2131886206))
                    .f(getString(2131887077, getPresenter().getChatPartner().getName()))
                    .setPositiveButton(android.R.string.ok, (di, i) -> shareLocation(location, di, i))
                    .setNegativeButton(android.R.string.cancel, (di, i) -> dismissDialog(di, i)).m();
        }
        return null;
    }

    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * Sends before dismissing, so the location goes to the presenter even if the dismiss fails.
     */
    private void shareLocation(LocusResult location, DialogInterface di, int i) {
        getPresenter().sendLocation(location.a());
        di.dismiss();
    }

    private void enableTyping() {
        typingAllowed = true;
    }

    /**
     * A non-numeric id makes Long.parseLong throw NumberFormatException, which is not caught here.
     * The method returns early unless the adapter has entries, z(messageId) and its b field are
     * non-null, and endpoint equals the current user's id.
     */
    public void updateMessageText(String id, String endpoint, String switchType) {
        if(!Utils.isEmpty(id) && GaydarApp.getCurrentUser() != null) {
            long messageId = Long.parseLong(id);
            if (adapter == null || adapter.t0() == 0 || adapter.z(messageId) == null || adapter.z(messageId).b == null || !endpoint.equals(GaydarApp.getCurrentUser().getId())) {
                return;
            }
            // The b value of the z lookup is cast to int and used as a position; the range check
            // below rejects anything outside 0 to t0()-1 and entries without a message.
            int position = (int) adapter.z(messageId).b;

            if (position < 0 || position >= adapter.t0() || adapter.s0(position).getMessage() == null) {
                return;
            }
            // Replaces the content in place, refreshes only that position through L, and publishes
            // an UpdateMessageEvent so the chat list picks up the new content.
            adapter.s0(position).getMessage().setContent(switchType);
            adapter.L(position);
            GaydarApp.getChatListBus().send(new ChatListBusEvents.UpdateMessageEvent(adapter.s0(position).getMessage()));
        }
    }

    /**
     * Asks Locus for the device location; the answer arrives later in showLocationDialog, which
     * asks the user to confirm before anything is sent.
     */
    public void requestLocation() {
        if(isFragmentActive())
        {
            Locus.a.j(getActivityContext(), this::showLocationDialog);
        }
    }

    /**
     * Whitespace-only input is ignored and left in the box. Other input is sent exactly as typed,
     * without trimming, so "  hi " goes out with its spaces, and the box is then cleared.
     */
    public void sendTextMessage() {
        String message = txtMessageToSend.getText().toString();

        if (!message.trim().isEmpty()) {
            getPresenter().sendTextMessage(message);
            txtMessageToSend.setText("");
        }
    }

    /**
     * Throttles typing notifications to one per 7000 ms. Keystrokes at 0 s, 2 s and 8 s send
     * notifications at 0 s and 8 s only, because the flag cleared at 0 s is restored at 7 s.
     */
    public void onTextTyping() {
        if (typingAllowed) {
            typingAllowed = false;
            if (GaydarApp.getCurrentUser() == null) {
                return;
            }
            String uid = GaydarApp.getCurrentUser().getId();
            if (!Utils.isEmpty(uid))
            {
                SocketClient.getInstance().sendTyping(uid);
            }
            // A new Handler on the calling thread, the UI thread when called from the TextWatcher,
            // restores typingAllowed after the 7000 ms delay.
            new Handler().postDelayed(this::enableTyping, 7000);
        }
    }

    public void setListener(ChatContract.ChatListener chatListener) {
        listener = chatListener;
    }

    @Override
    public void setPresenter(ChatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Opens at most one micro payment dialog at a time: a new one is built only when none exists
     * or the previous one has no showing dialog. When getMicroPayments returns null, the
     * membership screen opens instead.
     */
    public void showMicroPayment() {
        if (isFragmentActive()) {

            MicroPaymentsHTTP paymentsHTTP = GaydarApp.getMicroPayments(30);
            if (paymentsHTTP != null) {
                DialogFragment prevMicroPayDialog = microPaymentDialog;
                if (prevMicroPayDialog == null || prevMicroPayDialog.getDialog() == null || !prevMicroPayDialog.getDialog().isShowing()) {
                    microPaymentDialog = new MicroPaymentDialog();
                    microPaymentDialog.setPaymentType(30);
                    microPaymentDialog.setMicroPayments(paymentsHTTP);
                    microPaymentDialog.show(getParentFragmentManager(), "MicroPaymentDialog");
                }
            } else {
                openMembership();
            }
        }
    }

    /**
     * Takes string resource ids for the title, message and button; the single negative button only
     * dismisses the dialog.
     */
    public void showAlertDialog(int title, int message, int ok) {
        if (isFragmentActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(h1());
            builder.setTitle(getString(title));
            builder.e(message);
            builder.setNegativeButton(ok, (dialog, id) -> cancelDialog(dialog, id));
            builder.create().show();
        }
    }

    /**
     * The flag combination makes the activity reuse an existing MembershipPaymentActivity instance
     * in the task rather than stacking another copy on top.
     */
    public void openMembership() {
        if (isFragmentActive()) {
            Intent intent = new Intent(h1(), MembershipPaymentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    private void openMembershipFromDialog(DialogInterface dialog, int id) {
        openMembership();
    }

    /**
     * Shown whenever bit 1 of the selected source is missing; its only button leads to
     * openMembership.
     */
    public void showVipDialog() {
        if (isFragmentActive()) {
            cg.a_2.b("showVipDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(h1());
            builder.setTitle(getString(2131886979));
            builder.e(2131887158);
            builder.setNegativeButton(2131886429, (dialog, id) -> openMembershipFromDialog(dialog, id));
            builder.create().show();
        }
    }

    /**
     * Needs an active fragment, a context and either a back or a front camera, otherwise it shows
     * a toast. It then needs bit 1 of the selected source, otherwise it shows the VIP dialog.
     * Exceptions from starting the capture are caught and logged, and the camera is not opened.
     */
    public void openCamera() {
        if (isFragmentActive() && this.getContext() != null && hasCamera(getContext())) {
            if (FlagUtils.hasFlag(getSelectedSource(), 1)) {
                try {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The URI grant flags let the camera app write to a FileProvider content URI
                    // it could not otherwise open.
                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // When createMediaUri returns null, the intent goes out without EXTRA_OUTPUT,
                    // and because cameraUri stays null, onActivityResult uploads nothing for code
                    // 25434.
                    cameraUri = createMediaUri(1);
                    if (cameraUri != null) {
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    }
                    startActivityForResult(captureIntent, 25434);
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

    /**
     * Uses the same bit 1 gate as openCamera, and the picker result comes back under request code
     * 25435. Unlike openCamera, this method does not check isFragmentActive().
     */
    public void openGallery() {
        if (FlagUtils.hasFlag(getSelectedSource(), 1)) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 25435);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showVipDialog();
        }
    }
    /**
     * From API 23 runtime permissions have to be checked first; on older versions they are granted
     * at install, so the camera opens directly.
     */
    public void startCameraFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraAndStorage(h1());
        } else {
            openCamera();
        }
    }
    /**
     * Looks only at the last adapter entry. It returns when the sender id is missing or equals the
     * current user's id, and otherwise acts only if that entry's client id matches the socket
     * message's client id.
     */
    public void updateLastMessageSent(SocketMessage socketMessage) {
        if(adapter == null || adapter.t0() == 0)
        {
            return;
        }
        int lastPos = adapter.t0() - 1;
        if(adapter.s0(lastPos) == null || GaydarApp.getCurrentUser() == null || socketMessage.getSenderId() == null || socketMessage.getSenderId().equals(GaydarApp.getCurrentUser().getId()))
        {
            return;
        }
        cg.a_2.b("updateLastMessageSent: 1");
        if(adapter.s0(lastPos).getMessage().getClientId().equals(socketMessage.getClientId()))
        {
            cg.a_2.b("updateLastMessageSent: 2");
            // Passes the socket message's server id to m() on the matching entry, then refreshes
            // just that position through L.
            adapter.s0(lastPos).m(socketMessage.getId());
            adapter.L(lastPos);
        }
    }

    /**
     * Chooses the branch by comparing the tapped row's displayed label with a string resource, so
     * the labels from ChatAttachmentAdapter must match getString exactly. A match opens the in-app
     * gallery picker; anything else goes to the device photo source, gated by bit 1. dialog.l() is
     * called in every case.
     */
    @Override
    public void b0(xc.a_2 dialog, Object tag, View itemView, int position) {
        TextView chat_attachment_name = itemView.findViewById(R.id.chat_attachment_name);
        String selected = chat_attachment_name.getText().toString();
        if (selected.equals(getString(2131886459))) {
            openGalleryPicker();
        } else {
            if (FlagUtils.hasFlag(getSelectedSource(), 1)) {
                choosePhotoSource();
            } else {
                showVipDialog();
            }
        }
        dialog.l();
    }

    /**
     * The network country ISO is upper-cased before it goes to the presenter, so "gb" becomes
     * "GB". Nothing is requested when the telephony service or the ISO value is null.
     */
    @Override
    public void requestAvailableMicroPayments() {
        if (isFragmentActive()) {
            final TelephonyManager tm = (TelephonyManager) h1().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkCountryIso() != null) {
                String cCode = tm.getNetworkCountryIso();
                if (cCode != null) {
                    cCode = cCode.toUpperCase();
                }
                cg.a_2.b("getAvailableMicroPayments.countryCode: %s", cCode);
                getPresenter().getAvailableMicroPayments(cCode);
            }
        }
    }

    /**
     * Positive-button handler of the rationale dialog; it asks for the camera permissions under
     * request code 172, which onRequestPermissionsResult handles.
     */
    private void requestCameraPermission(DialogInterface dialog, int id) {
        requestPermissions(ChatContract.CAMERA_PERMS, 172);
    }

    /**
     * Opens the camera only when camera, read and write storage are all granted. Otherwise it
     * shows a rationale dialog if any of the three calls for one, or requests them directly; both
     * paths use code 172. An exception while building the dialog is logged and nothing is
     * requested.
     */
    public void requestCameraAndStorage(Activity activity) {
        int hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int hasReadExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED &&
                hasReadExternalPermission == PackageManager.PERMISSION_GRANTED &&
                hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
            openCamera();
            cg.a_2.b("CameraStorage: Started");
        } else {
            cg.a_2.b("checkSelfPermission: PERMISSION_DENIED REQUESTING...");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                cg.a_2.b("CameraStorage: shouldShowRequestPermissionRationale");
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.e(2131886972)
                            .setPositiveButton(2131886147, (dialog, id) -> requestCameraPermission(dialog, id));
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cg.a_2.b("CameraStorage: requestPermissions");
                requestPermissions(ChatContract.CAMERA_PERMS, 172);
            }
        }
    }

    /**
     * Positive-button handler of the gallery rationale dialog; it requests GALLERY_PERMS under
     * code 173.
     */
    private void requestGalleryPermission(DialogInterface dialog, int id) {
        cg.a_2.b("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale REQUESTING...");
        requestPermissions(ChatContract.GALLERY_PERMS, 173);
    }
    /**
     * Checks only READ_EXTERNAL_STORAGE. When it is granted the gallery opens at once; otherwise
     * it shows a rationale dialog or requests the permission directly under code 173, and the
     * grant reopens the attachment sheet.
     */
    public void requestGalleryPermissions(Activity activity) {
        int hasReadExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadExternalPermission != PackageManager.PERMISSION_GRANTED) {
            cg.a_2.b("checkSelfPermission: GALLERY_PERMS PERMISSION_DENIED REQUESTING...");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                cg.a_2.b("CameraStorage: GALLERY_PERMS shouldShowRequestPermissionRationale");
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.e(2131886463)
                            .setPositiveButton(2131886147, (dialog, id) -> requestGalleryPermission(dialog, id));
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cg.a_2.b("Storage: GALLERY_PERMS requestPermissions");
                requestPermissions(ChatContract.GALLERY_PERMS, 173);
            }
        } else {
            openGallery();
            cg.a_2.b("Storage: Started");
        }
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    public ChatContract.ChatListener getListener() {
        return listener;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The adapter is used without a null check, so this must only be called after onCreateView has
     * built it. With history_is_loading set and entries present, the call is ignored.
     */
    @Override
    public void onMessagesLoaded(List<ChatItem> chatModels, boolean fromSocket, boolean history, boolean history_is_loading) {
        if(history_is_loading && adapter.t0() > 0)
        {
            return;
        }
        if(history){
            // History is added at index 0. The offset is the bottom edge of the first visible
            // child: for a child with top -40 and height 120 it is 80, and with 30 new items B2 is
            // called with 30 and 80. Without a child the offset is 0.
            View v = mRecyclerView.getChildAt(0);
            int offset = (v == null) ? 0 : (v.getTop() + v.getHeight());
            int newItems = chatModels.size();
            setFirstItemLoading(false);
            adapter.o0(0, chatModels);
            adapter.notifyDataSetChanged();
            layoutManager.B2(newItems, offset);
        } else {
            // For a non-history load, r0() runs first unless the items came from the socket. The
            // new items are then passed to p0 and the list scrolls to position t0()-1.
            if(!fromSocket) {
                adapter.r0();
            }
            adapter.p0(chatModels);
            adapter.notifyDataSetChanged();
            // Scroll to last message
            layoutManager.y1(adapter.t0() - 1);
        }
    }

    /**
     * Builds the attachment sheet on first use and reuses the same instance on later calls.
     */
    public void showAttachmentSheet()
    {
        if(attachmentDialog == null)
        {
            initAttachmentDialog();
        }
        attachmentDialog.v();
    }
    /**
     * Only builds when the fragment is active. ChatAttachmentAdapter supplies the entries and this
     * fragment is passed to the builder, which fits its b0 handler.
     */
    public void initAttachmentDialog()
    {
        if(isFragmentActive()) {
            attachmentDialog = xc.a_2.r(h1())
                    .x(new ChatAttachmentAdapter(h1()))
                    .C(2131558460)
                    .D(this)
                    .z(new xc.g_2())
                    .B(Gravity.CENTER)
                    .y(true)
                    .A(false)
                    .a();
        }
    }
    /**
     * Asks the presenter for TOTAL_ITEM_COUNT entries, 30 at a time.
     */
    public void loadHistory() {
        getPresenter().loadHistory(TOTAL_ITEM_COUNT);
    }

    private static final int TOTAL_ITEM_COUNT = 30;

    /**
     * Reset only in the constructor and in onCreate, so the body of sendMediaUploadRequest runs at
     * most once for each creation of the fragment.
     */
    private boolean loadingMore = false;

    /**
     * On its first call it loads history and sends a ReadReceiptsInfoEvent on the event bus of the
     * message at msgPosition; later calls do nothing until onCreate runs again.
     */
    private void sendMediaUploadRequest(int msgPosition)
    {
        if (!loadingMore) {
            loadingMore = true;
            loadHistory();
            adapter.s0(msgPosition).getMessage().getEventBus().send(new ChatBus.ReadReceiptsInfoEvent());
        }
    }

    /**
     * Calls q0, then notifies an insertion at t0()-1.
     */
    private void addItem(final ChatItem item) {
        adapter.q0(item);
        adapter.notifyItemInserted(adapter.t0() - 1);
    }
    /**
     * A message with an empty endpoint that is not marked sent gets a delivery receipt before it
     * is shown. The returned position is t0()-1 after the insert: if t0() reads 6, the method
     * returns 5 and scrolls there.
     */
    @Override
    public int addNewMessage(final ChatItem item) {
        if(Utils.isEmpty(item.getMessage().getEndpoint()) && !item.getMessage().isSent()) {
            getPresenter().sendDeliveryReceipt(item.getMessage().getMessageKey());
        }
        addItem(item);
        int pos = adapter.t0() - 1;
        layoutManager.y1(pos);
        // Publishes the new message to the chat list bus so the conversation list can update its
        // preview.
        GaydarApp.getChatListBus().send(new ChatListBusEvents.UpdateMessageEvent(item.getMessage()));
        // Posting to the RecyclerView defers the history and receipts request until after the
        // current layout pass has handled the insert.
        mRecyclerView.post(() -> sendMediaUploadRequest(pos));

        cg.a_2.b("addNewMessage: pos: %s | %s - %s", pos, adapter.s0(pos).getMessage().getClientId(), typeIndex);
        return pos;
    }

    /**
     * The request codes pair with their starters: 25434 with openCamera, 25435 with openGallery
     * and 135 with openGalleryPicker. Cancelled camera and gallery results are ignored, and
     * nothing is handled once the fragment is inactive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isFragmentActive()) {
            return;
        }
        switch (requestCode) {
            case 25434:
                // The camera result is read from the saved cameraUri, not from the result intent;
                // true is passed for camera uploads and false for gallery picks.
                if (resultCode == Activity.RESULT_OK) {
                    if (cameraUri != null && cameraUri.getPath() != null && !cameraUri.getPath().isEmpty()) {
                        getPresenter().uploadImage(h1(), cameraUri, true);
                    }
                }
                break;
            case 25435:
                if (resultCode == Activity.RESULT_OK) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        getPresenter().uploadImage(h1(), pictureUri, false);
                    }
                }
                break;
            case 135:
                cg.a_2.b("onActivityResult: PICK_GAYDAR_GALLERY_PIC");
                // The picker has to return a non-empty "mediaId" extra, otherwise the result is
                // dropped.
                if (data == null ||  Utils.isEmpty(data.getStringExtra("mediaId"))) {
                    return;
                }
                String mediaId = data.getStringExtra("mediaId");
                if (mediaId != null) {
                    getPresenter().sendGalleryImage(mediaId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a File in Pictures/MyGaydarPics without creating it on disk. Type 1 gives IMG_ plus
     * the timestamp with .jpg, type 3 gives VID_ plus the timestamp with .mp4, and any other type
     * returns null. It also returns null when the fragment is inactive or the directory cannot be
     * made. When storage is not mounted it shows a toast and returns null.
     */
    private File createMediaFile(int type) {
        if (!isFragmentActive()) {
            return null;
        }
        File mediaFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyGaydarPics");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    cg.a_2.b("failed to create directory");
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            } else if (type == 3) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            } else {
                return null;
            }
        } else {
            Toast.makeText(h1(), getString(2131886827), Toast.LENGTH_LONG).show();
        }

        return mediaFile;
    }

    private Uri createMediaUri(int type) {
        if (isFragmentActive()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return FileProvider.getUriForFile(h1(), getString(2131886444), createMediaFile(type));
                }else{
                    return Uri.fromFile(createMediaFile(type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Routes each of the four input buttons, all registered in onCreateView, to its flow; other
     * views are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSend:
                sendTextMessage();
                break;
            case R.id.btnTakePicture:
                startCameraFlow();
                break;
            case R.id.btnGetPicture:
                showAttachmentSheet();
                break;
            case R.id.btnShareLocation:
                requestLocation();
                break;
        }
    }

    /**
     * Subscribes to the chat bus for the life of the fragment. The Disposable captured in
     * onSubscribe is disposed in onDestroy, and events that arrive while the fragment is inactive
     * are dropped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.loadingMore = false;
        GaydarApp.getChatBus(true).toObservable()
                .subscribeOn(je.a_2.b())
                .observeOn(de.a_2.a())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        chatBusDisposable = disposable;
                    }

                    @Override
                    public void onNext(Object event) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        // A socket that has connected or authenticated triggers a full reload, so
                        // messages missed while offline appear.
                        if (event instanceof ChatBus.SocketAuthenticatedEvent || event instanceof ChatBus.SocketConnectedEvent) {
                            cg.a_2.b("onNext: SocketAuthenticated");
                            getPresenter().loadMessages();
                        } else if (event instanceof SocketMessage) {
                            cg.a_2.b("ChatBus().SocketMessage");
                            final SocketMessage message = (SocketMessage) event;
                            // Messages for other chats are ignored. For this chat the message is
                            // added, the typing throttle resets at once and read receipts are
                            // updated.
                            if (getPresenter().isCurrentChat(message.getChatId())) {
                                addSocketMessage(message);
                                typingAllowed = true;
                                getPresenter().updateReadReceipts(message.getChatId(), true);
                            }
                        } else if (event instanceof ChatBus.ChatUpdateEvent) {
                                final String id = ((ChatBus.ChatUpdateEvent) event).getMessageId();
                                final String uid = ((ChatBus.ChatUpdateEvent) event).getChatId();
                                final String switchTo = ((ChatBus.ChatUpdateEvent) event).getContent();
                                if (getPresenter().isCurrentChat(uid)) {
                                    updateMessageText(id, uid, switchTo);
                                }
                        } else if (event instanceof ChatListBusEvents.LastMessageEvent) {
                            cg.a_2.b("onNext: RxChatBus.LastMessage");
                            final SocketMessage socketMessage = ((ChatListBusEvents.LastMessageEvent) event).getMessage();
                            updateLastMessageSent(socketMessage);
                        } else if (event instanceof ChatBus.ReadReceiptsEvent) {
                            final String receiptInfo = ((ChatBus.ReadReceiptsEvent) event).getChatId();
                            final boolean receiptsVisible = ((ChatBus.ReadReceiptsEvent) event).isVisible();
                            if (getPresenter().isCurrentChat(receiptInfo)) {
                                getPresenter().updateReadReceipts(receiptInfo, receiptsVisible);
                            }
                        } else if (event instanceof ChatBus.NewMessageEvent) {
                            cg.a_2.b("ChatBus().NewMessage");
                            // Skips the reload while the presenter reports it is already loading,
                            // so loads do not overlap.
                            if (!getPresenter().isLoading()) {
                                getPresenter().loadMessages();
                            }
                        } else if (event instanceof ChatBus.ShareLocationEvent) {
                            requestLocation();
                        } else if (event instanceof ChatBus.OverlayTouchEvent) {
                            showMicroPayment();
                        }
                    }

                    // After onError an Rx stream ends, so from then on no bus events reach this
                    // fragment; the error is only printed.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * action_send is consumed without doing anything; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_send:
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * ButterKnife binds the fields from the inflated view. All further setup runs only while the
     * fragment is active; otherwise the bare view is returned with no adapter or listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558508, container, false);
        ButterKnife.bind(this, v);

        if (isFragmentActive()) {

            btnSend.setImageResource(2131231021);
            btnTakePicture.setImageResource(2131231035);
            btnGetPicture.setImageResource(2131231135);
            btnShareLocation.setImageResource(2131231096);
            if (overlayLayout == null) {
                overlayLayout = v.findViewById(R.id.chat_overlay);
            }
            InputMethodManager imm = (InputMethodManager) h1().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requests the soft keyboard as soon as the view is created, with SHOW_FORCED.
            imm.showSoftInput(txtMessageToSend, InputMethodManager.SHOW_FORCED);

            layoutManager = new LinearLayoutManager(h1());
            layoutManager.E2(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);

            adapter = new wb.a_2<>();
            adapter.setHasStableIds(false);
            txtMessageToSend.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onTextTyping();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // This runs on every global layout pass, so overlay visibility follows the keyboard
            // opening and closing.
            if(chatview_parent != null) {
                chatview_parent.getViewTreeObserver().addOnGlobalLayoutListener(this::updateOverlayVisibility);
            }


            // Before each click, when the entry, its message and its event bus are all present, a
            // ReadStatusEvent carrying the message endpoint is sent on that bus; the method
            // returns false in every case.
            adapter.h0(new ac.h_2<ChatItem>(){
                @Override
                public boolean E(View view, c_2<ChatItem> fastAdapter, ChatItem item, int position) {
                    if(item == null || fastAdapter == null || fastAdapter.k(position) == null || fastAdapter.k(position).getMessage() == null || fastAdapter.k(position).getMessage().getEventBus() == null)
                    {
                        return false;
                    }
                    final String endpoint = fastAdapter.k(position).getMessage().getEndpoint();
                    cg.a_2.b("OnPreClick: pos: %s | %s - %s", position, fastAdapter.k(position).getMessage().getClientId(), endpoint);
                    fastAdapter.k(position).getMessage().getEventBus().send(new ChatBus.ReadStatusEvent(endpoint));
                    return false;
                }
            });
            adapter.f0((view, fastAdapter, item, position) -> onMessageClicked(view, fastAdapter, item, position));
            mRecyclerView.removeAllViews();
            mRecyclerView.d1(scrollListener);
            // Fires on every scroll callback while W1() returns 0, not once, so loadMoreHistory
            // can be called several times while the list stays at the top.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    final int firstItem = layoutManager.W1();

                    if(firstItem == 0){
                        cg.a_2.b("onScrolled: Reached Real first item, %s - dy/dx: %s-%s", firstItem, dy, dx);
                        getPresenter().loadMoreHistory(getUserId());
                    }
                }
            };
            mRecyclerView.l(scrollListener);
            mRecyclerView.setAdapter(adapter);
            btnSend.setOnClickListener(this);
            btnTakePicture.setOnClickListener(this);
            btnGetPicture.setOnClickListener(this);
            btnShareLocation.setOnClickListener(this);

        }

        return v;
    }
    /**
     * getString needs an attached fragment and throws IllegalStateException otherwise, so the
     * first call has to come while the fragment is attached. The presenter receives whatever
     * listener is set at that moment.
     */
    public  ChatContract.Presenter getPresenter() {
        if(presenter == null)
        {
            presenter = new ChatPresenter(this, ChatActivity.getChatUser(), getListener(), getString(2131886779));
        }
        return presenter;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resets the typing throttle, registers the host as the current activity and tells the
     * presenter the view is back; onStop makes the matching onViewStopped call.
     */
    @Override
    public void onResume() {
        super.onResume();
        typingAllowed = true;
        GaydarApp.setCurrentActivity(h1());
        items = new ArrayList<>();
        getPresenter().onViewResumed();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onViewStopped();
    }

    private int selectedSource;
    private boolean keyboardOpen;
    /**
     * Same API split as startCameraFlow: from API 23 the read permission is checked first, older
     * versions go straight to the gallery.
     */
    public void choosePhotoSource()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestGalleryPermissions(h1());
        } else {
            openGallery();
        }
    }
    @Override
    public void setSelectedSource(int source) {
        selectedSource = source;
    }
    public int getSelectedSource() {
        return selectedSource;
    }
    /**
     * heightDiff is the root height minus the visible frame height. With a root of 1920 px and a
     * frame from 0 to 1100, the difference is 820, above 260, so the overlay is hidden. A frame
     * ending at 1800 gives 120, and then the overlay shows only if keyboardOpen is set.
     */
    private void updateOverlayVisibility()
    {
        if(chatview_parent != null) {
            Rect r = new Rect();
            chatview_parent.getWindowVisibleDisplayFrame(r);
            int heightDiff = chatview_parent.getRootView().getHeight() - (r.bottom - r.top);

            if (overlayLayout != null) {
                if (heightDiff > 260) { // more than 260 pixels hidden: the keyboard is probably open
                    overlayLayout.setVisibility(View.GONE);
                } else {
                    if (keyboardOpen) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        overlayLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Returns false on every path. Taps are ignored in action mode or when the message or its type
     * is missing, and "Text" messages do nothing.
     */
    private boolean onMessageClicked(View view, c_2 fastAdapter, ChatItem item, int position) {
        if(item == null || item.getMessage() == null || Utils.isEmpty(item.getMessage().getType()) || inActionMode)
        {
            return false;
        }
        final String type = item.getMessage().getType();
        final Intent tempIntent;
        switch (type)
        {
            case "Location":
                Location loc = item.getMessage().getLocation();
                // For latitude 51.5, longitude -0.12 and name Cafe this gives
                // geo:51.5,-0.12?q=51.5,-0.12(Cafe), which is handed only to the Google Maps
                // package.
                String geoUri = "geo:" + loc.getLatitude() + "," + loc.getLongitude() + "?q=" + loc.getLatitude() + "," + loc.getLongitude() + "(" + item.getMessage().getLocationName() + ")";

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                mapIntent.setPackage("com.google.android.apps.maps");

                try {
                    String localeLang = Locale.getDefault().getLanguage();

                    tempIntent = new Intent();
                    tempIntent.setData(Uri.parse("baidumap://map/marker?location="
                            + loc.getLatitude() + "," + loc.getLongitude()
                            + "&title=" + item.getMessage().getLocationName()
                            + "&traffic=off"));
                    // Locales whose language starts with "zh" use the Baidu map app when one can
                    // handle the intent. Otherwise they open the Baidu web page and also launch
                    // the full-screen static map viewer. Other locales try Google Maps and then
                    // its web URL, and any exception is logged.
                    if (localeLang.startsWith("zh")) {
                        if (Utils.isIntentAvailable(tempIntent, h1())) {
                            startActivity(tempIntent);
                        } else {
                            String uri = "http://map.baidu.com/?latlng="
                                    + loc.getLatitude() + "," + loc.getLongitude()
                                    + "&title=" + item.getMessage().getLocationName();
                            tempIntent.setAction(Intent.ACTION_VIEW);
                            tempIntent.setData(Uri.parse(uri));
                            startActivity(tempIntent);
                            // The thumbnail is 150 dp converted to pixels for this screen, and the
                            // full image uses 1280.
                            String thumbnailPath = item.getStaticMapUrl(loc, ResourceUtils.dpToPx(150f, getContext()));
                            String imagePath = item.getStaticMapUrl(loc, 1280);
                            startActivity(new Intent(h1(), ImageViewFullScreen.class).putExtra("imageThumbPath", thumbnailPath).putExtra("imagePath", imagePath).putExtra("isFile", false));
                        }
                    } else if (Utils.isIntentAvailable(mapIntent, h1())) {
                        startActivity(mapIntent);
                    } else {
                        String uri = "http://www.google.com/maps?q="
                                + loc.getLatitude() + "," + loc.getLongitude();
                        tempIntent.setAction(Intent.ACTION_VIEW);
                        tempIntent.setData(Uri.parse(uri));
                        startActivity(tempIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "Text":
                break;
            case "Image":
                if (item.getMessage() != null) {
                    String imagePath;
                    String thumbPath;
                    boolean isFile;
                    // A local message with a local path opens that file with no thumbnail and
                    // isFile set to true. All other cases build the image and thumbnail URLs from
                    // the media id, and nothing opens when the image path is empty.
                    if(item.getMessage().isLocal())
                    {
                        if(!Utils.isEmpty(item.getMessage().getLocalPath()))
                        {
                            imagePath = item.getMessage().getLocalPath();
                            thumbPath = "";
                            isFile = true;
                        }
                        else
                        {
                            String media_id = item.getMessage().getMediaId();
                            imagePath = MediaHelper.getImageUrl(media_id);
                            thumbPath = MediaHelper.getThumbnailUrl(media_id);
                            isFile = false;
                        }
                    }
                    else
                    {
                        String media_id = item.getMessage().getMediaId();
                        imagePath = MediaHelper.getImageUrl(media_id);
                        thumbPath = MediaHelper.getThumbnailUrl(media_id);
                        isFile = false;
                    }

                    if(!Utils.isEmpty(imagePath))
                    {
                        Intent intent = new Intent(h1(), ImageViewFullScreen.class).putExtra("imageThumbPath", thumbPath).putExtra("imagePath", imagePath).putExtra("isFile", isFile);
                        startActivity(intent);
                    }
                }
                break;
        }
        return false;
    }

    private int typeIndex;
    /**
     * Active means the host exists, is neither finishing nor destroyed, and the fragment is added
     * and not detached; h1() is called again for each check.
     */
    public boolean isFragmentActive() {
        return h1() != null && !h1().isFinishing() && !h1().isDestroyed() && !isDetached() && isAdded();
    }
    /**
     * True when either a back or a front camera feature is present; a null context gives false.
     */
    public boolean hasCamera(Context context) {
        if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) { return true; } else {
            return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        }
    }

    /**
     * The bus is disposed before super.onDestroy(), so no event can reach the fields being
     * cleared. Afterwards every posted runnable sees null views, a null adapter and isAdded()
     * false.
     */
    @Override
    public void onDestroy() {
        if(h1() != null) {
            Glide.c(h1()).b();
        }
        if (chatBusDisposable != null) {
            chatBusDisposable.dispose();
            chatBusDisposable = null;
        }
        super.onDestroy();
        listener = null;
        presenter = null;
        chatview_parent = null;
        mRecyclerView = null;
        txtMessageToSend = null;
        btnSend = null;
        btnTakePicture = null;
        btnGetPicture = null;
        btnShareLocation = null;
        adapter = null;
        layoutManager = null;
        userId = 0;
        sentMessageIds = null;
        pictureUri = null;
        cameraUri = null;
        attachmentDialog = null;
        toast = null;
        overlayLayout = null;
        scrollListener = null;
        handler = null;
    }

    /**
     * The adapter's state is saved through X(), and the bundle it returns goes to the superclass;
     * without an adapter the bundle is passed on unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //first saves the instance of the fast adapter
        super.onSaveInstanceState(adapter != null ? adapter.X(outState) : outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onCreateView, so the adapter exists whenever the view was set up while
        // the fragment was active.
        super.onViewStateRestored(savedInstanceState);
        //second restore the state of the fast adapter
        if (savedInstanceState != null && adapter != null) {
            adapter.k0(savedInstanceState);
        }
    }

    /**
     * Posted to the main looper because the presenter may call this from another thread.
     */
    @Override
    public void onMessageUploadProgress(boolean enabled, int size, long position) {
        new Handler(Looper.getMainLooper()).post(() -> setUploadProgressEnabled(size, position, enabled));
    }

    /**
     * The size argument is used as the entry index. The flag changes only when that index is in
     * range and the entry's k() equals position; otherwise the call has no effect.
     */
    private void setUploadProgressEnabled(int size, long position, boolean enabled) {
        if(adapter != null && size != -1 && adapter.t0() > 0 && size < adapter.t0() && adapter.s0(size) != null && adapter.s0(size).k() == position)
        {
            adapter.s0(size).setUploadProgressEnabled(enabled);
            cg.a_2.b("FARG enablePictureUploadProgress.enabled: %s", enabled);
        }
    }

    /**
     * Returns early for a missing adapter, position -1, an empty list or a null entry.
     */
    @Override
    public void onReadReceiptsShown(int displayInfo, int position, long adapterShown) {
        if( adapter == null || position == -1 || adapter.t0() == 0 || adapter.s0(position) == null)
        {
            return;
        }
        adapter.s0(position).k();
    }
    /**
     * Passes the memory level straight to Glide for the host.
     */
    @Override
    public void onTrimMemory(int level) {
        Glide.c(h1()).r(level);
    }

    /**
     * Removes this fragment and then sends a back press to the host, only while the fragment is
     * active.
     */
    @Override
    public void onClose() {
        if (isFragmentActive()) {
            FragmentNavigator.removeFragment(h1().getSupportFragmentManager(), this);
            h1().onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A grant starts startCameraFlow again, which re-checks all three permissions before
            // opening the camera. A denial shows a toast, and an empty result array, as from a
            // cancelled request, does nothing.
            case 172: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                        startCameraFlow();
                    } else {
                        Toast.makeText(h1(), 2131886919, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 173:
                // A granted read permission reopens the attachment sheet, so the user picks the
                // source again rather than going straight to the gallery.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showAttachmentSheet();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The picker result returns under code 135 and has to carry a "mediaId" extra, which
     * onActivityResult forwards to the presenter.
     */
    public void openGalleryPicker()
    {
        final Intent galleryPickerActivity = new Intent(h1(), GalleryPickerActivity.class);
        galleryPickerActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(galleryPickerActivity, 135);
    }

    /**
     * Cancels the previous toast so that rapid calls replace one another instead of queuing; the
     * toast is centred and long.
     */
    @Override
    public void showToast(int stringId) {
        if (isFragmentActive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(h1(), stringId, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Gives Locus the host from h1() in requestLocation.
     */
    public  Context getActivityContext() {
        return h1();
    }
}
