/*
 * A ViewPager adapter that builds one centre-cropped ImageView per page on demand and removes it
 * when the pager discards that page; each page's view is also its key object.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the membership screen's slider: one full-size image per drawable id in the list.
 */
public class SliderAdapter extends PagerAdapter {

    private final Context context;
    /**
     * A raw list whose elements must be Integer drawable resource ids; null counts as no pages.
     */
    private final List images;

    public SliderAdapter(Context context, List images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Any element that is not an Integer fails here with a ClassCastException.
        imageView.setImageResource((Integer) images.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
