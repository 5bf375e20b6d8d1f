/*
 * Helpers that put a string into a TextView and accept a null view. The hiding variant is reached
 * through several forwarding names that all behave the same.
 */
package co.uk.rennelia.gaydar.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Filling text views from values that may be absent.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    /** Sets the text when there is one; an absent text leaves the view as it is. */
    public static void setText(String text, TextView view) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the old text in place.
        // A null view is ignored.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * Shows the text, or hides the view when there is none (INVISIBLE when keepSpace, else GONE).
     * Returns whether the view shows a text.
     */
    public static boolean setTextOrHide(String text, TextView view, boolean keepSpace) {
        // A null view returns false without touching anything.
        if (view == null) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            return false;
        }
        view.setText(text);
        // Visibility is set on every call, so a view hidden by an earlier empty value reappears
        // once text arrives.
        view.setVisibility(View.VISIBLE);
        return true;
    }

    public static boolean setTextIfNotEmpty(String text, TextView view, boolean keepSpace) {
        return setTextOrHide(text, view, keepSpace);
    }

    public static boolean setTextWithVisibility(String text, TextView view, boolean keepSpace) {
        return setTextOrHide(text, view, keepSpace);
    }

    public static boolean bindText(String text, TextView view, boolean keepSpace) {
        return setTextOrHide(text, view, keepSpace);
    }
}
