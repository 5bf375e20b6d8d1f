/*
 * Shows UserMedia items as a drag-sortable grid and passes user actions to a MediaActionListener.
 * A long press vibrates and asks the listener to start a drag; each move swaps items in the list
 * and the view, and the drop is reported through onItemMoved. Taps report the item, and the delete
 * button goes through onItemSwiped to the listener; the list loses an item only when removeItem is
 * called. Each cell loads adult or regular image paths by the item's rating.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.AvatarLoader;
import co.uk.rennelia.gaydar.models.UserMedia;

import app.databinding.GalleryItemBinding;

import app.list.ItemTouchSelectionListener;
import app.list.MediaActionListener;
import app.list.TouchActions;

import logging.AppLog;

import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the user's media grid, supporting item moves and removal.
 */
public class MediaGridAdapter extends RecyclerView.Adapter implements TouchActions {

    /**
     * setItems copies into this list and getItems returns this same instance, so edits made
     * through it skip the notify calls.
     */
    private final List<UserMedia> items;
    private final MediaActionListener listener;

    public MediaGridAdapter(@NonNull final Context context, final MediaActionListener _listener) {
        super();
        items = new ArrayList<>();
        listener = _listener;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
        bindMedia((MediaViewHolder) holder, position);
    }

    public List<UserMedia> getItems() {
        return items;
    }

    public void swapItems(final int fromPosition, final int toPosition) {
        // Collections.swap exchanges just the two slots: moving 0 to 2 in [A, B, C] gives [C, B,
        // A], not [B, C, A].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void bindMedia(@NonNull final MediaViewHolder holder, final int position) {
        final UserMedia item = items.get(position);
        if (null != item) {
            // Listeners are set on every bind because a recycled holder may now show a different
            // item.
            holder.binding.galleryItemLayout.setOnLongClickListener(view -> onItemLongClick(holder, view));

            holder.binding.galleryItemLayout.setOnClickListener((view) -> {
                // Position is read at click time, since moves and removals shift items after
                // binding; with NO_POSITION the click is dropped.
                final int current = holder.getAdapterPosition();
                if (RecyclerView.NO_POSITION != current) {
                    MediaGridAdapter.this.onItemClick(current, items.get(current), view);
                }
            });

            // Rating 5 picks the adult paths and shows the marker; any other rating hides it,
            // which also resets a recycled cell.
            if (5 == item.getRating()) {
                holder.showMedia(item.getDisplayId(), true);
                holder.binding.adultPicture.setVisibility(View.VISIBLE);
            } else {
                holder.showMedia(item.getDisplayId(), false);
                holder.binding.adultPicture.setVisibility(View.GONE);
            }

            // No NO_POSITION check here; onItemSwiped rejects that and out-of-range positions.
            holder.binding.photoDeleteButton.setOnClickListener((view) -> MediaGridAdapter.this.onDismissClick(holder.getAdapterPosition(), view));
        }
    }

    private boolean onItemLongClick(@NonNull final MediaViewHolder holder, @NonNull final View view) {
        holder.vibrate(view.getContext());
        listener.onStartDrag(holder);
        return false;
    }

    private void onItemClick(final int position, @NonNull final UserMedia item, @NonNull final View view) {
        listener.onMediaClicked(position, item);
    }

    private void onDismissClick(final int position, @NonNull final View view) {
        this.onItemSwiped(position);
    }

    /**
     * Ignores NO_POSITION and out-of-range positions and redraws the whole list rather than
     * animating one removal.
     */
    public void removeItem(final int removePosition) {
        if (RecyclerView.NO_POSITION != removePosition && !items.isEmpty() && removePosition < items.size()) {
            items.remove(removePosition);
            notifyDataSetChanged();
            AppLog.log("removeItem: %s", removePosition);
        }
    }

    /**
     * Nothing is notified here, so the caller must refresh the adapter after loading.
     */
    public void setItems(@NonNull final List<UserMedia> _items) {
        items.clear();
        items.addAll(_items);
    }

    /**
     * Reports the item now stored at toPosition, after all swaps from onItemMove, so a drop needs
     * only a valid end position.
     */
    @Override
    public void onItemMoved(final int fromPosition, final int toPosition) {
        if (RecyclerView.NO_POSITION != toPosition && !items.isEmpty() && toPosition < items.size()) {
            listener.onMediaUpdated(fromPosition, toPosition, items.get(toPosition));
            AppLog.log("onDrop: %s - %s", fromPosition, toPosition);
        }
    }

    /**
     * Only reports the item; the list changes if removeItem is called later.
     */
    @Override
    public void onItemSwiped(final int removePosition) {
        if (RecyclerView.NO_POSITION != removePosition && !items.isEmpty() && removePosition < items.size()) {
            listener.onMediaDismissed(removePosition, items.get(removePosition));
            AppLog.log("onItemDismiss: %s", removePosition);
        }
    }

    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        swapItems(fromPosition, toPosition);
        AppLog.log("onItemMove: %s - %s", fromPosition, toPosition);
        return true;
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchSelectionListener {

        GalleryItemBinding binding;

        public MediaViewHolder(@NonNull final View itemView) {
            super(itemView);
            binding = GalleryItemBinding.bind(itemView);
        }

        /**
         * Both image paths come from MediaHelper for the given id and go to a fresh AvatarLoader
         * tied to this holder's image and progress views.
         */
        private void showMedia(final String kidName, final boolean isAdult) {
            String userImage;
            String retinaUserImage;
            if (isAdult) {
                userImage = MediaHelper.adultImagePath(kidName);
                retinaUserImage = MediaHelper.adultRetinaImagePath(kidName);
            } else {
                userImage = MediaHelper.imagePath(kidName);
                retinaUserImage = MediaHelper.retinaImagePath(kidName);
            }

            AvatarLoader avatarLoader = new AvatarLoader(binding.userImage, binding.loadingProgress);
            avatarLoader.loadAvatar(userImage, retinaUserImage);
        }

        /**
         * A 50 ms pulse; the service lookup can return null, which is skipped.
         */
        private void vibrate(@NonNull final Context context) {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (null != vibrator) {
                vibrator.vibrate(50);
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
