/*
 * A Glide bitmap transformation that redraws the source bitmap at its own size as a rounded
 * rectangle inset by a margin. transform ignores the requested output size and draws into a pooled
 * ARGB_8888 bitmap, or a new one if the pool has none. The cache key comes from getId, which
 * encodes radius, margin and diameter, so instances with different values are cached separately.
 */
package roundedcorners;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class RoundedCornersTransform extends BitmapTransformation {

    private final byte[] keyBytes;

    private int diameter;
    private int radius;
    private int margin;

    public RoundedCornersTransform(int radius, int margin) {
        this.radius = radius;

        // Used only in the key string, for example radius 8 gives diameter 16.
        this.diameter = this.radius * 2;
        this.margin = margin;
        // built after the fields so the key reflects this instance's values
        this.keyBytes = getId().getBytes(Charset.forName("UTF-8"));
    }


    private void drawRoundedRect(Canvas canvas, Paint paint, float width, float height) {
        // Inset by the margin on every side. A 100x80 bitmap with margin 4 gives a rectangle from
        // (4,4) to (96,76) with corners of the given radius.
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap outputBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (outputBitmap == null) {
            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(outputBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints source pixels at their own positions, so the rounded shape crops the
        // image rather than scaling it.
        paint.setShader(new BitmapShader(sourceBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        drawRoundedRect(canvas, paint, width, height);

        return outputBitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(keyBytes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap sourceBitmap, int outWidth, int outHeight) {
        return roundBitmap(pool, sourceBitmap);
    }

    public String getId() {
        return getClass().getName() + "(radius=" + radius + ", margin=" + margin + ", diameter=" + diameter + ")";
    }
}
