/*
 * Draws an emoji span and, when the shared instance returned by e1.a_2.a() reports g() as true,
 * first fills a rectangle behind it with a lazily built static paint.
 */
package emoji.font;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * Emoji span that also draws a highlight behind the emoji glyph when the
 * span indicator is enabled.
 */
public final class EmojiBackgroundSpan extends e1.d_2 {
    /**
     * Shared by every span and created on the first draw that needs it; its colour is read from
     * e1.a_2.a().b() at that moment only, so it stays fixed afterwards.
     */
    private static Paint paint;

    public EmojiBackgroundSpan(e1.b_2 emojiMetadata) {
        super(emojiMetadata);
    }

    private static Paint getPaint() {
        if (EmojiBackgroundSpan.paint == null) {
            EmojiBackgroundSpan.paint = new TextPaint();
            EmojiBackgroundSpan.paint.setColor(e1.a_2.a().b());
            EmojiBackgroundSpan.paint.setStyle(Paint.Style.FILL);
        }
        return EmojiBackgroundSpan.paint;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence,
                     int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        e1.a_2 emojiCompat = e1.a_2.a();
        if (emojiCompat.g()) {
            // The rectangle covers the full line height from top to bottom and the width given by
            // super.b(), starting at x; the glyph is drawn afterwards so it sits on top.
            canvas.drawRect(x, top, x + (float) super.b(), (float) bottom, getPaint());
        }
        super.a().a(canvas, x, y, paint);
    }
}
