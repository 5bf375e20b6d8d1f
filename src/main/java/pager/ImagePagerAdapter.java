/*
 * A ViewPager adapter that builds each page in code: a FrameLayout holding a zoomable PhotoView
 * under a centred spinner, filled through AvatarLoader. instantiateItem uses showsFullSize to pick
 * the full-size or the regular file and URL for the media id, and destroyItem clears the load on
 * the PhotoView. A touch listener turns short taps on the left or right half into previous or next
 * picture requests to the activity. release empties the adapter, after which getCount is 0 and
 * destroyItem skips clearing.
 */
package pager;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.media_helpers.AvatarLoader;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.models.UserMedia;

/**
 * Pages of full-screen, zoomable pictures. The own pictures (from the gallery, or of the own
 * profile) load in full size; another user's adult picture does so only when the user's features
 * include adult pictures, otherwise it keeps the picture the profile shows.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /** A tap moves less than this many pixels between down and up. */
    private static final int TAP_SLOP = 75;

    /**
     * Non-final so release can drop it. destroyItem and the tap handler both read it and do
     * nothing with it once it is null.
     */
    private Activity activity;
    private List images;
    private final String userId;
    private final boolean fromGallery;
    /**
     * One field shared by all pages: the x of the last ACTION_DOWN on any picture.
     */
    private float touchDownX;

    public ImagePagerAdapter(Activity activity, List images, String userId, boolean fromGallery) {
        this.activity = activity;
        this.images = images;
        this.userId = userId;
        this.fromGallery = fromGallery;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(photoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(container.getContext());
        page.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.addView(page);

        // A position past the list, a null list after release, or an item that is not UserMedia
        // leaves the page empty with its spinner hidden.
        Object item = images != null && position < images.size() ? images.get(position) : null;
        if (item instanceof UserMedia) {
            UserMedia media = (UserMedia) item;
            String id = media.getDisplayId();
            AvatarLoader loader = new AvatarLoader(photoView, progressBar);
            if (showsFullSize(media)) {
                loader.loadAvatar(MediaHelper.getFullFileName(id), MediaHelper.getFullUrl(id));
            } else {
                loader.loadAvatar(MediaHelper.getFileName(id), MediaHelper.getUrl(id));
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        photoView.setOnTouchListener(this::onPictureTouch);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        // ImageLoader.with needs the activity, so the clear is skipped once release has dropped it
        // or the activity is destroyed. Child 0 is the PhotoView, which instantiateItem adds
        // first.
        if (activity != null && !activity.isDestroyed() && page instanceof ViewGroup
                && ((ViewGroup) page).getChildCount() > 0) {
            ImageLoader.with(activity).clear(((ViewGroup) page).getChildAt(0));
        }
        container.removeView(page);
    }

    /** Drops the activity and the pictures; the pager shows nothing afterwards. */
    public void release() {
        activity = null;
        images = null;
        notifyDataSetChanged();
    }

    private boolean showsFullSize(UserMedia media) {
        // Own pictures are those from the gallery, or those whose userId equals
        // GaydarApp.getUserStatus(). A non-adult picture always loads in full size.
        boolean own = fromGallery || (userId != null && userId.equals(GaydarApp.getUserStatus()));
        return own || !media.isAdultMedia() || GaydarApp.getUserFeatures().haveAdultPictures();
    }

    private boolean onPictureTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - touchDownX) <= TAP_SLOP
                && activity instanceof PagerActionListener) {
            // Taps up to width/2 go back. For example, on a 1080 px view, lifting at x=360 after
            // pressing at x=300 moves 60 px, which is within TAP_SLOP, and 360 is at most 540, so
            // it shows the previous picture.
            if (event.getX() <= view.getWidth() / 2f) {
                ((PagerActionListener) activity).showPreviousImage();
            } else {
                ((PagerActionListener) activity).showNextImage();
            }
        }
        // The picture keeps the touch for zooming and panning.
        return false;
    }
}
