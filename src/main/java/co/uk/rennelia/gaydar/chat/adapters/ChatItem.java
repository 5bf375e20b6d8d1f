/*
 * Renders one chat message as a list row: text, server picture, local image or map location, with
 * an avatar, a relative time and, for outgoing messages, a read status line. ChatItem holds the
 * message, a map access token and loading and highlight flags. bindView picks which parts of the
 * layout to fill from the message type, and the inner ViewHolder does the view work and image
 * loads through ImageLoader. Each message carries its own bus: setLoading and
 * setPictureUploadProgress send events onto it, and a subscription made in bindView applies them
 * on the main thread. The holder keeps that subscription, so a rebind or unbindView disposes the
 * old one before the views are reused.
 */
package co.uk.rennelia.gaydar.chat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import co.uk.rennelia.gaydar.utils.ChatBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.views.CircleProgressBar;
import co.uk.rennelia.gaydar.utils.views.CornerTransform;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.i_2;
import com.bumptech.glide.request.RequestListener;

import logging.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import imagetarget.ImageTarget;

import imageurl.GlideUrl;
import imageurl.RequestHeaders;

import listitems.BaseListItem;

import mainthread.MainThreadSchedulers;

import schedulers.RxSchedulers;

/**
 * getType and getLayoutRes both switch on isOutgoing, so outgoing and incoming rows report
 * different view types and layouts.
 */
public class ChatItem extends BaseListItem<ChatItem, ChatItem.ViewHolder> {
    private ChatMessage message;
    /**
     * Read by getMapUrl on each call, so the value set through setAccessToken must be in place
     * before a location row is bound.
     */
    private String accessToken = "";
    /**
     * Set by setLoading; bindView passes it to the load-more spinner for load-more rows.
     */
    private boolean loading = false;
    private boolean highlighted = false;

    /**
     * Builds a static map image URL with a pin at longitude,latitude (longitude comes first),
     * centred on the same point at zoom 16 and bearing 0. The image is a square of scale pixels on
     * each side, so scale 300 asks for a 300x300 image. loadLocationMessage calls this twice: at
     * 150 dp for the thumbnail and at 300 dp for the full image.
     */
    public String getMapUrl(Location location, int scale) {

        return  "https://api.mapbox.com/styles/v1/mapbox/streets-v9/static/pin-m-circle+0288d1(" + location.getLongitude() + "," +
                location.getLatitude() + ")/" + location.getLongitude() + "," + location.getLatitude() +
                ",16,0/" + scale + "x" + scale + "?access_token=" + getAccessToken() +
                "&logo=false";

    }
    /**
     * Parses a server timestamp in yyyy-MM-dd HH:mm:ss as UTC, reformats it in the device zone and
     * parses that back. The resulting instant becomes a phrase relative to now, such as "5 minutes
     * ago". Any parse failure, including a null date, is printed and yields an empty string, so
     * the date view simply shows nothing.
     */
    private String getRelativeTimeUtc(Context context, String date) {
        String returnResult = "";
        try {
            SimpleDateFormat dateFormatv1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatv1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date receivedDate = dateFormatv1.parse(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            sdf2.setTimeZone(TimeZone.getDefault());
            receivedDate = sdf2.parse(sdf2.format(receivedDate));
            returnResult = DateUtils.getRelativeTimeSpanString(context, receivedDate.getTime()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnResult;
    }
    /**
     * Parses a dd-M-yyyy HH:mm:ss string directly in the device zone, with no UTC step. Failures
     * give an empty string, as in the UTC path.
     */
    private String getRelativeTimeLocal(Context context, String date)
    {
        String returnResult = "";
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            sdf2.setTimeZone(TimeZone.getDefault());
            Date receivedDate = sdf2.parse(date);
            returnResult = DateUtils.getRelativeTimeSpanString(context, receivedDate.getTime()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnResult;
    }
    /**
     * isLocal picks the parser: local messages use the dd-M-yyyy device-zone format, others the
     * yyyy-MM-dd UTC format. A date in the other format for its flag fails to parse and shows as
     * an empty string.
     */
    private String getRelativeTime(Context context, ChatMessage message) {
        String date = message.getDate();
        if (message.isLocal())
            return getRelativeTimeLocal(context, date);
        else
            return getRelativeTimeUtc(context, date);
    }

    /**
     * Starts the sender's profile only while the activity is neither finishing nor destroyed.
     * CLEAR_TOP together with SINGLE_TOP brings an existing profile screen in the task back to the
     * top instead of stacking a new one. The gridPosition extra is passed as -1.
     */
    private void openProfile(Activity activity, View view) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.startActivity(new Intent(activity, ProfileActivity.class)
                    .putExtra("userId", message.getUserId())
                    .putExtra("userName", message.getUserName())
                    .putExtra("mainMediaId", message.getMainMediaId())
                    .putExtra("gridPosition", -1)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

            // The slide-in transition is applied only when the app instance exists.
            if (GaydarApp.getInstance() != null)
                activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
    }

    /**
     * Set by a ReadReceiptsInfoEvent. It lives on the item, not the holder, so each later bind of
     * this message row shows the read receipts banner again.
     */
    private boolean readReceiptsInfoShown = false;


    @Override
    public void bindView(final ViewHolder holder, List list) {
        super.bindView(holder, list);
        final Activity activity = GaydarApp.getCurrentActivity();
        if(activity == null || activity.isFinishing()) return;


        // The grey-on-default background goes on the row's root view on every bind, before any
        // content is chosen.
        Drawable placeHolderDrawable = ResourceUtils.createBackgroundDrawable(
                activity,
                ContextCompat.getColor(activity, R.color.grey),
                ContextCompat.getColor(activity, R.color.default_background),
                true
        );
        ResourceUtils.setBackground(holder.rootView, placeHolderDrawable);

        // Subscribes to this message's own bus. Events are taken off a background scheduler and
        // applied on the main thread, so holder views are only changed there.
        message.getBus()
        .toObservable()
        .subscribeOn(RxSchedulers.background())
        .observeOn(MainThreadSchedulers.mainThread())
        .subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Disposes the subscription left from an earlier bind of this holder, so a
                // recycled holder reacts only to the bus of the item now bound.
                if (holder.busSubscription != null) holder.busSubscription.dispose();
                holder.busSubscription = d;
            }

            @Override
            public void onNext(Object o) {
                // The event classes are checked one after another; any other object on the bus is
                // ignored.
                if(o instanceof ChatBus.LoadingEvent) {
                    final ChatBus.LoadingEvent event = (ChatBus.LoadingEvent)o;
                    boolean isLoading = event.isLoading();
                    Logger.debug("onNext: laoding %s", isLoading);
                    holder.setLoadMoreLoading(isLoading);
                }
                else if(o instanceof ChatBus.PictureUploadEvent) {
                    final ChatBus.PictureUploadEvent event = (ChatBus.PictureUploadEvent)o;
                    boolean enabled = event.isEnabled();
                    Logger.debug("RxChatBus enablePictureUploadProgress.enabled: %s", enabled);
                    holder.enableUploadingProgress(enabled);


                }
                else if(o instanceof ChatBus.ReadStatusEvent) {
                    final ChatBus.ReadStatusEvent event = (ChatBus.ReadStatusEvent)o;
                    String readDate = event.getReadDate();
                    holder.toggleReadStatus(readDate);
                }
                else if(o instanceof ChatBus.ReadReceiptsInfoEvent) {
                    Logger.debug("onNext: ReadReceiptsInfo");
                    readReceiptsInfoShown = true;
                    holder.showReadReceiptsVipInfo();

                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On a bus error the upload ring and its percent text are hidden, but only when
                // the ring is showing.
                if(holder.circular_progressBar.getVisibility() == View.VISIBLE) {
                    holder.circular_progressBar.setVisibility(View.GONE);
                    holder.pb_custom_percent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });

        // Load-more rows set only the spinner from the item's loading flag; no message content is
        // bound for them.
        if(message.isLoadMore()) {
            holder.setLoadMoreLoading(loading);
        }
        else if(!message.isLoadMore()) {
            // A normal message row hides the load-more spinner and shows the message container
            // before its content is chosen.
            holder.pb_LoadMoreLoading.setVisibility(View.GONE);
            holder.message_container.setVisibility(View.VISIBLE);
            final UserInfo curUser = GaydarApp.getUserInfo();
            // Avatar order: the message's main media id first, then the current user's picture for
            // outgoing messages only, else the default drawable.
            if (!Utils.isEmpty(message.getMainMediaId())) {
                holder.loadAvatar(activity, message.getMainMediaId());
            }
            else if (curUser != null && !Utils.isEmpty(curUser.getPictureUrl()) && message.isOutgoing()) {
                holder.loadAvatar(activity, curUser.getPictureUrl());
            }
            else {
                holder.imgAvatar.setImageResource(R.drawable.default_avatar_small);
            }

            // Only incoming avatars get a listener that opens the sender's profile.
            if(!message.isOutgoing()) {
                //Open profile
                holder.imgAvatar.setOnClickListener(view -> openProfile(activity, view));
            }

            // The type must be non-null, because a switch on a null String throws
            // NullPointerException. A type other than the three cases binds no content at all.
            final String type = message.getMessageType();
            if(GaydarApp.getUserInfo() != null) {
                GaydarApp.getUserInfo().getPersonalInfo();
            }
            // Read status is set once per bind, before the content. Later ReadStatusEvents change
            // it through toggleReadStatus instead.
            holder.updateReadStatus(message.getReadDate());
            switch (type) {
                case "Text": {
                    holder.setInfoVisibility(false, true);
                    holder.showMessageLayout(activity,message, false);
                    holder.text.setText(message.getText());
                    holder.message_block.setBackgroundResource(getMessageBackground());
                    break;
                }
                case "Image": {
                    // An image message with no text, no picture and no image URL is skipped
                    // entirely, so no image layout or background is set for it.
                    if(Utils.isEmpty(message.getText()) && Utils.isEmpty(message.getPicture()) &&
                            Utils.isEmpty(message.getImageUrl()))
                        break;
                    holder.setInfoVisibility(false, true);
                    holder.showMessageLayout(activity,message, true);
                    // A local message that already has an image URL loads from that URL, with its
                    // bitmap as placeholder. All others, including local messages without a URL,
                    // go through the picture path, which uses auth headers and a thumbnail.
                    if(message.isLocal() && !Utils.isEmpty(message.getImageUrl())) {
                        holder.loadImageMessage(activity, message);
                    }
                    else {
                        holder.loadPictureMessage(activity, message);
                    }
                    holder.message_block.setBackgroundResource(getMessageBackground());

                    break;
                }
                case "Location": {
                    // Location content is drawn only when the message has a location;
                    // loadLocationMessage also requires both coordinates to be non-zero.
                    if(message.getLocation() != null) {
                        holder.setInfoVisibility(false, true);
                        holder.showMessageLayout(activity,message, true);
                        holder.loadLocationMessage(activity, message);
                        holder.message_block.setBackgroundResource(getMessageBackground());
                    }
                    break;
                }
                default:
                    break;
            }

            // Runs after the switch, so it sets the banner's final state for this bind: shown for
            // read receipts once the item's flag is set, hidden otherwise.
            if(readReceiptsInfoShown) holder.showReadReceiptsVipInfo();
            else holder.setInfoVisibility(false, true);

        }
        else {
            holder.message_container.setVisibility(View.GONE);
            holder.info_container.setVisibility(View.GONE);
            holder.pb_LoadMoreLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Sends on the message's bus rather than touching views. The change reaches whichever holder
     * is subscribed to this message at that moment, or none if the message is not bound.
     */
    public void setPictureUploadProgress(boolean enabled) {
        message.getBus().send(new ChatBus.PictureUploadEvent(enabled));
    }

    /**
     * Outgoing bubbles use the special variant of the green background; incoming bubbles use the
     * plain one.
     */
    public int getMessageBackground() {
        if(message.isOutgoing())
            return R.drawable.bg_msg_green_line_green_special;
        else
            return R.drawable.bg_msg_green_line_green;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }


    public ChatMessage getMessage() {
        return message;
    }

    public boolean isLoading() { return loading; }
    public boolean isHighlighted() { return highlighted; }

    /**
     * Must be called before any bind, getType or getLayoutRes, because they all dereference
     * message without a null check.
     */
    public ChatItem setMessage(ChatMessage message) {
        this.message =message;
        return this;
    }

    /**
     * Updates three places: the item flag read on the next bind, the message's own flag, and a
     * LoadingEvent on the bus for a holder that is already bound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        message.setLoading(loading);
        message.getBus().send(new ChatBus.LoadingEvent(loading));

    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public ChatItem setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {return accessToken; }
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        if (holder.busSubscription != null) {
            holder.busSubscription.dispose();
            holder.busSubscription = null;
        }
        holder.text.setText(null);
        holder.txtInfo.setText(null);
        holder.date.setText(null);
        holder.imgDate.setText(null);
        holder.pb_custom_percent.setText(null);
        holder.tv_read_status.setVisibility(View.GONE);
        // The pending image request on each view is cleared before its drawable is reset.
        ImageLoader.with(holder.imgAvatar.getContext()).clear(holder.imgAvatar);
        holder.imgAvatar.setImageDrawable(null);
        ImageLoader.with(holder.img.getContext()).clear(holder.img);
        holder.img.setImageDrawable(null);
        holder.img_pic_error.setImageDrawable(null);

    }

    /**
     * The view type follows the same isOutgoing test as getLayoutRes, so a type and its layout
     * always match.
     */
    @Override
    public int getType() {
        if(message.isOutgoing())
            return R.id.item_chat_from;
        else
            return R.id.item_chat_to;
    }

    @Override
    public int getLayoutRes() {
        if(message.isOutgoing())
            return R.layout.item_chat_from;
        else
            return R.layout.item_chat_to;
    }


    /**
     * Non-static inner class. Where its methods read message, they read the message of the
     * ChatItem instance that created this holder in getViewHolder.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        @BindView(R.id.info_container) RelativeLayout info_container;
        @BindView(R.id.pb_LoadMoreLoading) ProgressBar pb_LoadMoreLoading;
        @BindView(R.id.message_container) RelativeLayout message_container;
        @BindView(R.id.message_block) RelativeLayout message_block;
        @BindView(R.id.lytTxtMessaging) RelativeLayout lytTxtMessage;
        @BindView(R.id.lytImgMessaging) RelativeLayout lytImgMessaging;
        @BindView(R.id.text) EmojiAppCompatTextView text;
        @BindView(R.id.txtInfo) TextView txtInfo;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.imgDate) TextView imgDate;
        @BindView(R.id.imgAvatar) CircleImageView imgAvatar;
        @BindView(R.id.img) ImageView img;
        @BindView(R.id.pb_loadingPicture) ProgressBar pb_loadingPicture;
        @BindView(R.id.img_pic_error) ImageView img_pic_error;
        @BindView(R.id.circular_progressBar) CircleProgressBar circular_progressBar;
        @BindView(R.id.pb_custom_percent) TextView pb_custom_percent;
        @BindView(R.id.tv_read_status) TextView tv_read_status;

        /**
         * True while a picture load is pending. The delayed progress check reads it, and each load
         * listener sets it back to false.
         */
        boolean pictureLoading = true;

        /**
         * The bus subscription from the last bindView; it is disposed on the next bind and in
         * unbindView.
         */
        Disposable busSubscription;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.b(this, view);
            this.rootView = view;
        }

        /**
         * Wraps a URL with an Authorization header carrying a bearer token and a Connection: close
         * header. The auth token is read from the app on each call, so each request carries the
         * current value.
         */
        private GlideUrl buildAuthenticatedRequest(String url) {
            return new GlideUrl(url, new RequestHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + GaydarApp.getAuthToken())
                        .addHeader("Connection", "close")
                        .build());
        }

        /**
         * Shows the load-more spinner only when the message is a load-more row and loading is
         * true, and hides it in every other case.
         */
        private void setLoadMoreLoading(boolean loading) {
            Logger.debug("loadMoreLoading: %s - loadmore: %s", loading, message.isLoadMore());

            if(message.isLoadMore()) {
                if(loading)
                    pb_LoadMoreLoading.setVisibility(View.VISIBLE);
                else
                    pb_LoadMoreLoading.setVisibility(View.GONE);
            }
            else {
                pb_LoadMoreLoading.setVisibility(View.GONE);
            }
        }

        /**
         * The first flag drives both the info container and its text view; the second drives the
         * message container.
         */
        private void setInfoVisibility(boolean infoVisibility, boolean messageVisibility) {
            info_container.setVisibility(infoVisibility ? View.VISIBLE : View.GONE);
            txtInfo.setVisibility(infoVisibility ? View.VISIBLE : View.GONE);
            message_container.setVisibility(messageVisibility ? View.VISIBLE : View.GONE);
        }

        /**
         * Shows the read receipts banner to non-VIP users only. When micropayment 30 exists and
         * its SKU details give a non-empty e() value, that value is formatted into the text. If
         * either is missing, the generic full string is used instead.
         */
        private void showReadReceiptsVipInfo() {
            if(!GaydarApp.getUserAccount().isVip()) {
                setInfoVisibility(true, true);
                Logger.debug("setReadReceiptsVIPInfo");
                MicroPaymentsHTTP payment = GaydarApp.getMicroPayment(30);
                if(payment != null) {
                    SkuDetails details =BillingUtils.getSkuDetails(payment.getProductId());
                    if(details != null &&
                            !Utils.isEmpty(details.e())) {
                        txtInfo.setText(itemView.getContext().getString(R.string.you_can_now_see_when, details.e()));
                    }
                    else {
                        txtInfo.setText(R.string.you_can_now_see_when_full);
                    }
                }
                else {
                    txtInfo.setText(R.string.you_can_now_see_when_full);
                }
                txtInfo.setVisibility(View.VISIBLE);
                info_container.setGravity(Gravity.CENTER);
                txtInfo.setGravity(Gravity.CENTER);
                // The listener posts an OverlayTouchEvent on the app bus and returns false, so the
                // touch is not consumed and still reaches other handlers.
                info_container.setOnTouchListener(
                        (view, e) -> ViewHolder.postOverlayTap(view, e));

            }
        }

        private static boolean postOverlayTap(View view, MotionEvent e) {
            GaydarApp.getEventBus().send(new ChatBus.OverlayTouchEvent());
            return false;
        }

        /**
         * Turns the id or picture URL into an avatar URL through MediaHelper and loads it without
         * animation. The default avatar shows until the image arrives.
         */
        private void loadAvatar(Context context, String thumbUrl) {
            thumbUrl = MediaHelper.getAvatarUrl(thumbUrl);
            ImageLoader.with(context)
                    .load(thumbUrl).dontAnimate()
                    .placeholder(R.drawable.default_avatar_small)
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .into(imgAvatar);
        }

        private void showPictureProgress() {
            if(pictureLoading)
                pb_loadingPicture.setVisibility(View.VISIBLE);
        }

        /**
         * Marks a load as pending and checks again after 300 ms. The spinner appears only if no
         * listener has cleared the flag by then, so a load finishing in under 300 ms never shows
         * it. Handler() uses the looper of the calling thread, here the main thread from bindView.
         */
        private void schedulePictureProgress() {
            pictureLoading = true;
            new Handler().postDelayed(this::showPictureProgress,  300);
        }

        /**
         * Loads from the message's image URL, with its in-memory bitmap as placeholder until the
         * image arrives. This path only sets the error icon; it never shows or hides
         * pb_loadingPicture.
         */
        private void loadImageMessage(Context context, ChatMessage message) {
            showMessageLayout(context, message, true);
            String messageUrl = message.getImageUrl();

            // The message's own bitmap is shown while the image loads
            ImageLoader.with(context)
                    .load(messageUrl)
                    .placeholder(new BitmapDrawable(context.getResources(), message.getImageBitmap()))
                    .diskCacheStrategy(DiskCacheStrategy.d)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                            pictureLoading = false;
                            img_pic_error.setVisibility(View.VISIBLE);

                            // Returning false lets the image loader still apply its result or
                            // error drawable to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pictureLoading = false;
                            img_pic_error.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .transform(new i_2(), new CornerTransform(8, 0))
                    .into(img);
        }

        /**
         * Draws nothing unless both latitude and longitude are non-zero. A 150 dp map loads as the
         * thumbnail and a 300 dp map as the final image, both with the same corner transform. Both
         * listeners clear the pending flag and hide the spinner.
         */
        private void loadLocationMessage(Context context, ChatMessage message) {

            if(message.getLocation() != null && message.getLocation().getLatitude() != 0 &&
                    message.getLocation().getLongitude() != 0) {

                int scale1 = ResourceUtils.dpToPx(150f, context);
                String locationUrl1 = getMapUrl(message.getLocation(), scale1);
                GlideRequest<Drawable> thumb = ImageLoader.with(context)
                        .load(locationUrl1)
                        .transform(new i_2(), new CornerTransform(8, 0));
                int scale2 = ResourceUtils.dpToPx(300f, context);
                String locationUrl2 = getMapUrl(message.getLocation(), scale2);

                ImageLoader.with(context)
                        .load(locationUrl2)
                        .thumbnail(thumb)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                                pictureLoading = false;
                                img_pic_error.setVisibility(View.VISIBLE);
                                pb_loadingPicture.setVisibility(View.GONE);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                pictureLoading = false;
                                img_pic_error.setVisibility(View.GONE);
                                pb_loadingPicture.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .transform(new i_2(), new CornerTransform(8, 0))
                        .into(img);

            }
        }

        /**
         * Chooses the picture URLs. A local message that is not yet uploaded uses its picture and
         * thumbnail values directly. An uploaded local message, or any server message, derives
         * both URLs from the picture through MediaHelper.
         */
        private void loadPictureMessage(Context context, ChatMessage message) {
            showMessageLayout(context, message, true);

            String messageUrl;
            String messageThumbUrl;
            if(message.isLocal()) {
                if(!message.isUploaded()) {
                    messageUrl = message.getPicture();
                    messageThumbUrl = message.getPictureThumb();
                } else {
                    messageUrl = MediaHelper.getPictureUrl(message.getPicture());
                    messageThumbUrl = MediaHelper.getPictureThumbUrl(message.getPicture());
                }
            } else {
                messageUrl = MediaHelper.getPictureUrl(message.getPicture());
                messageThumbUrl = MediaHelper.getPictureThumbUrl(message.getPicture());
            }

            // The thumbnail also goes through buildAuthenticatedRequest, so both requests carry
            // the bearer header.
            GlideRequest<Drawable> thumb = ImageLoader.with(context)
                    .load(buildAuthenticatedRequest(messageThumbUrl))
                    .transform(new i_2(), new CornerTransform(8, 0));

            // Scheduled just before the full request starts, so its 300 ms window covers this
            // load.
            schedulePictureProgress();
            ImageLoader.with(context)
                    .load(buildAuthenticatedRequest(messageUrl))
                    .thumbnail(thumb)
                    .diskCacheStrategy(DiskCacheStrategy.d)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
                            pictureLoading = false;
                            img_pic_error.setVisibility(View.VISIBLE);
                            pb_loadingPicture.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pictureLoading = false;
                            img_pic_error.setVisibility(View.GONE);
                            pb_loadingPicture.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .transform(new i_2(), new CornerTransform(8, 0))
                    .into(img);

        }

        /**
         * Shows exactly one of the image and text layouts and writes the relative time into that
         * layout's own date view.
         */
        private void showMessageLayout(Context context, ChatMessage message, boolean isImageMessage) {
            if(isImageMessage) {
                lytImgMessaging.setVisibility(View.VISIBLE);
                lytTxtMessage.setVisibility(View.GONE);
                imgDate.setText(getRelativeTime(context, message));
            } else {
                lytImgMessaging.setVisibility(View.GONE);
                lytTxtMessage.setVisibility(View.VISIBLE);
                date.setText(getRelativeTime(context, message));
            }
        }

        /**
         * Runs on each ReadStatusEvent. For a VIP's outgoing message it sets viewed or not viewed
         * depending on whether the read date is empty, then flips visibility: a shown line is
         * hidden and a hidden line is shown. Incoming rows of a VIP are left unchanged; for
         * non-VIP users the line is hidden.
         */
        public void toggleReadStatus(String date) {
            if(GaydarApp.getUserAccount().isVip()) {
                if(message.isOutgoing()) {
                    Logger.debug("toggleReadStatus: %s - V: %s", date,
                            tv_read_status.getVisibility());

                    if(!Utils.isEmpty(date)) {
                        tv_read_status.setText(rootView.getContext().getString(R.string.viewed));
                    }
                    else {
                        tv_read_status.setText(rootView.getContext().getString(R.string.not_viewed));
                    }

                    if(tv_read_status.getVisibility() == View.VISIBLE) {
                        tv_read_status.setVisibility(View.GONE);
                    }
                    else {
                        tv_read_status.setVisibility(View.VISIBLE);
                    }
                }
            }
            else {
                tv_read_status.setVisibility(View.GONE);
            }
        }

        /**
         * Driven by PictureUploadEvent; it shows or hides the same spinner that the picture loads
         * use.
         */
        public void enableUploadingProgress(boolean enabled) {
            Logger.debug("enableUploadingProgress: %s", enabled);
            if(enabled)
                pb_loadingPicture.setVisibility(View.VISIBLE);
            else
                pb_loadingPicture.setVisibility(View.GONE);

        }

        /**
         * Unlike toggleReadStatus, this always makes the line visible for a VIP's outgoing
         * message. Incoming VIP rows are left untouched and non-VIP rows are hidden.
         */
        public void updateReadStatus(String date) {
            if(GaydarApp.getUserAccount().isVip()) {
                if (message.isOutgoing()) {
                    if (!Utils.isEmpty(date)) {
                        tv_read_status.setText(rootView.getContext().getString(R.string.viewed));
                    } else {
                        tv_read_status.setText(rootView.getContext().getString(R.string.not_viewed));
                    }
                    tv_read_status.setVisibility(View.VISIBLE);
                }
            }
            else {
                tv_read_status.setVisibility(View.GONE);
            }

        }
    }
}
