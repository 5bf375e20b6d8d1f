/*
 * Represents one gallery image in a FastAdapter list. FastAdapter creates the holder through
 * getViewHolder, and bindView fills it. The full image and a thumbnail are fetched through the
 * Glide-based ImageLoader, each with a bearer authorization header, and the thumbnail shows until
 * the full image arrives. A marker is shown or hidden from the item's selected state.
 */
package app.gallery3;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.AppIconItemBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;

import java.util.List;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mikepenz.fastadapter.items.AbstractItem;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class GalleryImageItem extends AbstractItem<GalleryImageItem.GalleryImageViewHolder> {
    private String imagePath;
    private int imageId;

    public GalleryImageItem(int imageid, String imagePath) {
        this.imageId = imageid;
        this.imagePath = imagePath;
    }

    /**
     * Adds the user key as a Bearer token and asks the server to close the connection after the
     * response. The key is read when the item is bound, so each bind uses the current key.
     */
    private GlideUrl buildAuthRequest(String url) {
        return new GlideUrl(
                url,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + GaydarApp.getUserKey())
                        .addHeader("Connection", "close")
                        .build());
    }

    /**
     * Item type id that FastAdapter uses to tell this item apart from other item kinds in the same
     * list.
     */
    @Override
    public int getType() {
        return R.id.fastadapter_gallery_picker_item_id;
    }

    /**
     * Delegates to bindImage, which also runs the base binding so the selection state is applied.
     */
    @Override
    public void bindView(GalleryImageViewHolder holder, List list) {
        GalleryImageViewHolder vh = (GalleryImageViewHolder) holder;
        bindImage(vh, list);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_gallery_image;
    }

    public void bindImage(GalleryImageViewHolder imageViewHolder, List list) {
        super.bindView(imageViewHolder, list);

        Context ctx = imageViewHolder.itemView.getContext();

        String imagePathUrl = MediaHelper.getImageUrl(imagePath);

        String thumbUrl = MediaHelper.getThumbnailUrl(imagePath);

        GlideRequest<Drawable> thumbnailRequest = ImageLoader.with(ctx)
                .load(buildAuthRequest(thumbUrl));

        // Both requests carry the auth header. A failed load shows the error drawable, and ALL
        // caches both original and transformed data on disk.
        ImageLoader.with(ctx)
                .load(buildAuthRequest(imagePathUrl))
                .thumbnail(thumbnailRequest)
                .centerCrop()
                .error(R.drawable.ic_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageViewHolder.binding.appIcon);

        // Visibility is set on every bind because holders are recycled and may still show the
        // previous item's marker.
        if (isSelected()) {
            imageViewHolder.binding.iconSelected.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.binding.iconSelected.setVisibility(View.GONE);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public GalleryImageViewHolder getViewHolder(View view) {
        return new GalleryImageViewHolder(view);
    }

    /**
     * Binds the layout once per holder, so each bind reaches the image and marker views without
     * looking them up again.
     */
    protected static class GalleryImageViewHolder extends RecyclerView.ViewHolder {
        protected AppIconItemBinding binding;
        protected View rootView;

        public GalleryImageViewHolder(View itemView) {
            super(itemView);
            binding = AppIconItemBinding.bind(itemView);
            rootView = itemView;
        }
    }
}
