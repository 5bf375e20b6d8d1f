package app.gallery3;

import imaging.ImageLoader;
import imaging.ImageRequestBuilder;
import imaging.MediaPathHelper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.AppIconItemBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;

import java.util.List;

import x5.g_2;
import x5.j_2;

/**
 * One gallery picker entry. It binds the item_gallery_image layout through GalleryImageViewHolder
 * and keeps the path the image and thumbnail URLs are built from.
 */
public class GalleryImageItem extends mf.a_2 {
    private String imagePath;
    private int imageId;

    public GalleryImageItem(int imageid, String imagePath) {
        this.imageId = imageid;
        this.imagePath = imagePath;
    }

    /**
     * The full image and the thumbnail both use this builder, so both requests carry the same
     * Bearer header with the user key and Connection: close.
     */
    private g_2 buildAuthRequest(String url) {
        return new g_2(
                url,
                new j_2.a_2()
                        .a("Authorization", "Bearer " + GaydarApp.getUserKey())
                        .a("Connection", "close")
                        .c());
    }

    @Override
    public int getType() {
        return R.id.fastadapter_gallery_picker_item_id;
    }

    @Override
    public void l(RecyclerView.ViewHolder holder, List list) {
        GalleryImageViewHolder vh = (GalleryImageViewHolder) holder;
        bindImage(vh, list);
    }

    @Override
    public int r() {
        return R.layout.item_gallery_image;
    }

    public void bindImage(GalleryImageViewHolder imageViewHolder, List list) {
        super.l(imageViewHolder, list);

        Context ctx = imageViewHolder.itemView.getContext();

        // Both URLs come from the same stored imagePath; only MediaPathHelper's derivation
        // differs.
        String imagePathUrl = MediaPathHelper.getImageUrl(imagePath);

        String thumbUrl = MediaPathHelper.getThumbnailUrl(imagePath);

        ImageRequestBuilder thumbnailRequest = ImageLoader.with(ctx)
                .L(buildAuthRequest(thumbUrl));

        ImageLoader.with(ctx)
                .L(buildAuthRequest(imagePathUrl))
                .K0(thumbnailRequest)
                .W0()
                .k(R.drawable.ic_image_error)
                .h(t5.a_2.a)
                .z0(imageViewHolder.binding.appIcon);

        // Holders are reused by RecyclerView, so visibility is set in both branches; otherwise a
        // recycled view would keep the previous item's marker.
        if (j()) {
            imageViewHolder.binding.iconSelected.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.binding.iconSelected.setVisibility(View.GONE);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public GalleryImageViewHolder s(View view) {
        return new GalleryImageViewHolder(view);
    }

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
