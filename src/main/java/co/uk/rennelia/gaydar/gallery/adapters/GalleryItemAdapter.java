/*
 * Feeds a list of UserMedia into a RecyclerView gallery and turns row gestures into
 * GalleryItemListener calls. Tapping a row reports the selection, a long press vibrates and asks
 * the listener to start a drag, drag steps swap entries in place through onItemMove, and onDrop
 * reports the final move. Tapping the delete icon only asks the listener to delete; the entry
 * stays in the list until removeItem is called. One list backs binding, dragging and removal, and
 * setItems replaces its contents without notifying the view.
 */
package co.uk.rennelia.gaydar.gallery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.media_helpers.MediaImageLoader;
import co.uk.rennelia.gaydar.models.UserMedia;

import logging.Logger;

import itemtouch.GalleryItemListener;
import itemtouch.ItemTouchAdapter;
import itemtouch.ItemTouchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryItemAdapter extends RecyclerView.Adapter<GalleryItemAdapter.ItemViewHolder> implements ItemTouchAdapter {

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        @BindView(R.id.rl_gallery_item)
        protected RelativeLayout rl_gallery_item;
        @BindView(R.id.iv_user_image)
        protected ImageView iv_user_image;
        @BindView(R.id.iv_adult_picture)
        protected ImageView iv_adult_picture;
        @BindView(R.id.iv_photo_delete)
        protected ImageView iv_photo_delete;
        @BindView(R.id.pb_loading)
        protected ProgressBar pb_loading;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the row picked up for dragging; onItemClear resets it to colour 0,
            // which is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

        private void vibrate(Context context) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Vibrates for 50 milliseconds; with no vibrator service the call is skipped
                // rather than failing.
                vibrator.vibrate(50);
            }
        }

        /**
         * Chooses blurred or normal URLs for the same media key and hands both to a new loader
         * with this row's spinner, so each bind starts a fresh load.
         */
        private void bindThumbnail(String mediaKey, boolean isVidLock) {
            String imageUrl;
            String thumbUrl;

            if (isVidLock) {
                imageUrl = MediaHelper.getBlurredImageUrl(mediaKey);
                thumbUrl = MediaHelper.getBlurredThumbUrl(mediaKey);
            } else {
                imageUrl = MediaHelper.getImageUrl(mediaKey);
                thumbUrl = MediaHelper.getThumbUrl(mediaKey);
            }

            MediaImageLoader loader = new MediaImageLoader(iv_user_image, pb_loading);
            loader.load(imageUrl, thumbUrl);
        }
    }

    /**
     * Backing list for every position the adapter reports; getItems returns it directly, so
     * outside edits change rows without a notify.
     */
    private final List<UserMedia> items = new ArrayList<>();
    private final GalleryItemListener listener;

    public GalleryItemAdapter(Context context, GalleryItemListener listener) {
        this.listener = listener;
    }

    public void swapItems(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The guard drops stale or unset positions: with three items, position 3 or NO_POSITION
        // returns without calling the listener.
        if (position == RecyclerView.NO_POSITION || items.isEmpty() || position >= items.size()) {
            return;
        }

        // Nothing is removed here; the listener decides, and removeItem does the removal.
        listener.onDeleteClicked(position, items.get(position));
        Logger.debug("onItemDismiss: %s", position);
    }

    /* ItemTouchAdapter */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // After the swap, the entry from fromPosition sits at toPosition; returning true accepts
        // the move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        Logger.debug("onItemMove: %s - %s", fromPosition, toPosition);
        return true;
    }

    @Override
    public void onDrop(int fromPosition, int toPosition) {
        // Same bounds rule as onItemDismiss, applied to the target slot; the listener gets the
        // entry currently at that slot along with both positions.
        if (toPosition == RecyclerView.NO_POSITION || items.isEmpty() || toPosition >= items.size()) {
            return;
        }

        listener.onMediaReordered(fromPosition, toPosition, items.get(toPosition));
        Logger.debug("onDrop: %s - %s", fromPosition, toPosition);
    }

    private boolean onItemLongPress(ItemViewHolder holder, View view) {
        holder.vibrate(view.getContext());
        listener.startDrag(holder);
        return false;
    }

    private void onItemClick(int position, UserMedia media, View view) {
        listener.onMediaSelected(position, media);
    }

    /**
     * Delete taps go through onItemDismiss, so they get its position guard and its listener call.
     */
    private void onDeleteClick(int position, View view) {
        onItemDismiss(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<UserMedia> getItems() {
        return items;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The click and delete handlers read the holder's current position when tapped.
        final UserMedia media = items.get(position);
        if(media != null) {
            holder.rl_gallery_item.setOnLongClickListener(view -> onItemLongPress(holder, view));
            holder.rl_gallery_item.setOnClickListener(view -> {
                // Reads the live position at tap time, so a row moved by dragging reports where it
                // is now, not where it was bound.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(pos, items.get(pos), view);
                }
            });

            // media of type 5 gets the blurred urls and the adult badge
            if (media.getType() == 5) {
                holder.bindThumbnail(media.getMediaKey(), true);
                holder.iv_adult_picture.setVisibility(View.VISIBLE);
            } else {
                holder.bindThumbnail(media.getMediaKey(), false);
                holder.iv_adult_picture.setVisibility(View.GONE);
            }

            // getAdapterPosition may return NO_POSITION here; the guard in onItemDismiss absorbs
            // that.
            holder.iv_photo_delete.setOnClickListener(view -> onDeleteClick(holder.getAdapterPosition(), view));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131558534, viewGroup, false);
        return new ItemViewHolder(v);
    }

    public void removeItem(int position) {
        // An out-of-range or NO_POSITION index is ignored, so a late delete after the list shrank
        // removes nothing.
        if (position == RecyclerView.NO_POSITION || items.isEmpty() || position >= items.size()) {
            return;
        }

        items.remove(position);
        // A full refresh rebinds every row against the shorter list.
        notifyDataSetChanged();

        Logger.debug("removeItem: %s", position);
    }

    /**
     * Copies the given elements into the existing list instead of keeping the caller's list; no
     * notify is sent, so the caller must refresh the view.
     */
    public void setItems(List<UserMedia> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
