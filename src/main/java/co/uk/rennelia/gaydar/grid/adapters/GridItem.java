/*
 * Represents one profile cell in a FastAdapter grid. bindView fills the cell from the attached
 * Profile: the name, then either a relative wink time or a formatted distance depending on the
 * wink flag, then the favourite, online, adult and micro-profile markers and the picture.
 * setProfile and setWinkState must be called before the item is bound, since bindView reads both.
 * unbindView clears texts and cancels the picture load, so a reused holder does not receive a late
 * image from its previous profile.
 */
package co.uk.rennelia.gaydar.grid.adapters;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.media_helpers.MediaImageLoader;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.utils.TextViewUtils;
import co.uk.rennelia.gaydar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import session.SessionManager;

import com.mikepenz.fastadapter.items.AbstractItem;

public class GridItem extends AbstractItem<GridItem, GridItem.ViewHolder> {

    /**
     * When this is null, bindView skips all binding.
     */
    private Profile profile;
    private boolean wink = false;
    /**
     * Only the value 7 is checked, to decide whether a wink cell shows the new marker.
     */
    private int mode = 0;

    /**
     * Turns a timestamp of the form yyyy-MM-ddTHH:mm:ss into a relative span against the device
     * clock. The first parse and reformat keep the wall-clock digits and drop the T. The second
     * parse reads those digits as UTC, giving the instant. The local format-and-parse round trip
     * returns the same instant. The span uses minute resolution and abbreviated units. Any
     * failure, including a null input, is caught and yields an empty string, so the cell shows no
     * date.
     */
    private String formatWinkDate(String winkDateString) {
        String strDate = "";

        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newDate = newFormat.format(oldFormat.parse(winkDateString));

            //GMTDate to local Date
            SimpleDateFormat convertedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            convertedDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date GMTDate = convertedDateFormat.parse(newDate);//convert date to gmtDateformat

            SimpleDateFormat dateFormatLocal = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            dateFormatLocal.setTimeZone(TimeZone.getDefault());
            String dateConvert = dateFormatLocal.format(GMTDate);
            Date ConvertedDate = dateFormatLocal.parse(dateConvert);

            Date currentTime = new Date();

            strDate = DateUtils.getRelativeTimeSpanString(ConvertedDate.getTime(),
                    currentTime.getTime(), DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * Calculates the proper distance string
     *
     * @return Distance string or ""
     */
    public String formatDistance() {
        // The large-value branches divide by 1609 or 1000 with integer division, so the distance
        // is handled as metres and fractions are dropped: 3500 gives 2 in imperial mode and 3 in
        // metric mode.
        int distance = getProfile().getDistance();
        String result = "";
        if (GaydarApp.isImperialUnits()) {
            // An empty location yields an empty result in both modes. In imperial mode, values
            // from 300 to 1608 print as the raw number with the same unit text as the under-300
            // case.
            if (!getProfile().getLocation().equals("")) {
                if (distance < 300) {
                    result = "< 300 " + SessionManager.getContext().getString(2131886293);
                } else if (distance < 1609) {
                    result = distance + " " + SessionManager.getContext().getString(2131886293);
                } else {
                    result = (distance / 1609) + " " + SessionManager.getContext().getString(2131886295);
                }
            }
        } else {
            if (!getProfile().getLocation().contentEquals("")) {
                if (distance < 100) {
                    // Below 100 the exact value is replaced by a floor text, and 100 to 999 prints
                    // the raw number. From 1000 the kilometre count uses a literal unit instead of
                    // a string resource.
                    result = "< 100 " + SessionManager.getContext().getString(2131886294); //check if anbody is closer than 100 m
                } else if (distance < 1000) {
                    result = distance + " " + SessionManager.getContext().getString(2131886294);
                } else {
                    result = (distance / 1000) + " Km";
                }
            }
        }

        return result;
    }

    /**
     * binds the data of this item onto the viewHolder
     */
    @Override
    public void bindView(GridItem.ViewHolder viewHolder, List<Object> payloads) {
        //call super so the selection is already handled for you
        super.bindView(viewHolder, payloads);

        // init profile
        Profile profile = getProfile();
        if (profile != null) {
            // bind data
            TextViewUtils.setText(profile.getUserName(), viewHolder.userName);
            // Wink mode shows the relative date and hides the distance; any other mode does the
            // reverse.
            if (isWink()) {
                viewHolder.winkDate.setVisibility(View.VISIBLE);
                viewHolder.distance.setVisibility(View.GONE);

                // -- display wink date in case a user has winked a user --
                TextViewUtils.bindText(formatWinkDate(profile.getWinkDate()), viewHolder.winkDate, false);

                // The new-wink marker is decided only in mode 7: it shows while the profile has no
                // wink read date and hides once it has one. Other wink modes leave it unchanged
                // here.
                if (getMode() == 7) {
                    //check if it's a new wink
                    if (profile.getWinkReadDate() == null) {
                        viewHolder.iconNew.setVisibility(View.VISIBLE); //set visible for new fendazo
                    } else {
                        viewHolder.iconNew.setVisibility(View.GONE); //disappear if not a new wink
                    }
                }
            } else {
                // Non-wink cells always hide the new marker, so a holder reused from a wink cell
                // does not carry it over.
                viewHolder.iconNew.setVisibility(View.GONE);
                viewHolder.winkDate.setVisibility(View.GONE);
                viewHolder.distance.setVisibility(View.VISIBLE);

                // -- display distance in any other case --
                TextViewUtils.bindText(formatDistance(), viewHolder.distance, false);
            }

            viewHolder.setFavorite(profile.isFavorite());
            viewHolder.setOnline(profile.isOnline());
            viewHolder.setIconAdult(profile.isAdult());
            viewHolder.loadImage(profile.getPicture());

            // The micro icon applies only to the profile whose id equals the app's stored micro
            // profile id, and then only when the app has that icon enabled; every other cell hides
            // it.
            if (!Utils.isEmpty(GaydarApp.getMicroProfileId())
                    && GaydarApp.getMicroProfileId().equals(profile.getProfileId())) {
                viewHolder.setIconMicro(GaydarApp.isMicroIconEnabled());
            } else {
                viewHolder.iconMicro.setVisibility(View.GONE);
            }
        }
    }

    public Profile getProfile() {
        return profile;
    }

    public int getMode() {
        return mode;
    }

    /**
     * ViewHolder for our Item
     */
    @Override
    public GridItem.ViewHolder getViewHolder(View view) {
        return new GridItem.ViewHolder(view);
    }

    public boolean isWink() {
        return wink;
    }

    /**
     * set the Profile
     *
     * @param profile
     * @return this
     */
    public GridItem setProfile(Profile profile) {
        this.profile = profile;
        return this;
    }

    /**
     * Sets both the wink flag and the mode read by bindView, returning this so calls chain after
     * setProfile.
     */
    public GridItem setWinkState(boolean isWink, int mode) {
        this.wink = isWink;
        this.mode = mode;
        return this;
    }

    /**
     * This method overrides the unbindView of the FastAdapter and will be called before the ViewHolder gets recycled.
     * This is IMPORTANT here, because we need to clear the Image loading for GlideLoader in this case to avoid loading mixes
     *
     * @param holder
     */
    @Override
    public void unbindView(GridItem.ViewHolder holder) {
        super.unbindView(holder);

        // Only the name and distance texts are cleared. Any pending load into imgUser is cleared
        // through ImageLoader before the drawable is removed.
        holder.userName.setText(null);
        holder.distance.setText(null);

        //cancel the image loading if we drop the view
        ImageLoader.with(holder.imgUser.getContext()).clear(holder.imgUser);
        holder.imgUser.setImageDrawable(null);
    }


    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    @Override
    public int getType() {
        return R.id.fastadapter_grid_item_id;
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    @Override
    public int getLayoutRes() {
        return 2131558536;
    }


    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * our ViewHolder
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.userInfo)
        protected LinearLayout userInfo;
        @BindView(R.id.userImageHolder)
        protected ImageView imgUser;
        @BindView(R.id.pb_loading)
        protected ProgressBar pb_loading;
        @BindView(R.id.online)
        protected ImageView online;
        @BindView(R.id.favorite)
        protected ImageView favorite;
        @BindView(R.id.iconAdult)
        protected ImageView iconAdult;
        @BindView(R.id.iconMicro)
        protected ImageView iconMicro;
        @BindView(R.id.iconNew)
        protected ImageView iconNew;
        @BindView(R.id.userName)
        protected TextView userName;
        @BindView(R.id.winkDate)
        protected TextView winkDate;
        @BindView(R.id.distance)
        protected TextView distance;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Builds thumbnail and full-size URLs from the picture key and hands both, with the
         * spinner, to a new MediaImageLoader on every bind.
         */
        private void loadImage(String picture) {
            String thumbnail = MediaHelper.getProfileThumbUrl(picture);
            String full = MediaHelper.getProfileFullUrl(picture);

            //load image
            new MediaImageLoader(this.imgUser, this.pb_loading)
                    .load(thumbnail, full);
        }

        private void setOnline(boolean _bool) {
            if (_bool && this.online != null) {
                this.online.setVisibility(View.VISIBLE);
            } else if (this.online != null) {
                this.online.setVisibility(View.GONE);
            }
        }

        /**
         * The adult marker shows only when the app-wide adult content setting is on and the
         * profile is adult; otherwise it is hidden.
         */
        private void setIconAdult(boolean _bool) {
            if (this.iconAdult != null) {
                if (GaydarApp.isAdultContentEnabled()) {
                    if (_bool) {
                        this.iconAdult.setVisibility(View.VISIBLE);
                    } else {
                        this.iconAdult.setVisibility(View.GONE);
                    }
                } else {
                    this.iconAdult.setVisibility(View.GONE);
                }
            }
        }

        private void setFavorite(boolean _bool) {
            if (_bool && this.favorite != null) {
                this.favorite.setVisibility(View.VISIBLE);
            } else if (this.favorite != null) {
                this.favorite.setVisibility(View.GONE);
            }
        }

        private void setIconMicro(boolean _bool) {
            if (_bool && this.iconMicro != null) {
                this.iconMicro.setVisibility(View.VISIBLE);
            } else if (this.iconMicro != null) {
                this.iconMicro.setVisibility(View.GONE);
            }
        }
    }
}
