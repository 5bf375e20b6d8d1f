/*
 * Defines the three roles of the chat screen and the names they use to talk to each other. Most
 * default methods in ChatView and ChatCallbacks are adapters: each takes a name the presenter uses
 * and forwards its arguments unchanged to an abstract method the implementing class provides. An
 * implementer therefore writes only the abstract methods. The permission arrays are shared
 * constants for the camera and gallery requests.
 */
package app.chat;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.net.Uri;

import java.util.List;

import app.message.Message;
import base.BasePresenter;
import co.uk.rennelia.gaydar.models.UserInfo;

/**
 * Chat MVP contract: ChatFragment is the view, ChatPresenter the presenter and ChatActivity the
 * callbacks. The presenter speaks to the view and callbacks under its own names; each of those is
 * handed on to the member of the fragment or activity that does the work.
 */
public interface ChatContract {

    /** Camera capture: the camera and both storage permissions (results read at 0 and 1). */
    String[] cameraPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Device gallery: read storage. */
    String[] galleryPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * These alias the same array instances, so a change to an element through one name shows
     * through the other.
     */
    String[] CAMERA_PERMS = cameraPermissions;
    String[] GALLERY_PERMS = galleryPermissions;

    /** I: the message row type (chat.ChatMessageItem). */
    interface ChatView<I> {
        /**
         * Typed as Object, so the view must cast what it receives.
         */
        void setPresenter(Object presenter);

        Context getHostContext();

        void showToast(int messageRes);

        int addNewMessage(I item);

        void showMessages(List messages, boolean newConversation, boolean messageSent, boolean loadMore);

        void setOldestMessageId(long id);

        void setLoadMoreEnabled(boolean enabled);

        void setViewState(int state);

        void closeChat();

        void getAvailableMicroPayments();

        void enablePictureUploadProgress(boolean enabled, int position, long messageId);

        void updateMessageState(int messageState, int position, long messageId);

        void onPhotoLimitReached(int position, long messageId);

        void onUploadFailed(int position, long messageId);

        void removeMessage(int position, long messageId);

        /**
         * Errors take the same toast path as any other message resource.
         */
        default void showError(int messageRes) {
            showToast(messageRes);
        }

        default void addMessage(I item) {
            addNewMessage(item);
        }

        /**
         * The timestamp is passed straight through as the oldest message id, with no conversion.
         */
        default void setTimestamp(long timestamp) {
            setOldestMessageId(timestamp);
        }

        default void setLoadingMore(boolean enabled) {
            setLoadMoreEnabled(enabled);
        }

        /** No chat partner to talk to: the chat closes. */
        default void showLoginRequired() {
            closeChat();
        }

        /** The paywall was recorded: the offers for this country are fetched. */
        default void onPaywallShown() {
            getAvailableMicroPayments();
        }

        /** The private gallery's size decides whether another picture may be added. */
        default void setGalleryCount(int count) {
            // The count is passed unchanged as the view state.
            setViewState(count);
        }

        default void setUploadingState(boolean uploading, int position, long messageId) {
            enablePictureUploadProgress(uploading, position, messageId);
        }

        /**
         * The percentage is passed on as the message state value.
         */
        default void updateUploadProgress(int percent, int position, long messageId) {
            updateMessageState(percent, position, messageId);
        }

        default void showPaymentRequired(int position, long messageId) {
            onPhotoLimitReached(position, messageId);
        }

        /** The uploaded picture comes back as a message; its pending row goes. */
        default void onUploadComplete(int position, long messageId) {
            removeMessage(position, messageId);
        }
    }

    /**
     * The presenter's lifecycle methods come from BasePresenter; dispose is declared here on its
     * own.
     */
    interface ChatPresenter extends BasePresenter {
        UserInfo getUser();

        boolean isOwnUserId(String userId);

        boolean isLoading();

        void refresh();

        void loadMore();

        void loadMessages(long timestamp);

        void onNewMessage(Message message);

        void markMessageRead2(String messageId);

        /**
         * markAsRead is only another name for markMessageRead2 and passes the same id.
         */
        default void markAsRead(String messageId) {
            markMessageRead2(messageId);
        }

        void setPendingState(String userId, boolean pending);

        void sendTextMessage(String message);

        void sendImageMessage(String mediaId);

        void sendPicture(Context context, Uri imageUri, boolean fromCamera);

        void sendLocation(Location location);

        void sendPaywallShown(int productType);

        void loadMicroPayments(String countryCode);

        void dispose();
    }

    interface ChatCallbacks {
        /** The partner's last known place (the country his messages come from). */
        void onLocationReceived(String location);

        /** typing false shows the partner's typing indicator, true hides it. */
        void onTyping(String userId, boolean typing);

        /**
         * pending is passed unchanged as the typing flag, so, going by the note on onTyping,
         * pending false shows the indicator.
         */
        default void setPendingState(String userId, boolean pending) {
            onTyping(userId, pending);
        }

        /**
         * Both this method and setLastSentAttachment deliver their string to onLocationReceived,
         * so an implementer cannot tell the two apart.
         */
        default void saveIpCountry(String ipCountry) {
            onLocationReceived(ipCountry);
        }

        default void setLastSentAttachment(String ipCountry) {
            onLocationReceived(ipCountry);
        }
    }
}
