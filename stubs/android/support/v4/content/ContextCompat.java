// Stand-in for the old Android support library's ContextCompat (com.android.support:support-compat), which
// MultiSlider 1.2 (io.apptik.widget, the only version served) still calls to draw its thumbs. The real
// support-compat can't be put beside androidx here: its resources clash with androidx.core's in aapt.
// It hands on to androidx.core's ContextCompat.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
