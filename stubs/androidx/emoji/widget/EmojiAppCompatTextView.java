// Small working replacement for androidx.emoji's EmojiAppCompatTextView (androidx.emoji:emoji-appcompat),
// used because no registry here serves androidx.emoji (only its successor emoji2, whose own
// text view lives in the emoji2-views artifact the build doesn't have). An AppCompatTextView
// whose text goes through emoji2's EmojiCompat (the one the app initialises), so emoji show as
// EmojiCompat spans once its font has loaded; before that, or without EmojiCompat, the text is
// shown as given.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.text.EmojiCompat;

public class EmojiAppCompatTextView extends AppCompatTextView {

    /**
     * Only this two-argument constructor exists here, unlike androidx.emoji's class, which can
     * also be built from a context alone or with a default style.
     */
    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(process(text), type);
    }

    private static CharSequence process(CharSequence text) {
        if (text == null || text.length() == 0 || !EmojiCompat.isConfigured()) return text;
        try {
            EmojiCompat compat = EmojiCompat.get();
            return compat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED ? compat.process(text) : text;
        } catch (IllegalStateException notReady) {
            return text;
        }
    }
}
