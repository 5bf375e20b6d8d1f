package co.uk.rennelia.gaydar.utils.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewFix extends WebView {
    public WebViewFix(Context context, AttributeSet attrs) {
        // super needs the adjusted context, so it is computed in a static helper that can run
        // before the superclass constructor.
        super(getCompatContext(context), attrs);
    }

    // Below API 23 the WebView gets a context built from a fresh configuration instead of the given one.
    private static Context getCompatContext(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            Configuration configuration = new Configuration();
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }
}
