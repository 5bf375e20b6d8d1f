/*
 * Presents one chat conversation. Pages of messages come from the profile API and are turned into
 * ChatMessageItem rows off the main thread by prepareMessages. subscribeMessages then hands those
 * rows to the view. Text, image and location messages share one multipart send call retried
 * through RetryWithDelay, and a picture goes through compression, a private gallery lookup for its
 * id, and a blocking upload in executeUpload that can report progress for one row. Socket messages
 * enter through onNewMessage at the head of both lists. The lists, lastMessageId and three loading
 * flags are shared by these paths, and every subscription is held in one CompositeDisposable that
 * dispose releases.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.ChatPicture;
import co.uk.rennelia.gaydar.models.MediaUploadHTTP;
import co.uk.rennelia.gaydar.models.MessageSentResult;
import co.uk.rennelia.gaydar.models.MessagesListHTTP;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.models.UserMediaHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import app.chat2.ChatSocketManager;
import app.http.ProgressRequestBody;
import app.message.Message;
import chat.ChatMessageItem;
import logging.AppLog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import io.reactivex.schedulers.Schedulers;
import id.zelory.compressor.Compressor;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import events.AnalyticsEvents;
import common.RetryWithDelay;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatPresenter implements ChatContract.ChatPresenter {

    /**
     * Set when uploadGalleryPicture starts a request and cleared on the main thread when
     * executeUpload finishes on any path; it counts toward isLoading.
     */
    private boolean uploadingPhoto;
    private UserInfo user;
    /**
     * Parsed ChatMessage models of this conversation. Index 0 is where onNewMessage puts a socket
     * message and where removeLoadMoreItems looks for a load-more marker.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Rows already handed to the view. Upload positions index into this list, and loadMore can
     * show it again without a request.
     */
    private List<ChatMessageItem> messageRows = new ArrayList<>();
    private Map<String, String> messageCache = new HashMap<>();
    /**
     * Receives the ip country of every prepared message and the pending state of uploads.
     */
    private ChatContract.ChatCallbacks model;
    private ChatContract.ChatView view;
    private boolean loadingMessages;
    /**
     * Given to every ChatMessageItem built here as its access token.
     */
    private String conversationId = "";
    /**
     * Id, as decimal text, of the newest incoming message seen during a silent or reload pass of
     * prepareMessages; isNewerThanLast compares against it.
     */
    private String lastMessageId;
    /**
     * Every subscription made by this presenter is added here, so one dispose call cancels them
     * together.
     */
    private CompositeDisposable disposables;
    private boolean loadingCache;
    /**
     * Paging cursor from the latest non-empty page, also forwarded to the view; the timestamp
     * parameters of other methods are separate values.
     */
    private long timestamp;

    public ChatPresenter(ChatContract.ChatView view, UserInfo user, ChatContract.ChatCallbacks model
            , String conversationId) {
        this.view = view;
        this.model = model;
        this.user = user;
        view.setPresenter(this);
        this.conversationId = conversationId;
        this.messageCache = new HashMap<>();
        disposables = new CompositeDisposable();
    }

    /**
     * On success the compressed file, not the original, goes on to upload.
     */
    private void onPictureCompressed(int position, long timestamp, File file) {
        AppLog.debug("compressPicture.accept: %s", file.getAbsolutePath());
        onPictureReady(file, position, timestamp);
    }

    /**
     * A compression failure does not stop the send: the original, uncompressed file is uploaded
     * instead.
     */
    private void onPictureCompressError(File file, int position, long timestamp, Throwable throwable) {
        throwable.printStackTrace();
        AppLog.debug("compressPicture.onError: %s", throwable.getMessage());
        onPictureReady(file, position, timestamp);
    }

    /**
     * Runs on the io thread through createMessagesObservable. For each message it fills in sender
     * fields, decodes Location and Image payloads and marks unread incoming messages read. In a
     * silent or reload pass it also tracks the newest incoming id, and a silent pass without
     * reload keeps only messages newer than lastMessageId. The kept models are merged into
     * messages on the main thread, appended when silent and put at the front otherwise, and the
     * rows go out through the emitter as one list.
     */
    private void prepareMessages(List<ChatMessage> result, boolean silent, boolean reload
            , ObservableEmitter<List<ChatMessageItem>> emitter) {
        List<ChatMessageItem> messageRows1 = new ArrayList<>();
        List<ChatMessage> messages1 = new ArrayList<>();
        try {
            // Declared outside the loop, so its value carries from one message to the next.
            boolean onBottom = false;
            String lastUMID = "";
            for (int i = 0, size = result.size(); i < size; i++) {
                ChatMessage message = result.get(i);
                String otherId = message.getFromId();
                String senderId = message.getSentUserId();
                // Each message, whatever its sender, passes its ip country to the model.
                updateIpCountry(message.getIpCountry());
                String myId = GaydarApp.getUserStatus();
                UserInfo myInfo = GaydarApp.getUserInfo();
                // Without stored user info the message skips the sender fix-ups, payload decoding
                // and read marking, yet it still becomes a row below.
                if (myInfo != null) {
                    String userId = getUser().getId();
                    // Direction comes from two ids, myId from getUserStatus and userId from the
                    // conversation user. fromId equal to myId with sentUserId equal to userId
                    // gives isMe true, and the swapped pair gives isMe false. Each case then
                    // rewrites name, avatar seed and sender id from its own source. A message
                    // matching neither pair keeps the values it arrived with.
                    if (myId != null && userId != null && myId.equals(otherId) &&
                            userId.equals(senderId)) {
                        message.setMe(true);
                        message.setSentUserName(GaydarApp.getUserRegion());
                        message.setAvatarSeed(GaydarApp.getUserCity());
                        message.setSentUserId(myId);
                    }
                    else if (myId != null && userId != null && userId.equals(otherId) &&
                            myId.equals(senderId)) {
                        message.setMe(false);
                        message.setSentUserName(myInfo.getUsername());
                        message.setAvatarSeed(myInfo.getSeed());
                        message.setSentUserId(userId);
                    }
                    message.setFromId(otherId);

                    String type = message.getMessageType();

                    // A Location payload is latitude and longitude joined by a comma, the form
                    // sendLocation produces. For example "51.5,-0.12" gives latitude 51.5 and
                    // longitude -0.12. Both pass through Float.parseFloat, so they carry float
                    // precision, and a bad number throws into the catch below.
                    if ("Location".equals(type)) {
                        String m = message.getMessage();
                        if (!Utils.isEmpty(m)) {
                            String[] latLong = m.split(",");
                            if (latLong.length > 0) {
                                Location location = new Location("");
                                location.setLatitude(Float.parseFloat(latLong[0]));
                                location.setLongitude(Float.parseFloat(latLong[1]));
                                message.setLocation(location);
                            }
                        }
                    }
                    else if ("Image".equals(type)) {
                        // That exact text marks an image with no payload, and both message and
                        // seed are blanked. Any other text is copied into seed, and the message
                        // text is left as it is.
                        if ("Not message Text".equals(message.getMessage())) {
                            message.setMessage("");
                            message.setSeed("");
                        }
                        else {
                            message.setSeed(message.getMessage());
                        }
                    }
                    // Each incoming message with no read date sends its own mark-read request
                    // during preparation, before any row reaches the view.
                    if (Utils.isEmpty(message.getDateRead()) && !message.isMe()) {
                        markMessageRead2(message.getMessageId());
                    }
                }
                // lastUMID moves only on incoming messages, so an outgoing message is judged by
                // the latest incoming id of this pass. Example: lastMessageId "10" and incoming
                // "12" give true and move lastMessageId to "12". A following outgoing message
                // rechecks "12" and gets false, since 12 is not above 12, so a silent-only pass
                // drops it. An outgoing message before any incoming one checks "" and also gets
                // false.
                if (silent || reload) {
                    if (!message.isMe()) {
                        lastUMID = message.getMessageId();
                    }
                    onBottom = isNewerThanLast(lastUMID);
                    if (onBottom) {
                        setLastMessageId(lastUMID);
                    }
                }
                // Message ids must be numeric text. An empty or non-numeric id throws
                // NumberFormatException and ends the pass in the catch below.
                long id = Long.parseLong(message.getMessageId());
                // Only a silent pass without reload filters by onBottom; every other combination
                // keeps every message.
                if (!reload && silent) {
                    if (onBottom) {
                        messages1.add(message);
                        ChatMessageItem chatMessageItem = new ChatMessageItem()
                                .withMessage(message)
                                .withAccessToken(conversationId);
                        chatMessageItem.setId(id);
                        messageRows1.add(chatMessageItem);
                    }
                }
                else {
                    messages1.add(message);
                    ChatMessageItem chatMessageItem = new ChatMessageItem()
                            .withAccessToken(conversationId)
                            .withMessage(message);
                    chatMessageItem.setId(id);
                    if (message.isLoadMore()) {
                        messageRows1.add(chatMessageItem);
                    }
                    else {
                        messageRows1.add(chatMessageItem);
                    }
                }
            }
            AppLog.debug("call.lastMsgID: %s", lastMessageId);
            // The shared list is changed only on the main thread, after this io pass has finished
            // building its local copies. A pass that kept nothing leaves it untouched.
            if (!messages1.isEmpty()) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (silent) {
                        messages.addAll(messages1);
                    }
                    else {
                        messages.addAll(0, messages1);
                    }
                });
            }
        }
        catch (Exception ex) {
            // Any exception while preparing goes to the subscriber unless it has already disposed.
            if (!emitter.isDisposed()) {
                emitter.onError(ex);
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(messageRows1);
            emitter.onComplete();
        }
    }

    /**
     * Fed the running byte count of the request body. The percentage is num scaled by the file
     * length: 512000 of 2048000 bytes gives 25. Updates reach the view only while the row's
     * progress flag is on. uploadGalleryPicture turns that flag off, and this method turns it on
     * at 100, so a fresh upload reports only its final 100 and the end of the uploading state.
     * Position -1, used by sendPicture, or one past messageRows is ignored. An empty file makes
     * the long division throw ArithmeticException.
     */
    private void onUploadProgress(int position, File file, long timeStamp, long num) {
        if (position != -1 && position < messageRows.size()) {
            int uploadPercent = ((int) (100 * num / file.length()));
            if (uploadPercent == 100) {
                ((ChatMessageItem) messageRows.get(position)).setUploadProgressEnabled(true);
            }
            if (((ChatMessageItem) messageRows.get(position)).isUploadProgressEnabled()) {
                AppLog.debug("transferred.uploadPercent: %s", uploadPercent);
                if (uploadPercent == 0) {
                    view.setUploadingState(true, position, timeStamp);
                }
                else if (uploadPercent < 100) {
                    view.updateUploadProgress(uploadPercent, position, timeStamp);
                }
                else if (uploadPercent == 100) {
                    view.updateUploadProgress(uploadPercent, position, timeStamp);
                    view.setUploadingState(false, position, timeStamp);
                }
            }
        }
    }

    /**
     * Runs the upload call blocking on the io thread. 200 with a display id sends an Image message
     * carrying that id and refreshes the gallery count. 200 without an id, 400 and any other code
     * report a failed upload, and 402 asks the view for payment. A sent picture completes the
     * emitter, and an exception reaches it as an error.
     */
    private void executeUpload(Call<MediaUploadHTTP> call, int position, long timeStamp
            , ObservableEmitter<Void> emitter) {
        try {
            // Runs synchronously; uploadGalleryPicture subscribes the surrounding observable on
            // the io scheduler.
            Response<MediaUploadHTTP> result = call.execute();
            MediaUploadHTTP media = null;
            if (result != null && result.code() == HttpURLConnection.HTTP_OK) {
                media = result.body();
                if (media != null && !Utils.isEmpty(media.getDisplayId())) {
                    AppLog.debug("uploadGalleryPicture.onNext: %s", media.getDisplayId());
                    sendImageMessage(media.getDisplayId());
                    refreshGalleryCount();
                    emitter.onComplete();
                }
                else {
                    // Each view callback is posted to the main thread because this method runs on
                    // the io thread.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> view.onUploadFailed(position, timeStamp));
                    AppLog.debug("uploadGalleryPicture.onNext:FAILED: NO_MEDIA_ID");
                }
            }
            else if (result != null && result
                    .code() == 402) { // HTTP_PAYMENT_REQUIRED
                AppLog.debug("onResponse: HTTP_PAYMENT_REQUIRED CODE: %s", result.code());
                AndroidSchedulers.mainThread().scheduleDirect(() -> view.showPaymentRequired(position, timeStamp));
            }
            else if (result != null && result.code() == 400) {
                AppLog.debug("onResponse: HTTP_BAD_REQUEST CODE: %s", result.code());
                AndroidSchedulers.mainThread().scheduleDirect(() -> view.onUploadFailed(position, timeStamp));
            }
            else {
                AppLog.debug("onResponse: HTTP_ERROR CODE: %s"
                        , (result != null ? result.code() : " NOT FOUND"));
                AndroidSchedulers.mainThread().scheduleDirect(() -> view.onUploadFailed(position, timeStamp));
            }
        }
        catch (Exception e) {
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onError(e);
                emitter.onComplete();
            }
        }
        finally {
            // Runs on success, rejection and exception alike, and on the main thread like the
            // other state the view reads.
            AndroidSchedulers.mainThread().scheduleDirect(() -> uploadingPhoto = false);
        }
    }

    /**
     * Sends the text as a utf-8 text/plain body of type Text to the conversation user, retried
     * through RetryWithDelay. The send result is not read, and a final error shows the generic
     * message. Empty text, or a user without an id, shows the same error without any request.
     */
    @Override
    public void sendTextMessage(String message) {
        if (!Utils.isEmpty(message) && (user != null) && !Utils.isEmpty(user.getId())) {
            final RequestBody type =
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), message);
            Observable<MessageSentResult> call;
            call = GaydarApp.getProfileApi().sendMessage("Text", user.getId(), type);
            if (call != null) {
                call.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<MessageSentResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(MessageSentResult value) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showError(R.string.error_unexpected);
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }
        else {
            view.showError(R.string.error_unexpected);
        }
    }

    /**
     * Cancels every subscription added so far. RxJava's CompositeDisposable disposes anything
     * added after this, so later requests from this presenter are cancelled as soon as they
     * subscribe.
     */
    @Override
    public void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * True when the id equals either the id from getUserStatus or the conversation user's id, so
     * it matches messages from either side of this conversation.
     */
    @Override
    public boolean isOwnUserId(String remoteUserId) {
        return (GaydarApp.getUserStatus() != null && GaydarApp.getUserStatus().equals(remoteUserId))
                || (user.getId() != null && user.getId().equals(remoteUserId));
    }

    /**
     * Only messages matching isOwnUserId and not already in messages are added. containsMessage
     * never reports a match for id 0, so such messages always pass. The model and the row both go
     * to index 0, and the view gets only this one row.
     */
    @Override
    public void onNewMessage(Message m) {
        if (isOwnUserId(m.getUserId()) && !containsMessage(messages, m.getMsgId())) {
            AppLog.debug("loadMessage.umid:  %s - date: %s", m.getMsgId(), m.getExtra());
            ChatMessage message = buildChatMessage(m);
            messages.add(0, message);
            long id = m.getMsgId();
            ChatMessageItem chatMessageItem = new ChatMessageItem()
                    .withMessage(message)
                    .withAccessToken(conversationId);
            chatMessageItem.setId(id);
            messageRows.add(0, chatMessageItem);
            view.addMessage(chatMessageItem);
        }
    }

    /**
     * timestamp 0 asks for the first page. The lists are cleared and rebuilt with reload set,
     * which also moves lastMessageId to the newest incoming id, and the view replaces its rows
     * with the page. A non-zero timestamp asks for an older page: the load-more row at index 0 is
     * dropped first. The flags passed to the view differ from those passed to
     * createMessagesObservable.
     */
    @Override
    public void loadMessages(final long timestamp) {
        if (user != null && !Utils.isEmpty(user.getId())) {
            // Cleared on every ending path: an empty page, a null body, an error, or the end of
            // the conversion in subscribeMessages.
            loadingMessages = true;
            GaydarApp.getProfileApi()
                    .getMessagesList(user.getId(), timestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<MessagesListHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(MessagesListHTTP messagesListHTTP) {
                            if (messagesListHTTP != null) {
                                if (Utils.isEmpty(user.getSeed())) {
                                    GaydarApp.setUserInfo(user);
                                }
                                if (messages == null) {
                                    messages = new ArrayList<>();
                                }

                                if (messageRows == null) {
                                    messageRows = new ArrayList<>();
                                }

                                if (!messagesListHTTP.isEmpty()) {
                                    // ChatPresenter.this.timestamp is the field. The bare
                                    // timestamp in the next check is the parameter, the page that
                                    // was asked for.
                                    ChatPresenter.this.timestamp = messagesListHTTP.getTimestamp();
                                    view.setTimestamp(ChatPresenter.this.timestamp);
                                    if (timestamp != 0) {
                                        removeLoadMoreItems();
                                        subscribeMessages(createMessagesObservable(
                                                messagesListHTTP.getMessages(), false, false)
                                                , false, true, false);
                                    }
                                    else {
                                        messages.clear();
                                        messageRows.clear();
                                        // convert
                                        subscribeMessages(createMessagesObservable(
                                                messagesListHTTP.getMessages(), false, true)
                                                , false, false, false);
                                    }
                                }
                                else {
                                    loadingMessages = false;
                                }
                            }
                            else {
                                view.setLoadingMore(false);
                                loadingMessages = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingMessages = false;
                            view.setLoadingMore(false);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
        else {
            view.showLoginRequired();
        }
    }

    /**
     * The response is only logged and a failure only printed; nothing here retries or changes the
     * message.
     */
    @Override
    public void markMessageRead2(String umid) {
        Call<ResponseBody> call = GaydarApp.getProfileApi().markMessageRead(umid);
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    AppLog.info("sendHttpMessageRead.onResponse: %s - isSuccessful %s"
                            , response.code(), response.isSuccessful());
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * A camera shot uses the Uri's own path, and a picked image resolves its path through
     * Utils.getPathFromUri. The upload starts with position -1, so no row tracks its progress. An
     * empty path shows the generic error, and a user without an id does nothing.
     */
    @Override
    public void sendPicture(Context context, Uri imageUri, boolean fromCamera) {
        if (user != null && !Utils.isEmpty(user.getId())) {
            Bitmap bitmap;
            String path = "";
            if (fromCamera) {
                if (imageUri != null && imageUri.getPath() != null && !imageUri.getPath().isEmpty()) {
                    path = imageUri.getPath();
                }
            }
            else if (imageUri != null) {
                path = Utils.getPathFromUri(imageUri, context);
            }
            bitmap = Utils.readBitmap(context.getContentResolver(), path);
            ChatPicture picture = new ChatPicture().setPath(path).setThumbnail(bitmap);
            // Not a clock time: the high 64 bits of a random UUID, used only to tell this upload
            // apart in view callbacks.
            long timestamp = UUID.randomUUID().getMostSignificantBits();
            if (!Utils.isEmpty(picture.getPath())) {
                compressPicture(new File(picture.getPath()), -1, timestamp);
            }
            else {
                view.showError(R.string.error_unexpected);
            }
        }
    }

    /**
     * The view hears onPaywallShown only for a successful response; a failure is only printed.
     */
    @Override
    public void sendPaywallShown(int mediaId) {
        Call<ResponseBody> call = GaydarApp.getMediaApi().paywallShown(mediaId);
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null) {
                        AppLog.info("sendPaywallShown.onResponse: %s - isSuccessful %s"
                                , response.code(), response.isSuccessful());
                        if (response.code() == 200 || response.code() == 204 ||
                                response.isSuccessful()) {
                            view.onPaywallShown();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Reconnects the chat socket when it exists but is not authenticated. It then replaces both
     * lists with new empty ones and reloads the first page. With no user only the socket and the
     * cache map are touched.
     */
    @Override
    public void refresh() {
        if (ChatSocketManager.getInstance() != null && !ChatSocketManager.isAuthenticated()) {
            ChatSocketManager.getInstance().connect();
        }
        this.messageCache = new HashMap<>();
        if (getUser() != null) {
            this.messages = new ArrayList<>();
            this.messageRows = new ArrayList<>();
            loadMessages(0L);
        }
    }

    /**
     * Same flow as sendTextMessage but with type Image; executeUpload calls it from the io thread
     * with the upload's display id.
     */
    @Override
    public void sendImageMessage(String message) {
        if (!Utils.isEmpty(message) && (user != null) && !Utils.isEmpty(user.getId())) {
            final RequestBody type =
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), message);
            Observable<MessageSentResult> call;
            call = GaydarApp.getProfileApi().sendMessage("Image", user.getId(), type);
            if (call != null) {
                call.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<MessageSentResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(MessageSentResult value) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showError(R.string.error_unexpected);
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }
        else {
            view.showError(R.string.error_unexpected);
        }
    }

    /**
     * Compresses on the io thread and continues on the main thread to onPictureCompressed, or to
     * onPictureCompressError on failure, and both lead to upload. It requires a current activity
     * even though compression uses the application's base context. A null file or no activity
     * shows the generic error.
     */
    public void compressPicture(final File file, final int messagePosition, final long timeStamp) {
        if (file != null && GaydarApp.getCurrentActivity() != null) {
            try {
                AppLog.debug("compressPicture.init: %s", file.getAbsolutePath());
                new Compressor(GaydarApp.getInstance()
                        .getBaseContext())
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(picture -> {
                            onPictureCompressed(messagePosition, timeStamp, picture);
                        }, error -> {
                            onPictureCompressError(file, messagePosition, timeStamp, error);
                        });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            this.view.showError(R.string.error_unexpected);
        }
    }


    /**
     * Each result replaces the app-wide purchase options. MicroPaymentsLoaded is posted on the
     * location event bus only on completion, so a final error posts nothing.
     */
    @Override
    public void loadMicroPayments(String otherUserId) {
        Observable<List<MicroPaymentsHTTP>> call =
                GaydarApp.getSearchApi().getMicroPayments(otherUserId, GaydarApp.getUserStatus());
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<List<MicroPaymentsHTTP>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<MicroPaymentsHTTP> value) {
                            GaydarApp.setPurchaseOptions(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            GaydarApp.getLocationEvents().post(new AnalyticsEvents.MicroPaymentsLoaded());
                        }
                    });
        }
    }

    /**
     * Linear scan comparing ids as numbers. umid 0 always gives false, and null entries and empty
     * ids are skipped. A non-numeric id throws NumberFormatException.
     */
    public boolean containsMessage(List<ChatMessage> messages, long umid) {
        boolean result = false;
        if (umid != 0) {
            for (ChatMessage message : messages) {
                if (message != null) {
                    if (!Utils.isEmpty(message.getMessageId()) && Long.parseLong(message
                            .getMessageId()) == umid) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cold: nothing is prepared until subscribeMessages subscribes, and then prepareMessages runs
     * on the io thread that subscription uses. The return type is raw, and callers pass it on as
     * an observable of row lists.
     */
    public Observable createMessagesObservable(List<ChatMessage> result, boolean isSilent
            , boolean isRefresh) {
        ChatPresenter presenter = this;
        return Observable.<List<ChatMessageItem>>create(emitter -> {
            presenter.prepareMessages(result, isSilent, isRefresh, emitter);
        });
    }

    /**
     * Every picture, compressed or not, gets a fresh gallery lookup before upload.
     */
    public void onPictureReady(File picture, int messagePosition, long timeStamp) {
        fetchGalleryIdAndUpload(picture, messagePosition, timeStamp);
    }

    /**
     * Converts a socket Message into a ChatMessage marked as not load-more. Location carries the
     * Location object, Image puts the data into seed, and any other type puts the data into the
     * message text. An image whose data is exactly "Not message Text" returns a blank ChatMessage
     * with no type or id. Without extra, the sent date is the current local time in the pattern
     * dd-M-yyyy HH:mm:ss, with an unpadded month, flagged as local time.
     */
    public ChatMessage buildChatMessage(Message m) {
        ChatMessage message = new ChatMessage()
                .setLoadMore(false);
        final DateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        message.setMessageType(m.getType());
        if ("Location".equals(m.getType())) {
            message.setLocation(m.getLocation());
        }
        else if ("Image".equals(m.getType())) {
            if ("Not message Text".equals(m.getData())) {
                return new ChatMessage();
            }
            message.setGaydarGallery(m.isSending());
            message.setSeed(m.getData());
        }
        else {
            message.setMessage(m.getData());
        }
        message.setSentUserId(m.getContent());
        message.setDateRead(m.getDateRead());
        message.setMessageId(String.valueOf(m.getMsgId()));
        // isDelivered alone decides whether the message shows as mine.
        message.setMe(m.isDelivered());
        if (!Utils.isEmpty(m.getExtra())) {
            message.setDateSent(m.getExtra());
            message.setLocalTime(false);
        }
        else {
            message.setDateSent(dateFormat.format(new Date()));
            message.setLocalTime(true);
        }
        message.setSentUserId(m.getUserId());
        message.setSentUserName(m.getUserName());
        message.setAvatarSeed(m.getSeed());
        return message;
    }

    /**
     * Fetches the private gallery with the argument 100 and gives the view the size of its media
     * list. A null result or an empty list leaves the view's count as it was.
     */
    public void refreshGalleryCount() {
        final Observable<UserMediaHTTP> call = GaydarApp.getChatApi().getPrivateGallery(100);
        if (call != null) {
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<UserMediaHTTP>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserMediaHTTP result) {
                            if (result != null && !Utils.isEmpty(result.getMedia())) {
                                view.setGalleryCount(result.getMedia().size());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    /**
     * Uses the private gallery only for its id, then starts uploadGalleryPicture from the main
     * thread. A null result ends without any view update. A final error ends the row's uploading
     * state, and uploadingPhoto was never set on that path.
     */
    public void fetchGalleryIdAndUpload(final File file, final int position, final long timeStamp) {
        Observable<UserMediaHTTP> call = GaydarApp.getChatApi().getPrivateGallery(100);
        if (call != null) {
            call
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<UserMediaHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserMediaHTTP result) {
                            if (result != null) {
                                AppLog.debug("getUserPrivateGallery.onNext: %s"
                                        , result.getGalleryId());
                                uploadGalleryPicture(file, String
                                                .valueOf(result.getGalleryId()), position
                                        , timeStamp);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setUploadingState(false, position, timeStamp);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void setPendingState(String peningUmid, boolean isUploading) {
        model.setPendingState(peningUmid, isUploading);
    }

    @Override
    public UserInfo getUser() {
        return user;
    }

    /**
     * Compares ids numerically, and with no lastMessageId any valid id counts as newer. Example:
     * last "10" with umid "12" gives true, umid "9" or "10" gives false, and "" or "0" gives
     * false. Both sides are parsed as int, so an id above Integer.MAX_VALUE throws
     * NumberFormatException, while prepareMessages parses ids as long.
     */
    public boolean isNewerThanLast(String umid) {
        boolean valid = isValidMessageId(umid);
        if (Utils.isEmpty(lastMessageId) && valid) {
            return true;
        }
        else if (!valid) {
            return false;
        }
        else {
            int last = Integer.parseInt(lastMessageId);
            int current = Integer.parseInt(umid);
            return current > last;
        }
    }

    /**
     * A null or empty result changes neither messageRows nor the view. Rows are always appended at
     * the end of messageRows. On completion the loading flag for this kind of load is cleared, and
     * on error loadingMessages and loadingCache are cleared.
     */
    public void subscribeMessages(Observable<List<ChatMessageItem>> observable, boolean isSilent
            , boolean isRefresh, boolean isCache) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ChatMessageItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<ChatMessageItem> result) {
                        if (result != null && !result.isEmpty()) {
                            // Rows join messageRows before the view sees them, so loadMore can
                            // show them again later.
                            messageRows.addAll(result);
                            view.showMessages(result, isSilent, isRefresh, isCache);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingMessages = false;
                        loadingCache = false;
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (isCache) {
                            loadingCache = false;
                        }
                        else {
                            loadingMessages = false;
                        }
                    }
                });
    }

    /**
     * Joins the two doubles with a comma in Java's default number text, the form prepareMessages
     * splits when it reads a Location message.
     */
    @Override
    public void sendLocation(Location location) {
        sendLocationMessage(location.getLatitude() + "," + location.getLongitude());
    }

    /**
     * Checks only index 0 of each list, and each list on its own, so at most one marker is removed
     * from each list.
     */
    public void removeLoadMoreItems() {
        if (!messages.isEmpty()) {
            if (messages.get(0) != null && messages.get(0).isLoadMore()) {
                messages.remove(0);
            }
        }

        if (!messageRows.isEmpty()) {
            if (messageRows.get(0) != null
                    && ((ChatMessageItem) messageRows.get(0)).getMessage() != null
                    && ((ChatMessageItem) messageRows.get(0)).getMessage().isLoadMore()) {
                messageRows.remove(0);
            }
        }
    }

    public void sendLocationMessage(String message) {
        if (!Utils.isEmpty(message) && (user != null) && !Utils.isEmpty(user.getId())) {
            final RequestBody type =
                    RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), message);
            Observable<MessageSentResult> call;
            call = GaydarApp.getProfileApi().sendMessage("Location", user.getId(), type);
            if (call != null) {
                call.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<MessageSentResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(MessageSentResult value) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showError(R.string.error_unexpected);
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }
        else {
            view.showError(R.string.error_unexpected);
        }
    }

    @Override
    public boolean isLoading() {
        return loadingCache || uploadingPhoto || loadingMessages;
    }

    public void updateIpCountry(String ipCountry) {
        this.model.saveIpCountry(ipCountry);
    }

    public void setLastMessageId(String lastUMID) {
        this.lastMessageId = lastUMID;
    }

    /**
     * Turns progress reporting off for the target row, so onUploadProgress stays silent until it
     * sees 100. The request is built on the calling thread and executed inside executeUpload on
     * the io thread. onUploadComplete fires only when executeUpload completes the emitter, which
     * happens just for a 200 carrying a display id. Other responses neither complete nor fail the
     * emitter, so their view callbacks come only from executeUpload, while an error here ends the
     * uploading state and reports failure.
     */
    public void uploadGalleryPicture(final File file, final String galleryId
            , final int messagePosition, final long timeStamp) {
        if (messagePosition != -1 && messagePosition < messageRows.size()) {
            ((ChatMessageItem) messageRows.get(messagePosition)).setUploadProgressEnabled(false);
        }
        ProgressRequestBody requestFile = new ProgressRequestBody(file, "image/*", num -> {
            onUploadProgress(messagePosition, file, timeStamp, num);
        });
        ChatPresenter presenter = this;
        uploadingPhoto = true;
        MultipartBody.Part fileData =
                MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
        AppLog.debug("uploadGalleryPicture.Part.file: %s", fileData.toString());
        Call<MediaUploadHTTP> call = GaydarApp.getChatApi().uploadPhoto(fileData, galleryId, 0);
        Observable.<Void>create(emitter -> {
            presenter.executeUpload(call, messagePosition, timeStamp, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Void value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setUploadingState(false, messagePosition, timeStamp);
                        view.onUploadFailed(messagePosition, timeStamp);
                    }

                    @Override
                    public void onComplete() {
                        view.onUploadComplete(messagePosition, timeStamp);
                    }
                });
    }

    /**
     * Empty text and "0" both count as no id.
     */
    public boolean isValidMessageId(String umid) {
        return !Utils.isEmpty(umid) && !"0".equals(umid);
    }

    /**
     * With rows already built, they are shown again as cached rows without a request. With models
     * but no rows, the rows are rebuilt from a copy. messages is emptied first because
     * prepareMessages adds every model back at index 0 when it finishes, which would otherwise
     * double them. With neither, a full refresh runs. The gallery count is refreshed in every
     * case.
     */
    @Override
    public void loadMore() {
        if (messageRows != null && !messageRows.isEmpty()) {
            view.showMessages(messageRows, false, false, true);
        }
        else {
            if (messages != null && !messages.isEmpty()) {
                loadingCache = true;
                List<ChatMessage> cached = new ArrayList<>(messages);
                messages.clear();
                subscribeMessages(createMessagesObservable(cached, false, false)
                        , false, false, true);
            }
            else {
                // No cached messages available -- try reload
                refresh();
            }
        }
        refreshGalleryCount();
    }
}
