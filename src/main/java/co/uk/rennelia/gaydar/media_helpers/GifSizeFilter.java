/*
 * Picker filter that checks only GIFs: returning null accepts an item, and an IncapableCause with
 * an error message rejects it.
 */
package co.uk.rennelia.gaydar.media_helpers;

import android.content.Context;
import android.graphics.Point;

import co.uk.rennelia.gaydar.R;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

class GifSizeFilter extends Filter {

    private int maxWidth;

    private int maxHeight;

    private int maxSize;

    GifSizeFilter(int maxWidth, int maxHeight, int maxSizeInBytes) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        // A new set holding only GIF is built on each call, so other image types skip the checks
        // below.
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // With PickerLauncher's limits of 320, 320 and 5 * 1024 * 1024 = 5242880 bytes, a GIF 300
        // pixels wide or one of 6 MB is rejected, while a 400 by 400 GIF of 1 MB passes.
        if (size.x < maxWidth || size.y < maxHeight || item.size > maxSize) {
            return new IncapableCause(1, context.getString(R.string.error_gif, maxWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }

        return null;
    }
}
