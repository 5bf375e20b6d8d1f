package co.uk.rennelia.gaydar.media_helpers;

import android.content.Context;
import android.graphics.Point;

import co.uk.rennelia.gaydar.R;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import eg.a_2;

import fg.b_2;

import java.util.HashSet;
import java.util.Set;

import lg.d_2;

class GifSizeFilter extends a_2 {

    private int maxWidth;

    private int maxHeight;

    private int maxSize;

    GifSizeFilter(int maxWidth, int maxHeight, int maxSizeInBytes) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> a() {
        // Only GIFs are offered to this filter.
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public b_2 b(Context context, Item item) {
        if (!c(context, item)) {
            // Null means the item is not rejected.
            return null;
        }

        Point size = d_2.a(context.getContentResolver(), item.c());
        // Width and height are minimums here: a GIF narrower or shorter than them is rejected, as
        // is one larger than maxSize bytes.
        if (size.x < maxWidth || size.y < maxHeight || item.i > maxSize) {
            return new b_2(1, context.getString(R.string.error_gif, maxWidth, String.valueOf(d_2.d(maxSize))));
        }

        return null;
    }
}
