/*
 * Binds one chat message to a recycled list row: bindView picks a layout by sender, then fills the
 * row as a text bubble, a location map, an image or a load-more spinner. Each bound holder
 * subscribes to the message's own event bus. Later calls such as setLoadMore or
 * setPictureUploadProgressEnabled reach the row through posted events instead of touching views
 * directly. Images go through the app's Glide wrapper, with a small thumbnail request chained
 * before the full one. unbindView disposes the subscription and clears image requests, so a
 * recycled row keeps nothing from its previous message.
 */
package chat;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.views.CircleProgressBar;

import com.android.billingclient.api.ProductDetails;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import androidx.core.content.ContextCompat;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import roundedcorners.RoundedCornersTransform;
import timber.log.Timber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.bumptech.glide.request.target.Target;

import com.mikepenz.fastadapter.items.AbstractItem;



import events.ChatEventBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.BillingUtils;

/**
 * Holds one message plus item-level flags that outlive any single bind. Every method that reads
 * message assumes withMessage was called first.
 */
public class ChatMessageItem extends AbstractItem {
	private ChatMessage message;

	/**
	 * Appended to every map URL as the access_token query parameter; it stays empty until
	 * withAccessToken is called.
	 */
	private String accessToken = "";

	private boolean initFlag = false;
	/**
	 * Mirrors the last value given to setLoadMore; bindViewHolder passes it to the holder when the
	 * message is a load-more placeholder.
	 */
	private boolean loadMore = false;
	private boolean uploadProgressEnabled = false;
	/**
	 * Set once a ReadReceiptsInfoEvent arrives and never reset in this class, so every later bind
	 * of this item shows the read-receipts banner again.
	 */
	private boolean readReceiptsInfoShown = false;

	/**
	 * Caches the row's views and per-row loading state. setLoadMoreLoading, updateReadStatus and
	 * toggleReadStatus read the enclosing item's message, not a message passed in.
	 */
	protected class ChatMessageViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		RelativeLayout messageContainer;
		RelativeLayout messageBlock;
		ContentLoadingProgressBar loadMoreProgress;
		RelativeLayout infoContainer;
		TextView infoText;
		TextView dateText;
		TextView imageDateText;
		TextView readStatusText;
		TextView uploadPercentText;
		RelativeLayout textMessageContainer;
		RelativeLayout imageMessageContainer;
		CircleImageView avatarView;
		CircleProgressBar uploadProgressBar;

		EmojiAppCompatTextView messageText;
		ImageView messageImage;
		TextView lastIpLocationText;
		ContentLoadingProgressBar pictureProgress;
		ImageView pictureErrorView;
		/**
		 * True while an image request is in flight. The delayed spinner checks it, so the spinner
		 * appears only if loading is still going after the delay.
		 */
		boolean imageLoading = true;
		/**
		 * Price details for the read-receipts banner; null when the lookup failed, and retried
		 * lazily in showReadReceiptsInfo.
		 */
		ProductDetails productDetails;
		/**
		 * Subscription to the message's event bus. It is replaced on each bind and disposed on
		 * unbind, so events for one message never reach a row now showing another.
		 */
		Disposable busDisposable;

		public ChatMessageViewHolder(View view) {
			super(view);
			this.rootView = view;

			this.loadMoreProgress = view.findViewById(R.id.pb_LoadMoreLoading);
			this.messageContainer = view.findViewById(R.id.message_container);
			this.messageBlock = view.findViewById(R.id.message_block);
			this.infoContainer = view.findViewById(R.id.info_container);
			this.textMessageContainer = view.findViewById(R.id.lytTxtMessage);
			this.imageMessageContainer = view.findViewById(R.id.lytImgMessaging);

			this.messageText = view.findViewById(R.id.txtMessage);
			this.infoText = view.findViewById(R.id.txtInfo);
			this.dateText = view.findViewById(R.id.txtDate);
			this.imageDateText = view.findViewById(R.id.imgTxtDate);
			this.avatarView = view.findViewById(R.id.avatar);
			this.messageImage = view.findViewById(R.id.imgMessaging);
			this.lastIpLocationText = view.findViewById(R.id.tv_last_ip_location);

			this.pictureProgress = view.findViewById(R.id.pb_loadingPicture);
			this.pictureErrorView = view.findViewById(R.id.img_pic_error);
			this.uploadProgressBar = view.findViewById(R.id.circular_progressBar);
			this.uploadPercentText = view.findViewById(R.id.pb_custom_percent);
			this.readStatusText = view.findViewById(R.id.tv_read_status);

			// Looked up once per holder at creation; a failed lookup leaves null here.
			productDetails = loadProductDetails();
		}

		/**
		 * Wraps the URL with a bearer Authorization header built from the app's user key, plus a
		 * Connection: close header. Both the remote thumbnail and the full image request use it.
		 */
		private GlideUrl createAuthorizedUrl(final String url) {
			return new GlideUrl(url, new LazyHeaders.Builder()
					.addHeader("Authorization", "Bearer " + GaydarApp.getUserKey())
					.addHeader("Connection", "close")
					.build());
		}

		/**
		 * Gets the micro-payment entry from the app and resolves its product name to billing
		 * ProductDetails. A missing entry or any exception yields null; the exception is only
		 * printed.
		 */
		private ProductDetails loadProductDetails() {
			ProductDetails vipMicro = null;
			try {
				MicroPaymentsHTTP mPaymentsVIP = GaydarApp.getMicroPayment(30);
				if (mPaymentsVIP != null) {
					vipMicro = BillingUtils.getSubscriptionDetails(mPaymentsVIP.getProductName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vipMicro;
		}

		/**
		 * Returns false, so the touch is not consumed and normal handling continues. A touch
		 * listener fires for every MotionEvent, so one tap (down, possible moves, up) can post
		 * several request events.
		 */
		private static boolean onInfoTouched(View v, MotionEvent event) {
			GaydarApp.getChatEventBus().post(new ChatEventBus.ReadReceiptsRequestEvent());
			return false;
		}

		/**
		 * Runs after the delay set in showImageProgressDelayed. If a listener has already finished
		 * and set imageLoading to false, the spinner stays hidden.
		 */
		private void showPictureProgress() {
			if (imageLoading) {
				pictureProgress.setVisibility(View.VISIBLE);
			}
		}

		private void onLocationClicked(View view) {
			openUserLocationHelp();
		}

		/**
		 * Loads the avatar as a bitmap, shows the default user icon until it arrives and caches
		 * both source and result on disk.
		 */
		private void loadAvatar(Context context, String avatarSeed) {
			String avatarUrl = MediaHelper.getAvatarUrl(avatarSeed);
			ImageLoader.with(context)
					.asBitmap().load(avatarUrl)
					.placeholder(R.drawable.ic_user_h)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(avatarView);
		}

		/**
		 * Shows the spinner only when the message is a load-more placeholder and isLoading is
		 * true. For ordinary messages it is hidden whatever isLoading says.
		 */
		private void setLoadMoreLoading(boolean isLoading) {
			Timber.d("loadMoreLoading: %s - loadmore: %s", isLoading, message.isLoadMore());
			if (message.isLoadMore()) {
				if (isLoading) {
					loadMoreProgress.setVisibility(View.VISIBLE);
				} else {
					loadMoreProgress.setVisibility(View.GONE);
				}
			} else {
				loadMoreProgress.setVisibility(View.GONE);
			}
		}

		/**
		 * infoContainer and infoText follow the first flag; messageContainer follows the second.
		 */
		private void setVisibilities(boolean isInfoShown, boolean isContentShown) {
			infoContainer.setVisibility(isInfoShown ? View.VISIBLE : View.GONE);
			infoText.setVisibility(isInfoShown ? View.VISIBLE : View.GONE);

			messageContainer.setVisibility(isContentShown ? View.VISIBLE : View.GONE);
		}

		/**
		 * Does nothing for users who already have the read-receipts feature. Otherwise it shows
		 * the banner with the formatted price from productDetails when that price is non-empty,
		 * and the generic VIP text when it is not.
		 */
		private void showReadReceiptsInfo() {
			if (!GaydarApp.getUserFeatures().isReadReceipts()) {
				setVisibilities(true, true);

				Timber.d("setReadReceiptsVIPInfo");

                // Retries the lookup that returned null when the holder was created.
                if (productDetails == null) {
                    productDetails = loadProductDetails();
                }

                if (productDetails != null &&
                        !Utils.isNullOrEmpty(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())) {
                    infoText.setText(itemView.getContext()
									         .getString(R.string.micro_read_receipts_info,
									                    productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                } else {
                    infoText.setText(R.string.read_receipts_vip_info);
                }

				infoText.setVisibility(View.VISIBLE);
				infoContainer.setGravity(Gravity.CENTER);
				infoText.setGravity(Gravity.CENTER);

				// Touching the banner posts a ReadReceiptsRequestEvent on the app-wide chat bus,
				// not on this message's own bus.
				infoContainer.setOnTouchListener((view, event) -> ChatMessageViewHolder.onInfoTouched(view, event));
			}
		}

		/**
		 * Marks loading as started and schedules the spinner 300 ms later on the current thread's
		 * looper. For example, if a load finishes in 120 ms, the listener clears imageLoading
		 * first and no spinner appears.
		 */
		private void showImageProgressDelayed() {
			imageLoading = true;

			final ChatMessageViewHolder vh = this;
			new Handler().postDelayed(() -> vh.showPictureProgress(), 300);
		}

		/**
		 * Shows a just-sent image from its local seed. The message's local thumbnail bitmap is the
		 * placeholder while the image loads.
		 */
		private void loadLocalImage(Context ctx, final ChatMessage m) {
			setMessageTimeLayout(ctx, m, true);

			String url = (m.getLocalSeed());
			GlideRequest thumbnail = ImageLoader.with(ctx)
			                                           .load(url)
			                                           .placeholder(new BitmapDrawable(
					                                                   ctx.getResources(),
					                                                   m.getLocalThumb()))
			                                           .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
			                                           .listener(new RequestListener() {
				                                           // Clears imageLoading and hides the error icon.
				                                           // Returning false lets Glide put the image into the
				                                           // target itself.
				                                           public boolean onImageLoaded(
						                                           Drawable drawable,
						                                           Object model,
						                                           Target target,
						                                           DataSource dataSource,
						                                           boolean isFirstResource) {
					                                           imageLoading = false;
					                                           pictureErrorView.setVisibility(
							                                           View.GONE);
					                                           return false;
				                                           }

				                                           @Override
				                                           public boolean onLoadFailed(
						                                           GlideException e,
						                                           Object model,
						                                           Target target,
						                                           boolean isFirstResource) {
					                                           // Shows the error icon. Returning false leaves
					                                           // Glide's own failure handling for the target in
					                                           // place.
					                                           imageLoading = false;
					                                           pictureErrorView.setVisibility(
							                                           View.VISIBLE);
					                                           return false;
				                                           }

				                                           @Override
				                                           public boolean onResourceReady(
						                                           Object resource,
						                                           Object model,
						                                           Target target,
						                                           DataSource dataSource,
						                                           boolean isFirstResource) {
					                                           // The cast assumes this request yields a Drawable.
					                                           return onImageLoaded(
							                                           (Drawable) resource,
							                                           model,
							                                           target,
							                                           dataSource,
							                                           isFirstResource);
				                                           }
			                                           });
			// Centre-crop runs first, then the corner rounding, in the order passed.
			thumbnail.transform(new CenterCrop(), new RoundedCornersTransform(8, 0))
			         .into(messageImage);
		}

		/**
		 * Draws a static map only when both coordinates are non-zero. A point exactly on the
		 * equator or the prime meridian therefore shows no map. The IP-country line appears only
		 * for incoming messages.
		 */
		private void loadLocationMap(Context ctx, final ChatMessage m) {
			if (m.getLocation() != null &&
					m.getLocation().getLatitude() != 0 &&
					m.getLocation().getLongitude() != 0) {
				/*
				  Show a small map as thumbnail first,
				  then load the bigger picture
				 */
				int minimumSize = ResourceUtils.dpToPx(150f, ctx);
				// The 150 dp map is the quick thumbnail. The 300 dp request below replaces it when
				// ready.
				String mapUrl = buildMapUrl(m.getLocation(), minimumSize);
				GlideRequest thumbnail = ImageLoader.with(ctx)
				                                           .load(mapUrl)
				                                           .transform(
						                                           new CenterCrop(),
						                                           new RoundedCornersTransform(8, 0));

				minimumSize = ResourceUtils.dpToPx(300f, ctx);
				mapUrl = buildMapUrl(m.getLocation(), minimumSize);
				ImageLoader.with(ctx).load(mapUrl)
				           .thumbnail(thumbnail)
				           .listener(new RequestListener() {
					           public boolean onImageLoaded(Drawable drawable,
					                                        Object model,
					                                        Target target,
					                                        DataSource dataSource,
					                                        boolean isFirstResource) {

						           // Hides both the spinner and the error icon once the full map
						           // arrives; the failure branch below hides the spinner too.
						           imageLoading = false;
						           pictureErrorView.setVisibility(View.GONE);
						           pictureProgress.setVisibility(View.GONE);
						           return false;
					           }

					           @Override
					           public boolean onLoadFailed(GlideException e,
					                            Object model,
					                            Target target,
					                            boolean isFirstResource) {
						           imageLoading = false;
						           pictureErrorView.setVisibility(View.VISIBLE);
						           pictureProgress.setVisibility(View.GONE);
						           return false;
					           }

					           @Override
					           public boolean onResourceReady(Object resource,
					                            Object model,
					                            Target target,
					                            DataSource dataSource,
					                            boolean isFirstResource) {
						           return onImageLoaded((Drawable) resource,
						                                model,
						                                target,
						                                dataSource,
						                                isFirstResource);
					           }
				           })
				           .transform(
						           new CenterCrop(),
						           new RoundedCornersTransform(8, 0))
				           .into(messageImage);

				// Only incoming messages show the sender's IP country. Tapping it opens the
				// location help page.
				if (!m.isMe()) {
					final ChatMessageViewHolder vh = this;
					lastIpLocationText.setOnClickListener(vh::onLocationClicked);
					lastIpLocationText.setVisibility(View.VISIBLE);
					lastIpLocationText.setText(
							ctx.getString(R.string.user_last_ip_location, m.getIpCountry()));
				}
			}
		}

		/**
		 * Chooses the image source. A local-time message that is not from the gallery uses seed
		 * and seedThumb directly as URLs. Every other message has its image and thumbnail paths
		 * built from seed by MediaHelper.
		 */
		private void loadRemoteImage(Context ctx, ChatMessage m) {
			setMessageTimeLayout(ctx, m, true);

			String imageUrl;
			String imageUrlThumb;
			if (m.isLocalTime()) {
				if (!m.isGaydarGallery()) {
					imageUrl = m.getSeed();
					imageUrlThumb = m.getSeedThumb();
				} else {
					imageUrl = MediaHelper.getImagePath(m.getSeed());
					imageUrlThumb = MediaHelper.getThumbnailPath(m.getSeed());
				}
			} else {
				imageUrl = MediaHelper.getImagePath(m.getSeed());
				imageUrlThumb = MediaHelper.getThumbnailPath(m.getSeed());
			}

			// The thumbnail request carries the same authorization headers as the full request.
			GlideRequest thumbnail = ImageLoader.with(ctx)
			                                           .load(createAuthorizedUrl(imageUrlThumb))
			                                           .transform(new CenterCrop(),
			                                                            new RoundedCornersTransform(
					                                                            8, 0));

			// Started before the full request, so the spinner shows only if loading lasts past the
			// delay.
			showImageProgressDelayed();

			ImageLoader.with(ctx).load(createAuthorizedUrl(imageUrl))
			           .thumbnail(thumbnail)
			           .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
			           .listener(new RequestListener() {
				           public boolean onImageLoaded(Drawable drawable,
				                                        Object model,
				                                        Target target,
				                                        DataSource dataSource,
				                                        boolean isFirstResource) {

					           imageLoading = false;
					           pictureErrorView.setVisibility(View.GONE);
					           pictureProgress.setVisibility(View.GONE);
					           return false;
				           }

				           @Override
				           public boolean onLoadFailed(GlideException e,
				                            Object model,
				                            Target target,
				                            boolean isFirstResource) {
					           imageLoading = false;
					           pictureErrorView.setVisibility(View.VISIBLE);
					           pictureProgress.setVisibility(View.GONE);
					           return false;
				           }

				           @Override
				           public boolean onResourceReady(Object resource,
				                            Object model,
				                            Target target,
				                            DataSource dataSource,
				                            boolean isFirstResource) {
					           return onImageLoaded((Drawable) resource,
					                                model,
					                                target,
					                                dataSource,
					                                isFirstResource);
				           }
			           })
			           .transform(new CenterCrop(), new RoundedCornersTransform(8, 0))
			           .into(messageImage);
		}

		/**
		 * Switches between the image and text layouts and writes the relative send time into the
		 * date view of whichever layout is shown.
		 */
		private void setMessageTimeLayout(Context context, ChatMessage messageTime, boolean isImage) {
			if (isImage) {
				imageMessageContainer.setVisibility(View.VISIBLE);
				textMessageContainer.setVisibility(View.GONE);
				imageDateText.setText(getRelativeTimeText(context, messageTime));
			} else {
				imageMessageContainer.setVisibility(View.GONE);
				textMessageContainer.setVisibility(View.VISIBLE);
				dateText.setText(getRelativeTimeText(context, messageTime));
			}
		}

		/**
		 * Driven by UploadProgressEvent. It toggles pictureProgress, not uploadProgressBar.
		 */
		public void setUploadProgressVisible(boolean enableUploadingProgress) {
			Timber.d("enableUploadingProgress: %s", enableUploadingProgress);
			if (enableUploadingProgress) {
				pictureProgress.setVisibility(View.VISIBLE);
			} else {
				pictureProgress.setVisibility(View.GONE);
			}
		}

		/**
		 * Opens the help page through ACTION_VIEW. A missing handler or any other exception is
		 * printed and otherwise ignored.
		 */
		public void openUserLocationHelp() {
			try {
				if (itemView != null && itemView.getContext() != null) {
					Intent browser = new Intent(Intent.ACTION_VIEW);
					browser.setData(Uri.parse("https://help.chatapp.example/user-location"));
					itemView.getContext().startActivity(browser);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Used at bind time. For own messages it shows "read" when dateRead is non-empty and
		 * "delivered" when it is null or empty. For other users' messages it leaves visibility
		 * unchanged, and without the feature it hides the label.
		 */
		public void updateReadStatus(String dateRead) {
			if (GaydarApp.getUserFeatures().isReadReceipts()) {
				if (ChatMessageItem.this.message.isMe()) {
					if (!Utils.isNullOrEmpty(dateRead)) {
						readStatusText.setText(rootView.getContext()
						                               .getString(R.string.message_read));
					} else {
						readStatusText.setText(rootView.getContext()
						                               .getString(R.string.message_delivered));
					}
					readStatusText.setVisibility(View.VISIBLE);
				}
			} else {
				readStatusText.setVisibility(View.GONE);
			}
		}

		/**
		 * Uses the same text choice as updateReadStatus but flips visibility on every
		 * ReadStatusEvent. Two events in a row therefore return the label to its previous
		 * visibility.
		 */
		public void toggleReadStatus(String dateRead) {
			if (GaydarApp.getUserFeatures().isReadReceipts()) {
				if (ChatMessageItem.this.message.isMe()) {
					Timber.d("toggleReadStatus: %s - V: %s", dateRead, readStatusText.getVisibility());
					if (!Utils.isNullOrEmpty(dateRead)) {
						readStatusText.setText(rootView.getContext()
						                               .getString(R.string.message_read));
					} else {
						readStatusText.setText(rootView.getContext()
						                               .getString(R.string.message_delivered));
					}
					if (readStatusText.getVisibility() == View.VISIBLE) {
						readStatusText.setVisibility(View.GONE);
					} else {
						readStatusText.setVisibility(View.VISIBLE);
					}
				}
			} else {
				readStatusText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Parses the UTC string, formats it in the device zone and parses it back, then asks DateUtils
	 * for text such as "5 minutes ago". For example, 12:00:00 UTC in a zone one hour ahead becomes
	 * 13:00:00 local, the same instant. Null or unparseable input is caught and yields an empty
	 * string.
	 */
	private String getRelativeTimeFromUtc(Context activityContext, String dateReceived) {
		String sTimeFromUtc = "";
		try {
			// No locale is given, so parsing uses the device default locale.
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date utcTime = utcFormat.parse(dateReceived);

			SimpleDateFormat toAgoFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss",
			                                                    Locale.getDefault());
			toAgoFormat.setTimeZone(TimeZone.getDefault());
			Date toAgoDate = toAgoFormat.parse(toAgoFormat.format(utcTime));

			sTimeFromUtc = DateUtils.getRelativeTimeSpanString(activityContext,
			                                                   toAgoDate.getTime()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sTimeFromUtc;
	}

	/**
	 * For local-time messages, dateSent is parsed directly as device-zone time in dd-M-yyyy
	 * HH:mm:ss form. Any failure yields an empty string.
	 */
	private String getRelativeTime(Context activityContext, String liveText) {
		String sTimeFromUtc = "";
		try {
			SimpleDateFormat toAgoFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss",
			                                                    Locale.getDefault());
			toAgoFormat.setTimeZone(TimeZone.getDefault());
			Date toAgoDate = toAgoFormat.parse(liveText);

			sTimeFromUtc = DateUtils.getRelativeTimeSpanString(activityContext,
			                                                   toAgoDate.getTime()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sTimeFromUtc;
	}

	/**
	 * Local-time messages are parsed as device time; all others are treated as UTC.
	 */
	private String getRelativeTimeText(Context context, ChatMessage m) {
		String messageDate = m.getDateSent();
		return m.isLocalTime() ?
		       getRelativeTime(context, messageDate) :
		       getRelativeTimeFromUtc(context, messageDate);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Builds a static map image URL with a pin and the view centre on the same point, longitude
	 * before latitude in both places. The fixed view values follow, then a square size, so
	 * minimumSize 600 gives "600x600".
	 */
	public String buildMapUrl(Location location, int minimumSize) {
		return "https://api.mapbox.com/styles/v1/mapbox/streets-v9/static/pin-m-circle+0288d1("
		        + location.getLongitude() + "," + location.getLatitude() + ")/"
		        + location.getLongitude() + "," + location.getLatitude() + ",16,0/"
		        + minimumSize + "x" + minimumSize + "?access_token=" + getAccessToken() + "&logo=false";
	}

	/**
	 * Outgoing bubbles use the tinted drawable; incoming ones use the plain drawable.
	 */
	public int getBubbleBackground() {
		if (message.isMe()) {
			return R.drawable.msg_bubble_outgoing_tint;
		}

		return R.drawable.msg_bubble_incoming;
	}

	@Override
	public ChatMessageItem.ChatMessageViewHolder getViewHolder(View v) {
		return new ChatMessageItem.ChatMessageViewHolder(v);
	}

	public boolean getLoadMore() {
		return loadMore;
	}

	public boolean isUploadProgressEnabled() {
		return uploadProgressEnabled;
	}

	/**
	 * Must be called before binding, because getType, getLayoutRes and bindViewHolder all read
	 * message without null checks.
	 */
	public ChatMessageItem withMessage(ChatMessage message) {
		this.message = message;
		return this;
	}

	/**
	 * Stores the flag, copies it to the message and posts a LoadMoreEvent on the message's bus. A
	 * holder bound at that moment updates its spinner without a rebind. message must already be
	 * set.
	 */
	public void setLoadMore(boolean value) {
		loadMore = value;
		this.message.setLoadMore(value);
		this.message.getRxChatBus().post(new ChatEventBus.LoadMoreEvent(value));
	}

	public ChatMessageItem withAccessToken(String accessToken) {
		this.accessToken = accessToken;
		return this;
	}

	public void setUploadProgressEnabled(boolean value) {
		uploadProgressEnabled = value;
	}

	/**
	 * Called by the adapter when the row leaves the screen or is recycled.
	 */
	@Override
	public void unbindView(RecyclerView.ViewHolder holder) {
		this.clearViewHolder((ChatMessageViewHolder) holder);
	}

	/**
	 * Calls the base unbind first, then drops the bus subscription and blanks texts and images.
	 */
	public void clearViewHolder(ChatMessageItem.ChatMessageViewHolder holder) {
		super.unbindView(holder);

		if (holder.busDisposable != null) {
			holder.busDisposable.dispose();
			holder.busDisposable = null;
		}

		holder.messageText.setText(null);

		holder.infoText.setText(null);

		holder.dateText.setText(null);

		holder.imageDateText.setText(null);

		holder.uploadPercentText.setText(null);

		holder.readStatusText.setVisibility(View.GONE);

		// Clearing the Glide requests cancels pending loads, so a late image cannot land in the
		// row after it shows another message.
		ImageLoader.with(holder.avatarView.getContext()).clear(holder.avatarView);
		holder.avatarView.setImageDrawable(null);

		ImageLoader.with(holder.messageImage.getContext()).clear(holder.messageImage);
		holder.messageImage.setImageDrawable(null);

		holder.pictureErrorView.setImageDrawable(null);
	}

	/**
	 * Send and receive rows get different view types, matching the two layouts in getLayoutRes. A
	 * holder is therefore never reused across the two directions.
	 */
	@Override
	public int getType() {
		if (message.isMe()) {
			return R.id.fastadapter_chat_item_send_id;
		}
		return R.id.fastadapter_chat_item_recv_id;
	}

	@Override
	public void bindView(RecyclerView.ViewHolder holder, List payloads) {
		bindViewHolder((ChatMessageViewHolder) holder, payloads);
	}


	@Override
	public int getLayoutRes() {
		if (message.isMe()) {
			return R.layout.message_item_send;
		}
		return R.layout.message_item_recv;
	}

	/**
	 * Binds in this order: background, a fresh bus subscription, then content. When the current
	 * activity is null or finishing, nothing is bound and the row keeps its previous state.
	 */
	public void bindViewHolder(final ChatMessageItem.ChatMessageViewHolder holder, final List payloads) {
		super.bindView(holder, payloads);

		final Activity activityContext = GaydarApp.getCurrentActivity();

		if (activityContext != null && !activityContext.isFinishing()) {
			ResourceUtils.applyBackground(holder.itemView, ResourceUtils.createGradient(
					activityContext,
					ContextCompat.getColor(activityContext, R.color.transparent),
					ContextCompat.getColor(activityContext, R.color.control_messaging_cab),
					true));

			// Drops any earlier subscription, so a rebound holder listens only to this message's
			// bus.
			if (holder.busDisposable != null) {
				holder.busDisposable.dispose();
				holder.busDisposable = null;
			}

			// Events are observed on the main thread, so the handlers below can touch views
			// directly.
			message.getRxChatBus()
			       .observe()
			       .subscribeOn(Schedulers.io())
			       .observeOn(AndroidSchedulers.mainThread())
			       .subscribe(new Observer() {
				       @Override
				       public void onSubscribe(Disposable d) {
					       holder.busDisposable = d;
				       }

				       @Override
				       public void onNext(Object event) {
					       if (event instanceof ChatEventBus.LoadMoreEvent) {
						       boolean loading = ((ChatEventBus.LoadMoreEvent) event).getValue();
						       Timber.d("onNext: laoding %s", loading);

						       holder.setLoadMoreLoading(loading);
					       } else if (event instanceof ChatEventBus.UploadProgressEvent) {
						       boolean enabled = ((ChatEventBus.UploadProgressEvent) event).getValue();
						       Timber.d("RxChatBus enablePictureUploadProgress.enabled: %s", enabled);

						       holder.setUploadProgressVisible(enabled);
					       } else if(event instanceof ChatEventBus.ReadStatusEvent) {
						       String dateRead = ((ChatEventBus.ReadStatusEvent) event).getValue();
								holder.toggleReadStatus(dateRead);
					       } else if (event instanceof ChatEventBus.ReadReceiptsInfoEvent) {
						       Timber.d("onNext: ReadReceiptsInfo");

						       // The flag stays on the item, so later binds show the banner as
						       // well.
						       readReceiptsInfoShown = true;
						       holder.showReadReceiptsInfo();
					       }
				       }

				       @Override
				       public void onError(Throwable e) {
					       e.printStackTrace();

					       // On a stream error the upload indicator is hidden if it was visible.
					       // The stream then ends, and no more events arrive until the next bind
					       // subscribes again.
					       if (holder.uploadProgressBar.getVisibility() == View.VISIBLE) {
						       holder.uploadProgressBar.setVisibility(View.GONE);
						       holder.uploadPercentText.setVisibility(View.GONE);
					       }
				       }

				       @Override
				       public void onComplete() { }
			       });

			// A load-more placeholder shows only its spinner, driven by loadMore; no message
			// content is bound.
			if (message.isLoadMore()) {
				holder.setLoadMoreLoading(loadMore);
			} else if (!message.isLoadMore()) {
				holder.loadMoreProgress.setVisibility(View.GONE);
				holder.messageContainer.setVisibility(View.VISIBLE);

				// The avatar comes from the message's own seed. Failing that, incoming messages
				// use the seed from the app's stored user info. Otherwise the placeholder icon is
				// shown.
				UserInfo userInfo = GaydarApp.getUserInfo();

				//avatar
				if (!Utils.isNullOrEmpty(message.getAvatarSeed())) {
					holder.loadAvatar(activityContext, message.getAvatarSeed());
				} else {
					if (userInfo != null &&
							!Utils.isNullOrEmpty(userInfo.getSeed()) &&
							!message.isMe()) {
						holder.loadAvatar(activityContext, userInfo.getSeed());
					} else {
						holder.avatarView.setImageResource(R.drawable.ic_user_h);
					}
				}

				// Only incoming rows get a profile click listener. Outgoing rows use a different
				// view type, so they never inherit one.
				if (!message.isMe()) {
					holder.avatarView.setOnClickListener(v -> openProfile(activityContext, v));
				}

				//Message text
				String messageType = message.getMessageType();

				if (GaydarApp.getUserInfo() != null) {
					GaydarApp.getUserInfo().getUsername();
				}

				// Sets the initial read label; later ReadStatusEvents toggle it.
				holder.updateReadStatus(message.getDateRead());

				// messageType must be non-null, because a switch on a null String throws
				// NullPointerException. Unknown types bind no content and only hide the IP
				// location line.
				switch (messageType) {
					case "Text": {
						holder.setVisibilities(false, true);
						holder.setMessageTimeLayout(activityContext,
						                            message,
						                            false);
						holder.lastIpLocationText.setVisibility(View.GONE);
						holder.messageText.setText(message.getMessage());
						holder.messageBlock.setBackgroundResource(getBubbleBackground());
						break;
					}

					case "Location": {
						// A Location message without a location binds nothing further.
						if (message.getLocation() != null) {
							holder.setVisibilities(false, true);
							holder.setMessageTimeLayout(activityContext, message, true);
							holder.loadLocationMap(activityContext, message);
							holder.messageBlock.setBackgroundResource(getBubbleBackground());
						}
						break;
					}

					// Bound when any of message, seed or localSeed is non-empty.
					case "Image": {
						if (!Utils.isNullOrEmpty(message.getMessage())
								|| !Utils.isNullOrEmpty(message.getSeed())
								|| !Utils.isNullOrEmpty(message.getLocalSeed())) {
							holder.setVisibilities(false, true);
							holder.setMessageTimeLayout(activityContext, message, true);
							holder.lastIpLocationText.setVisibility(View.GONE);
							// The local seed is used only for local-time messages that have one.
							// Otherwise the remote path is built from seed.
							if (message.isLocalTime() &&
									!Utils.isNullOrEmpty(message.getLocalSeed())) {
								holder.loadLocalImage(activityContext, message);
							} else {
								holder.loadRemoteImage(activityContext, message);
							}
							holder.messageBlock.setBackgroundResource(getBubbleBackground());
						}
						break;
					}

					default: {
						holder.lastIpLocationText.setVisibility(View.GONE);
						break;
					}
				}

				// Restores the banner on rebind once an info event has been seen. Otherwise the
				// info area is hidden and the content shown.
				if (readReceiptsInfoShown) {
					holder.showReadReceiptsInfo();
				} else {
					holder.setVisibilities(false, true);
				}
			} else {
				holder.messageContainer.setVisibility(View.GONE);
				holder.infoContainer.setVisibility(View.GONE);
				holder.loadMoreProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Posts on the message's bus. The subscribed holder responds by showing or hiding its picture
	 * spinner.
	 */
	public void setPictureUploadProgressEnabled(boolean enabled) {
		message.getRxChatBus().post(new ChatEventBus.UploadProgressEvent(enabled));
	}

	/**
	 * Opens the sender's profile only while the activity is neither finishing nor destroyed. The
	 * flags bring an existing profile screen forward instead of stacking another.
	 */
	private void openProfile(Activity context, View v) {
		if (context != null && !context.isFinishing() && !context.isDestroyed()) {
			context.startActivity(new Intent(context, ProfileActivity.class)
					                      .putExtra("userId", message.getSentUserId())
					                      .putExtra("userName", message.getSentUserName())
					                      .putExtra("mainMediaId", message.getAvatarSeed())
					                      .putExtra("gridPosition", -1)
					                      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
							                      Intent.FLAG_ACTIVITY_CLEAR_TOP |
							                      Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

			// Applies the slide animation only when the application instance exists.
			if (GaydarApp.getInstance() != null) {
				context.overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
			}
		}
	}

	public ChatMessage getMessage() {
		return message;
	}

	/**
	 * Delegates to the adapter's identifier, so getId and getIdentifier always agree.
	 */
	public long getId() {
		return getIdentifier();
	}

	public void setId(long id) {
		setIdentifier(id);
	}
}
