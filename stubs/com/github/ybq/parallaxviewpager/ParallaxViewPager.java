// Small working replacement for ParallaxViewPager (com.github.ybq:ParallaxViewPager), used because no
// registry here serves that library. Written from the app's calls, which are all ViewPager calls
// (adapter, current item, page-change listener, touch listener): a ViewPager whose pages slide
// with a parallax effect (the page leaving moves at half speed under the one coming in).
package com.github.ybq.parallaxviewpager;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, (page, position) -> {
            if (position > -1 && position < 0) page.setTranslationX(-position * page.getWidth() / 2f);
            else page.setTranslationX(0f);
        });
    }
}
