package app.emoji.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * An EmojiSpan that draws the Emoji, with an optional indicator background behind it.
 */
public final class EmojiBackgroundSpan extends EmojiSpan {

    /**
     * Shared by all instances and created on first use.
     */
    private static Paint sBackgroundPaint;

    public EmojiBackgroundSpan(@NonNull TypefaceEmojiRasterizer metadata) {
        super(metadata);
    }

    /**
     * Lazily initialize the background paint.
     */
    @NonNull
    private static Paint getBackgroundPaint() {
        // The colour is read only once, so later changes to the indicator colour are not picked
        // up.
        if (sBackgroundPaint == null) {
            sBackgroundPaint = new TextPaint();
            sBackgroundPaint.setColor(EmojiCompat.get().getEmojiSpanIndicatorColor());
            sBackgroundPaint.setStyle(Paint.Style.FILL);
        }
        return sBackgroundPaint;
    }

    /*
     * Completely overriding the default implementation with logic of drawing in the given canvas.
     */
    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text,
            @IntRange(from = 0) final int start, @IntRange(from = 0) final int end,
            final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {

        // The rectangle uses the width from the latest getSize call, so getSize must run before
        // draw.
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            // draw the indicator background behind the emoji
            canvas.drawRect(x, top, x + getWidth(), bottom, getBackgroundPaint());
        }

        // The emoji is drawn after the rectangle, so it sits on top of it.
        getMetadata().draw(canvas, x, y, paint);
    }
}
