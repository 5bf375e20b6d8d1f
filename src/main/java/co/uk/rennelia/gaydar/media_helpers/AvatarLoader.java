/*
 * Loads an avatar over authenticated HTTP into one ImageView, showing a thumbnail first and an
 * optional ProgressBar that tracks the download. Each load call registers a progress listener with
 * GAGlideModule under the full-size URL, builds both requests with Bearer-header URLs, and removes
 * the listener and hides the bar when Glide reports success or failure. The Handler is shared by
 * the delayed show and hideProgress, which cancels a pending show so the bar cannot appear after
 * the image has arrived.
 */
package co.uk.rennelia.gaydar.media_helpers;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class AvatarLoader {

    private ImageView imageView;

    private ProgressBar progressBar;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this loader; that thread needs a Looper, normally the main one, because the posted show
     * changes a view.
     */
    private Handler handler = new Handler();

    public AvatarLoader(ImageView showImageView,ProgressBar progressBar) {
        this.imageView = showImageView;
        this.progressBar = progressBar;
    }

    /**
     * The token is read from GaydarApp each time a URL is built, so a changed key affects only
     * later requests; Connection: close asks the server not to keep the connection open.
     */
    private GlideUrl createAuthorizedUrl(String url) {
        return new GlideUrl(url,new LazyHeaders.Builder()
                .addHeader("Authorization","Bearer " + GaydarApp.getUserKey())
                .addHeader("Connection","close")
                .build());
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showProgressDelayed() {
        if(progressBar != null) {
            // A load that finishes within 500 ms never shows the bar, because hideProgress cancels
            // this post.
            handler.postDelayed(() -> showProgressBar(),500);
        }
    }

    private void hideProgress() {
        handler.removeCallbacksAndMessages(null);
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressIfPresent() {
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void loadAvatar(String url,String thumbUrl) {
        // Both URLs must be non-empty; otherwise nothing loads and the view keeps its current
        // image.
        if(Utils.isEmpty(url) || Utils.isEmpty(thumbUrl)) {
            return;
        }

        showProgressIfPresent();

        // The key is the full-size URL string, and GAGlideModule matches it against the request
        // URL's string form, so progress arrives only when the two are identical.
        GAGlideModule.registerProgressListener(url,new GAGlideModule.ProgressListener() {
            @Override
            public float getUpdateThreshold() {
                return 1F;
            }

            @Override
            public void onProgress(long bytesRead,long expectedLength) {
                // isShown skips updates while the bar is hidden, and a zero length is skipped to
                // avoid dividing by zero; for example 512 of 2048 bytes gives 51200 / 2048 = 25
                // percent.
                if(progressBar != null && progressBar.isShown() && expectedLength != 0) {
                    int percent = (int) ((bytesRead * 100L) / expectedLength);
                    progressBar.setProgress(percent);
                }
            }
        });

        GlideRequest thumbnail = ImageLoader.with(imageView.getContext()).load(createAuthorizedUrl(thumbUrl));

        // The full-size result replaces the thumbnail when ready; dontAnimate skips the crossfade,
        // the user icon covers both the wait and a failure, and AUTOMATIC lets Glide choose what
        // to store on disk.
        ImageLoader.with(imageView.getContext()).load(createAuthorizedUrl(url))
                .thumbnail(thumbnail)
                .dontAnimate()
                .error(R.drawable.ic_user_g
                )
                .placeholder(R.drawable.ic_user_g
                        )
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC
                )
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e,
                            Object model,
                            Target target,
                            boolean isFirstResource
                    ) {
                        // Removing the listener on both outcomes keeps the static map from holding
                        // it after the request ends; returning false lets Glide still apply the
                        // error drawable.
                        GAGlideModule.removeProgressListener(url);

                        hideProgress();

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Object resource,
                            Object model,
                            Target target,
                            DataSource dataSource,
                            boolean isFirstResource
                    ) {
                        GAGlideModule.removeProgressListener(url);

                        hideProgress();

                        return false;
                    }
                })
                .into(imageView);
    }

        /**
         * Same flow as loadAvatar, except the bar appears only after 500 ms, there is no
         * placeholder, dontTransform skips resizing transformations, and ALL caches both fetched
         * data and decoded result.
         */
        public void loadAvatarDelayed(String url,String thumbUrl) {
        if(Utils.isEmpty(url) || Utils.isEmpty(thumbUrl)) {
            return;
        }

        showProgressDelayed();

        GAGlideModule.registerProgressListener(url,new GAGlideModule.ProgressListener() {
            @Override
            public float getUpdateThreshold() {
                return 1F;
            }

            @Override
            public void onProgress(long bytesRead,long expectedLength) {
                if(progressBar != null && progressBar.isShown() && expectedLength != 0) {
                    int percent = (int) ((bytesRead * 100L) / expectedLength);
                    progressBar.setProgress(percent);
                }
            }
        });

        GlideRequest thumbnail = ImageLoader.with(imageView.getContext()).load(createAuthorizedUrl(thumbUrl));

        ImageLoader.with(imageView.getContext()).load(createAuthorizedUrl(url))
                .thumbnail(thumbnail)
                .dontTransform()
                 .error(R.drawable.ic_user_g
                 )
                .diskCacheStrategy(DiskCacheStrategy.ALL
                 )
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e,
                            Object model,
                            Target target,
                            boolean isFirstResource
                    ) {
                        GAGlideModule.removeProgressListener(url);

                        hideProgress();

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Object resource,
                            Object model,
                            Target target,
                            DataSource dataSource,
                            boolean isFirstResource
                    ) {
                        GAGlideModule.removeProgressListener(url);

                        hideProgress();

                        return false;
                    }
                })
                .into(imageView);
    }
}
