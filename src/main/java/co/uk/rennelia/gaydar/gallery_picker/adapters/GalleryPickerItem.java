/*
 * Represents one media entry in a FastAdapter picker list, keyed by a media key. On each bind it
 * builds gallery thumbnail and full-size URLs from the key and attaches the current access token
 * to both requests. It then loads them through the app's ImageLoader into the row's icon. The
 * adapter's selection state for the item shows or hides the selected mark. The ViewHolder binds
 * its views with ButterKnife when it is created.
 */
package co.uk.rennelia.gaydar.gallery_picker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import com.mikepenz.fastadapter.items.AbstractItem;

public class GalleryPickerItem extends AbstractItem<GalleryPickerItem, GalleryPickerItem.ViewHolder> {

    private String mediaKey;

    public GalleryPickerItem(int position, String mediaKey) {
        this.mediaKey = mediaKey;
    }

    /**
     * Builds a GlideUrl with a LazyHeaders holding an Authorization value of "Bearer " plus the
     * app's access token, and a Connection value of close; the token is read on each call, so
     * every bind uses whichever token is current.
     */
    private GlideUrl createAuthorizedUrl(String entry) {

        return new GlideUrl(entry, new LazyHeaders
                .Builder()
                .a("Authorization", "Bearer " + GaydarApp.getAccessToken())
                .a("Connection", "close")
                .build());

    }

    @Override
    public void bindView(GalleryPickerItem.ViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        //get the context
        Context ctx = holder.itemView.getContext();

        String previewThumb = MediaHelper.getGalleryThumbUrl(mediaKey);
        String previewFull = MediaHelper.getGalleryFullUrl(mediaKey);
        // The full-size request is only built here and handed to the thumbnail request below as
        // its thumbnail, so both loads target the same icon view.
        GlideRequest<Drawable> fullSizeImage = ImageLoader
                .with(ctx)
                .load(createAuthorizedUrl(previewFull));

        ImageLoader
                .with(ctx)
                .load(createAuthorizedUrl(previewThumb))
                .thumbnail(fullSizeImage)
                .d1()
                .k(2131231087)
                .diskCacheStrategy(DiskCacheStrategy.a)
                .into(holder.ivAppIcon);

        // Selection comes from the adapter's item state, and holders are reused, so the mark is
        // set both ways on every bind.
        if (isSelected()) {
            holder.ivIconSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivIconSelected.setVisibility(View.GONE);
        }

    }

    public String getMediaKey() {
        return mediaKey;
    }

    @Override
    public GalleryPickerItem.ViewHolder getViewHolder(View v) {
        return new GalleryPickerItem.ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.fastadapter_gallery_picker_item_id;
    }

    @Override
    public int getLayoutRes() {
        return 2131558535;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAppIcon)
        protected ImageView ivAppIcon;
        @BindView(R.id.ivIconSelected)
        protected ImageView ivIconSelected;

        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.rootView = view;
        }

    }

}
