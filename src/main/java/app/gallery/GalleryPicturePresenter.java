/*
 * Runs a gallery screen's server work and reports every outcome to a GalleryView. It loads the
 * private or public gallery, uploads pictures, and sends metadata, reorder, main-picture, delete
 * and filter-lookup requests. An upload goes from uploadFromUri to compressPicture and then to
 * uploadPicture, which executes the call through runCall. The RxJava work (gallery loads,
 * compression and upload) is held in one shared CompositeDisposable, which cancelPending disposes
 * and reloadGallery replaces. Retrofit calls sent with enqueue are not tracked there. Each
 * successful change ends in reloadGallery, which refreshes the main picture and reloads the
 * gallery section the view is showing.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.MediaMetaData;
import co.uk.rennelia.gaydar.models.MediaUploadHTTP;
import co.uk.rennelia.gaydar.models.UserMediaHTTP;
import co.uk.rennelia.gaydar.models.UserMediaUpdate;
import co.uk.rennelia.gaydar.utils.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import common.RetryWithDelay;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.http.ProgressRequestBody;
import id.zelory.compressor.Compressor;
import logging.AppLog;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_PAYMENT_REQUIRED;

/**
 * Presenter half of the gallery screen. Results arrive on the main thread, through RxJava's
 * main-thread scheduler or Retrofit's enqueue callbacks, and go straight to the view.
 */
public class GalleryPicturePresenter implements GalleryPresenter {

    /**
     * Receives every result and UI change. It is set once in the constructor and never checked for
     * null.
     */
    private GalleryView view;

    /**
     * Holds the RxJava subscriptions so that cancelPending can stop them together. Once this
     * composite is disposed, anything added to it later is disposed at once, so reloadGallery
     * assigns a fresh one before it starts new loads.
     */
    private CompositeDisposable subscriptions;

    /**
     * Registers this presenter with the view straight away, so the view can call back into it as
     * soon as construction ends.
     */
    public GalleryPicturePresenter(GalleryView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeDisposable();
    }

    /**
     * Success path of compressPicture: the compressed copy, not the source file, is what gets
     * uploaded.
     */
    private void onCompressed(String galleryId, File compressedFile) {
        AppLog.log("compressPicture.accept: %s", compressedFile.getAbsolutePath());
        uploadPicture(compressedFile, galleryId);
    }

    /**
     * Compression failure does not stop the upload; the untouched source file is sent instead.
     */
    private void onCompressError(File file, String galleryId, Throwable onError) {
        onError.printStackTrace();
        AppLog.log("compressPicture.onError: %s", onError.getMessage());
        uploadPicture(file, galleryId);
    }

    /**
     * num is the number of bytes written so far. For example, 512000 of a 1024000-byte file gives
     * 51200000 / 1024000 = 50. Progress, 100 included (which hides the bar), is only pushed to
     * an attached view, through the view's own thread.
     */
    private void reportUploadProgress(File file, long num) {
        int uploadPercent = (int) ((num * 100L) / file.length());

        if (view.isFragmentReady()) {
            AppLog.log("transferred.uploadPercent: %s", uploadPercent);
            view.postUploadProgress(uploadPercent);
        }
    }

    /**
     * Runs the Retrofit call synchronously on the subscribing thread (io in uploadPicture). It
     * turns the call into a single onNext followed by onComplete, or into onError when execute
     * throws.
     */
    private static void runCall(Call call, ObservableEmitter subscriber) {
        try {
            // execute returns a Response for any HTTP status, so 400 or 402 still reach onNext.
            // Only transport or conversion failures land in the catch block.
            Response response = call.execute();

            // No signal is sent once the subscription is disposed, for example after cancelPending
            // while the request was in flight.
            if (subscriber != null && !subscriber.isDisposed()) {
                subscriber.onNext(response);
                subscriber.onComplete();
            }
        } catch (Exception ex) {
            if (subscriber != null && !subscriber.isDisposed()) {
                subscriber.onError(ex);
            }
        }
    }

    @Override
    public void loadPrivateGallery(boolean idOnly) {
        // Asks for the private gallery with the argument 100. A null observable means nothing is
        // requested and the refresh state is left untouched.
        Observable<UserMediaHTTP> observable = GaydarApp.getChatApi().getPrivateGallery(100);

        if (observable != null) {
            // Turns the refresh indicator on before subscribing. Every exit path (onNext for a
            // full load, onComplete, onError) turns it off again.
            view.onRefreshChanged(true, false);
            // The request runs on the io scheduler and the callbacks run on the main thread.
            // retryWhen resubscribes the source under the rules of RetryWithDelay, so onError
            // arrives only when that handler gives up.
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .subscribe(new Observer<UserMediaHTTP>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding the disposable here lets cancelPending stop an in-flight load
                            // and any pending retries.
                            subscriptions.add(d);
                        }

                        @Override
                        public void onNext(UserMediaHTTP userMediaHTTP) {
                            if (userMediaHTTP != null) {
                                AppLog.log("getUserPrivateGallery.onNext: %s", userMediaHTTP.getGalleryId());
                                // With idOnly, only the gallery id is passed on through
                                // setMediaPosition, and the list is not rebuilt. The refresh
                                // indicator is then cleared by onComplete.
                                if (idOnly) {
                                    view.setMediaPosition(userMediaHTTP.getGalleryId());
                                } else {
                                    view.setCurrentIndex(userMediaHTTP.getGalleryId());
                                    view.onRefreshChanged(false, false);
                                    // The media count decides the gallery type, and a null list
                                    // counts as 0. onMediaLoaded still receives the list itself,
                                    // which may be null.
                                    view.setGalleryType(userMediaHTTP.getMedia() != null ? userMediaHTTP.getMedia().size() : 0);
                                    view.onMediaLoaded(userMediaHTTP.getMedia(), true);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            view.onRefreshChanged(false, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged. The view gets no message beyond the refresh
                            // indicator being cleared.
                            view.onRefreshChanged(false, false);
                            e.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void cancelPending() {
        // Disposing cancels every tracked load, compression and upload. Enqueued Retrofit calls
        // such as updateMedia or deletePicture keep running and still call the view.
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
    }

    @Override
    public void updateMedia(String mediaId, String mediaMeta, int pos, int newPos, boolean isMove, boolean isMain) {
        // mediaMeta is sent as-is as a UTF-8 JSON body. This method does not build or check it.
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), mediaMeta);

        Call<UserMediaUpdate> call = GaydarApp.getChatApi().updateMediaMetaData(mediaId, body);

        if (call != null) {
            call.enqueue(new Callback<UserMediaUpdate>() {
                @Override
                public void onResponse(Call<UserMediaUpdate> call, Response<UserMediaUpdate> response) {
                    AppLog.log("onResponse: %s", response.code());
                    if (response.code() == HTTP_OK) {
                        // When the main picture was edited, the user details are refreshed with
                        // the display id returned by the server, and only when a body came back.
                        if (isMain) {
                            UserMediaUpdate userMedia = response.body();

                            if (userMedia != null) {
                                ContextData.updateUserDetails(userMedia.getDisplayId());
                            }
                        }
                        // The gallery is reloaded before the success toast, so the list shows the
                        // server's state after the change.
                        reloadGallery();
                        view.showToast(R.string.msg_picture_updated);

                    } else {
                        // Starts empty so that a missing or unreadable error body falls through to
                        // the fixed messages below.
                        String mediaError = "";
                        if (response.errorBody() != null) {
                            try {
                                mediaError = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Order of choice: a server error text wins over the fixed strings. For a
                        // reorder, the positions are first handed back to the view with the same
                        // swap as in the other branches.
                        if (!Utils.isNullOrEmpty(mediaError)) {
                            if (isMove) {
                                // Passes newPos and pos in the reverse of their parameter order.
                                // With pos 2 and newPos 5, the view receives onItemMoved(5, 2).
                                view.onItemMoved(newPos, pos);
                            }
                            view.showToastMessage(mediaError);

                        } else if (isMove) {
                            view.onItemMoved(newPos, pos);
                            view.showToast(R.string.msg_reorder_fail);

                        } else {
                            view.showToast(R.string.msg_picture_update_failed);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserMediaUpdate> call, Throwable t) {
                    t.printStackTrace();
                    // Transport failure: a reorder gets the same position swap and the
                    // reorder-failure text, and any other update gets the generic update failure.
                    if (isMove) {
                        view.onItemMoved(newPos, pos);
                        view.showToast(R.string.msg_reorder_fail);

                    } else {
                        view.showToast(R.string.msg_picture_update_failed);
                    }
                }
            });
        }
    }

    @Override
    public void uploadFromUri(Context context, Uri uri, boolean fromCamera, String galleryId) {
        // Camera pictures use the Uri's path directly. Picked pictures are resolved through
        // Utils.getPathFromUri. A null Uri or an empty path leaves this empty.
        String path = "";
        if (fromCamera) {
            if (uri != null && uri.getPath() != null && !uri.getPath().isEmpty()) {
                path = uri.getPath();
            }
        } else {
            if (uri != null) {
                path = Utils.getPathFromUri(uri, context);
            }
        }

        // An empty or null path ends with the unexpected-error toast, and no file is touched.
        if (!Utils.isNullOrEmpty(path)) {
            File file = new File(path);
            compressPicture(file, galleryId);
        } else {
            view.showToast(R.string.error_unexpected);
        }
    }

    /**
     * Compresses the picture and uploads it to the gallery; the original file is
     * uploaded if compression fails.
     */
    public void compressPicture(File imageFile, String galleryId)
	{
        // Compression needs a current activity. Without one, or without a file, the user gets the
        // unexpected-error toast and nothing is uploaded.
        if (imageFile == null || GaydarApp.getCurrentActivity() == null)
        {
            view.showToast(R.string.error_unexpected);
            return;
        }

        try
		{
            AppLog.log("compressPicture.init: %s", imageFile.getAbsolutePath());
            // Compresses on the io scheduler and delivers on the main thread. Both outcomes lead
            // into uploadPicture, so every compression attempt that starts here is followed by an
            // upload attempt.
            Disposable disposable = new Compressor(GaydarApp.getInstance().getBaseContext())
                    .compressToFileAsFlowable(imageFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(compressedFile -> onCompressed(galleryId, compressedFile),
                               onError -> onCompressError(imageFile, galleryId, onError)
                    );

            // Tracked so that cancelPending can stop a compression that is still running, which
            // also means its upload never starts.
            subscriptions.add(disposable);
        }
		catch (Exception e)
		{
            // Only catches synchronous failures while the chain is being set up. In that case
            // nothing is uploaded and the view is not told.
            e.printStackTrace();
        }
    }

    public void uploadPicture(File photoFile, String galleryId) {
        // Wraps the file so that each chunk written to the network reports a byte count to
        // reportUploadProgress for this same file.
        ProgressRequestBody fileBody = new ProgressRequestBody(photoFile, "image/*",
                num -> reportUploadProgress(photoFile, num));

        // The server receives the picture as the multipart form field "fileData", under the file's
        // own name.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("fileData", photoFile.getName(), fileBody);
        AppLog.log("uploadGalleryPicture.Part.file: %s", fileToUpload.toString());

        // The call is only created here. It runs when the Observable below is subscribed.
        Call<MediaUploadHTTP> call = GaydarApp.getChatApi().uploadPhoto(fileToUpload, galleryId, 0);

        // Wraps the blocking call in an Observable so it runs on io, answers on the main thread
        // and joins the shared subscriptions. A 200 counts as success only if the body carries a
        // non-empty display id.
        Observable
                .<Response>create(subscriber -> runCall(call, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(Response response) {
                        // Status handling: 200 with a display id means success; 402 means the
                        // limit was reached; 400, any other status, or a 200 without a display id
                        // means failure.
                        if (response != null && response.code() == HTTP_OK) {
                            MediaUploadHTTP media = (MediaUploadHTTP) response.body();
                            if (media != null && !Utils.isNullOrEmpty(media.getDisplayId())) {
                                AppLog.log("uploadGalleryPicture.onNext: %s", media.getDisplayId());
                                view.onUploadSuccess();

                            } else {
                                view.onUploadFailed();
                                AppLog.log("uploadGalleryPicture.onNext:FAILED: NO_MEDIA_ID");
                            }
                        } else if (response != null && response.code() == HTTP_PAYMENT_REQUIRED) {
                            AppLog.log("onResponse: HTTP_PAYMENT_REQUIRED CODE: %s", response.code());
                            view.onLimitReached();

                        } else if (response != null && response.code() == HTTP_BAD_REQUEST) {
                            AppLog.log("onResponse: HTTP_BAD_REQUEST CODE: %s", response.code());
                            view.onUploadFailed();

                        } else {
                            AppLog.log("onResponse: HTTP_ERROR CODE: %s", response != null ? response.code() : " NOT FOUND");
                            view.onUploadFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Reached when runCall catches a network or parsing exception. It gives
                        // the same view outcome as a failed status.
                        view.onUploadFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadPublicGallery(boolean idOnly) {
        // Same flow as loadPrivateGallery, but against the public gallery endpoint, with the same
        // limit argument and the same view calls.
        Observable<UserMediaHTTP> observable = GaydarApp.getChatApi().getPublicGallery(100);

        // A null observable skips the load entirely, and the refresh indicator is never turned on.
        if (observable != null) {
            view.onRefreshChanged(true, false);
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .subscribe(new Observer<UserMediaHTTP>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }

                        @Override
                        public void onNext(UserMediaHTTP userMediaHTTP) {
                            if (userMediaHTTP != null) {
                                AppLog.log("getUserPublicGallery.onNext: %s", userMediaHTTP.getGalleryId());
                                if (idOnly) {
                                    view.setMediaPosition(userMediaHTTP.getGalleryId());
                                } else {
                                    view.setCurrentIndex(userMediaHTTP.getGalleryId());
                                    view.onRefreshChanged(false, false);
                                    view.setGalleryType(userMediaHTTP.getMedia() != null ? userMediaHTTP.getMedia().size() : 0);
                                    view.onMediaLoaded(userMediaHTTP.getMedia(), true);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            view.onRefreshChanged(false, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onRefreshChanged(false, false);
                            e.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void makeMainPicture(String fileName) {
        Call<UserMediaUpdate> call = GaydarApp.getChatApi().makeMainPicture(fileName);
        if (call != null) {
            call.enqueue(new Callback<UserMediaUpdate>() {
                @Override
                public void onResponse(Call<UserMediaUpdate> call, Response<UserMediaUpdate> response) {
                    // On success, the user details are updated with the fileName sent in the
                    // request, not with a value from the response.
                    if (response.code() == HTTP_OK) {
                        view.showToast(R.string.msg_main_picture_updated);
                        ContextData.updateUserDetails(fileName);
                        reloadGallery();

                    } else {
                        // A server message is shown only when the response has a body with a
                        // non-empty message. Otherwise the fixed failure string is shown.
                        UserMediaUpdate userMedia = response.body();
                        if (userMedia != null && !Utils.isNullOrEmpty(userMedia.getMessage())) {
                            view.showToastMessage(userMedia.getMessage());
                        } else {
                            view.showToast(R.string.msg_main_picture_update_failed);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserMediaUpdate> call, Throwable t) {
                    view.showToast(R.string.msg_main_picture_update_failed);
                }
            });
        }
    }

    @Override
    public void movePicture(String mediaId, int newPosition, int pos, int newPos, boolean isMove) {
        // Sends both newPosition and newPos to the server. pos is used only to report positions
        // back to the view when the move fails.
        Call<UserMediaUpdate> call = GaydarApp.getChatApi().moveMedia(mediaId, newPosition, newPos);
        if (call != null) {
            call.enqueue(new Callback<UserMediaUpdate>() {
                @Override
                public void onResponse(Call<UserMediaUpdate> call, Response<UserMediaUpdate> response) {
                    if (response.code() == HTTP_OK) {
                        // A successful reorder only shows a toast, with no reload, so the list
                        // keeps the order the view already has. A move that is not a reorder
                        // reloads the gallery.
                        if (isMove) {
                            view.showToast(R.string.msg_reorder_success);
                        } else {
                            reloadGallery();
                            view.showToast(R.string.msg_picture_moved);
                        }
                    } else {
                        String mediaError = "";
                        if (response.errorBody() != null) {
                            try {
                                mediaError = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!Utils.isNullOrEmpty(mediaError)) {
                            if (isMove) {
                                view.onItemMoved(newPos, pos);
                            }
                            view.showToastMessage(mediaError);

                        } else if (isMove) {
                            view.onItemMoved(newPos, pos);
                            view.showToast(R.string.msg_reorder_fail);

                        } else {
                            view.showToast(R.string.msg_picture_move_failed);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserMediaUpdate> call, Throwable t) {
                    t.printStackTrace();
                    if (isMove) {
                        view.onItemMoved(newPos, pos);
                        view.showToast(R.string.msg_reorder_fail);

                    } else {
                        view.showToast(R.string.msg_picture_move_failed);
                    }
                }
            });
        }
    }

    @Override
    public void reloadGallery() {
        // Replaces the composite, which may already be disposed by cancelPending, so the loads
        // below are not disposed the moment they are added.
        subscriptions = new CompositeDisposable();
        view.loadMainPicture();

        // The view decides which gallery is reloaded: the main section loads the private gallery,
        // and any other section loads the public one.
        if (view.isGalleryMainSection()) {
            loadPrivateGallery(false);
        } else {
            loadPublicGallery(false);
        }
    }

    @Override
    public void deletePicture(String displayId, final int pos) {
        Call<Void> call = GaydarApp.getChatApi().deleteMedia(displayId);
        if (call != null) {
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    AppLog.log("onResponse: %s", response.code());

                    // On success the adapter row at pos is updated first, then the gallery is
                    // reloaded from the server.
                    if (response.code() == HTTP_OK) {
                        view.onAdapterItemChanged(pos);
                        view.showToast(R.string.msg_delete_success);
                        reloadGallery();

                    } else {
                        view.showToast(R.string.msg_delete_fail);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // A failed delete is only logged. The user sees no toast, unlike a non-200
                    // response.
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void checkFilter(String displayId, boolean isSmallPhoto) {
        // Reads the picture's metadata to decide how the view should show its discreet filter.
        Call<UserMediaUpdate> call = GaydarApp.getChatApi().getMediaMetaData(displayId);
        if (call != null) {
            call.enqueue(new Callback<UserMediaUpdate>() {
                @Override
                public void onFailure(Call<UserMediaUpdate> call, Throwable t) {
                    t.printStackTrace();
                    view.showToast(R.string.msg_picture_update_failed);
                }

                @Override
                public void onResponse(Call<UserMediaUpdate> call, Response<UserMediaUpdate> response) {
                    AppLog.log("onResponse: %s", response.code());

                    if (response.code() == HTTP_OK) {
                        UserMediaUpdate userMedia = response.body();

                        boolean success = false;

                        // Uses the first metadata entry named "filter" and passes its isRemove
                        // flag. Later entries with that name are ignored.
                        if (userMedia != null && !Utils.isNullOrEmpty(userMedia.getMetaData())) {
                            for (MediaMetaData e : userMedia.getMetaData()) {
                                if (e.getName().equals("filter")) {
                                    view.applyDiscreetFilter(displayId, e.isRemove(), isSmallPhoto);
                                    success = true;
                                    break;
                                }
                            }
                        }

                        // With no body, an empty metadata list, or no "filter" entry, the view is
                        // told to apply the filter with true as the remove flag.
                        if (!success) {
                            view.applyDiscreetFilter(displayId, true, isSmallPhoto);
                        }

                    } else {
                        // Non-200 responses reuse the generic update-failure toast, and the filter
                        // is left as it is.
                        view.showToast(R.string.msg_picture_update_failed);
                    }
                }
            });
        }
    }
}
