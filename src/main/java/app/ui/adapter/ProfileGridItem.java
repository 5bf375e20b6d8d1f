/*
 * Binds one profile to a grid cell in a FastAdapter list, showing either how long ago a wink
 * happened or how far away the profile is. setWinkMode chooses between those two layouts and also
 * sets a view type, while setProfile supplies the data. bindViewHolder then fills the
 * UserCardBinding views and sets the status icons through the inner ViewHolder. unbindView clears
 * the text and the loaded image so a recycled cell does not keep the previous profile.
 */
package app.ui.adapter;

import logging.AppLog;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import android.text.format.DateUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.UserCardBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.media_helpers.AvatarLoader;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.utils.Utils;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import co.uk.rennelia.gaydar.utils.TextViewUtils;

public class ProfileGridItem extends AbstractItem {
    private Profile profile;

    private boolean winkMode = false;

    /**
     * Only the value 7 changes binding, and only in wink mode, where it drives the new icon.
     */
    private int viewType = 0;

    /**
     * Converts a server timestamp in the form yyyy-MM-dd'T'HH:mm:ss, which carries no zone, into
     * an abbreviated relative span measured from now. The wall-clock fields are first copied into
     * a plain string and then re-read as UTC, so 10:00:00 means 10:00 UTC, which a device one hour
     * ahead of UTC treats as 11:00 local. Any parse failure, including null input, is printed and
     * yields an empty string.
     */
    private String formatRelativeTime(String remoteDate) {
        String relativeTime = "";
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing and formatting in the same device zone keeps the wall-clock fields
            // unchanged; parse(String) ignores trailing text, so a fractional-second or zone
            // suffix is dropped.
            String dateString = df2.format(df.parse(remoteDate));

            // read the server time as UTC
            DateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df3.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date mWinkDate = df3.parse(dateString);

            DateFormat destDf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());

            // set the format to desired timezone
            destDf.setTimeZone(TimeZone.getDefault());

            // format the date in destination timezone
            String destStr = destDf.format(mWinkDate);

            // finally convert it into date object
            Date dateInDestTZ = destDf.parse(destStr);
            Date dateNow = new Date();
            // The round trip through destDf gives back the same instant as mWinkDate, truncated to
            // whole seconds; with MINUTE_IN_MILLIS resolution, spans under a minute read as zero
            // minutes.
            relativeTime = DateUtils.getRelativeTimeSpanString(dateInDestTZ.getTime(), dateNow.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relativeTime;
    }

    public ProfileGridItem setProfile(Profile profile) {
        this.profile = profile;
        return this;
    }

    public ProfileGridItem setWinkMode(boolean winkMode, int viewType) {
        this.winkMode = winkMode;
        this.viewType = viewType;
        return this;
    }

    /**
     * Also used from unbindView. It clears both labels, asks ImageLoader to clear the avatar view
     * and nulls its drawable, so a recycled cell starts blank.
     */
    public void clearViewHolder(ViewHolder viewHolder) {
        super.unbindView(viewHolder);
        viewHolder.binding.userNameLabel.setText(null);
        viewHolder.binding.distanceLabel.setText(null);

        ImageLoader.with(viewHolder.binding.profileImage.getContext()).clear(viewHolder.binding.profileImage);
        viewHolder.binding.profileImage.setImageDrawable(null);
    }

    public void unbindView(RecyclerView.ViewHolder viewHolder) {
        clearViewHolder((ViewHolder) viewHolder);
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int getType() {
        return R.id.fastadapter_grid_item_id;
    }

    /**
     * Casts to the inner ViewHolder, which getViewHolder creates for this item type.
     */
    public void bindView(RecyclerView.ViewHolder viewHolder, List list) {
        bindViewHolder((ViewHolder) viewHolder, list);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_grid;
    }

    /**
     * Treats the numeric distance as metres and returns an empty string when the profile's
     * distance text is empty. Imperial: 50 m is 164 ft and shows < 300, 500 m shows 1640 feet, and
     * 5000 m shows 3 miles by integer division. Metric: 50 shows < 100 metres, 500 shows 500
     * metres, and 2500 shows 2 Km.
     */
    public String getDistanceText() {
        int numericDistance = getProfile().getNumericDistance();
        String distanceText = "";
        if (GaydarApp.useImperialUnits()) {
            // imperial
            if (!getProfile().getDistance().equals("")) {
                int numericFeet = (int) (numericDistance * 3.28084);
                if (numericFeet < 300) {
                    distanceText = "< 300 " + ContextData.getContext().getString(R.string.distance_feet);
                } else if (numericDistance < 1609) {
                    // The feet band ends at 1609 m, one mile, so readings from 300 ft up to about
                    // 5275 ft are shown in feet.
                    distanceText = numericFeet + " " + ContextData.getContext().getString(R.string.distance_feet);
                } else {
                    distanceText = (numericDistance / 1609) + " " + ContextData.getContext().getString(R.string.distance_miles);
                }
            }
        } else {
            // metric
            if (!getProfile().getDistance().contentEquals("")) {
                if (numericDistance < 100) {
                    distanceText = "< 100 " + ContextData.getContext().getString(R.string.distance_meters);
                } else if (numericDistance < 1000) {
                    distanceText = numericDistance + " " + ContextData.getContext().getString(R.string.distance_meters);
                } else {
                    distanceText = (numericDistance / 1000) + " Km";
                }
            }
        }
        return distanceText;
    }

    /**
     * Does nothing beyond the base bind when no profile was set. In wink mode, a non-empty seen
     * date takes priority over the wink date.
     */
    public void bindViewHolder(ViewHolder viewHolder, List list) {
        super.bindView(viewHolder, list);
        if (getProfile() != null) {
            boolean isWinkMode = isWinkMode();

            TextViewUtils.setText(getProfile().getProfileName(), viewHolder.binding.userNameLabel);
            if (isWinkMode) {
                viewHolder.binding.winkDateLabel.setVisibility(View.VISIBLE);
                viewHolder.binding.distanceLabel.setVisibility(View.GONE);
                if (!Utils.isEmpty(getProfile().getWinkSeenDate())) {
                    // Show the Seen date
                    AppLog.debug("bindView.getWinkSeenDate: %s", getProfile().getWinkSeenDate());
                    TextViewUtils.setTextOrHide(formatRelativeTime(getProfile().getWinkSeenDate()),
                            viewHolder.binding.winkDateLabel, false);
                } else {
                    // Show the WinkDate if not
                    AppLog.debug("bindView.getWinkDate: %s", getProfile().getWinkDate());
                    TextViewUtils.setTextOrHide(formatRelativeTime(getProfile().getWinkDate()),
                            viewHolder.binding.winkDateLabel, false);
                }
                // view type 7 marks fendazo without a seen date as new
                if (getViewType() == 7) {
                    // Checks for null rather than emptiness, so an empty seen date shows the wink
                    // date above but still hides the new icon.
                    if (getProfile().getWinkSeenDate() == null) {
                        viewHolder.binding.newIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.binding.newIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside wink mode, the new-icon and wink-date views are hidden, because a
                // recycled holder may have shown them.
                viewHolder.binding.newIcon.setVisibility(View.GONE);
                viewHolder.binding.winkDateLabel.setVisibility(View.GONE);
                viewHolder.binding.distanceLabel.setVisibility(View.VISIBLE);
                // Show if not in winkMode
                TextViewUtils.setTextOrHide(getDistanceText(), viewHolder.binding.distanceLabel, false);
            }
            viewHolder.setFavourite(getProfile().isFavourite());
            viewHolder.setOnline(getProfile().isOnline());
            viewHolder.setPublicAdult(getProfile().hasPublicAdultPictures());
            viewHolder.loadProfileImage(getProfile().getMainMediaId());
            // micro icon [+] - viewing my profile
            String profileUserId = GaydarApp.getUserProfileId();
            // The micro icon can appear only on the signed-in user's own card, and there only if
            // showMicroIcon allows it; an empty stored profile id hides it on every card.
            if (!Utils.isEmpty(profileUserId) && GaydarApp.getUserProfileId().equals(getProfile().getProfileId())) {
                viewHolder.setOwnProfile(GaydarApp.showMicroIcon());
            } else {
                viewHolder.binding.microIcon.setVisibility(View.GONE);
            }
        }
    }

    public Profile getProfile() {
        return profile;
    }

    public int getViewType() {
        return viewType;
    }

    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public boolean isWinkMode() {
        return winkMode;
    }

    /**
     * An inner class, so each holder keeps a reference to the item that created it; it sets the
     * icon visibility for one cell.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private UserCardBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = UserCardBinding.bind(view);
        }

        /**
         * Derives both the full image URL and its thumbnail from the same media id and lets
         * AvatarLoader load them, using the cell's progress bar.
         */
        private void loadProfileImage(String profileImageMediaId) {
            String profileImageUrl = MediaHelper.getImageUrl(profileImageMediaId);
            String thumbUrl = MediaHelper.getThumbnailUrl(profileImageMediaId);
            (new AvatarLoader(binding.profileImage, binding.loadingProgress)).loadAvatar(profileImageUrl, thumbUrl);
        }

        private void setOnline(boolean online) {
            if (online) {
                binding.onlineIcon.setVisibility(View.VISIBLE);
            } else {
                binding.onlineIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The adult badge needs both the app setting to allow adult content and the profile to
         * have such pictures; otherwise it is hidden.
         */
        private void setPublicAdult(boolean hasRemoteAdultPicture) {
            if (GaydarApp.showAdultContent()) {
                if (hasRemoteAdultPicture) {
                    binding.adultIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.adultIcon.setVisibility(View.GONE);
                }
            } else {
                binding.adultIcon.setVisibility(View.GONE);
            }
        }

        private void setFavourite(boolean favouriteProfile) {
            if (favouriteProfile) {
                binding.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                binding.favoriteIcon.setVisibility(View.GONE);
            }
        }

        private void setOwnProfile(boolean ownProfile) {
            if (ownProfile) {
                binding.microIcon.setVisibility(View.VISIBLE);
            } else {
                binding.microIcon.setVisibility(View.GONE);
            }
        }
    }
}
