package app.emoji.span;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * Abstract Span class that makes EmojiMetadata span use metadata to draw an Emoji.
 */
public abstract class EmojiSpan extends ReplacementSpan {
    /**
     * Reused buffer that getSize refills on every call, so measuring allocates nothing.
     */
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private final TypefaceEmojiRasterizer metadata;

    /**
     * Width and height stay -1 until the first getSize call computes them.
     */
    private short width = -1;
    private short height = -1;
    private float scale = 1.0f;

    EmojiSpan(@NonNull TypefaceEmojiRasterizer metadata) {
        Preconditions.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    @NonNull
    public final TypefaceEmojiRasterizer getMetadata() {
        return metadata;
    }

    final int getWidth() {
        return width;
    }

    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, @IntRange(from = 0) final int start,
            @IntRange(from = 0) final int end, @Nullable final Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(fontMetrics);

        // we use fontmetrics provided by paint to calculate the appropriate scaling which is then
        // used by getSize and draw methods of extending classes.
        final int fontHeight = Math.abs(fontMetrics.descent - fontMetrics.ascent);
        // Example: ascent -40 and descent 10 give fontHeight 50; a metadata height of 100 then
        // gives scale 0.5.
        scale = (1.0f * fontHeight) / metadata.getHeight();

        // we will just use the calculated scale for the height and let the aspect ratio define
        // the width of the emoji.
        height = (short) (metadata.getHeight() * scale);
        // The casts truncate, so at scale 0.5 a metadata width of 135 becomes 67.
        width = (short) (metadata.getWidth() * scale);

        // fm may be null when the caller only wants the width.
        if (fm != null) {
            // Keep the same top-bottom with paint's fontMetrics.
            fm.ascent = fontMetrics.ascent;
            fm.descent = fontMetrics.descent;
            fm.top = fontMetrics.top;
            fm.bottom = fontMetrics.bottom;
        }

        // The returned width is the horizontal space the layout reserves for the emoji.
        return width;
    }
}
