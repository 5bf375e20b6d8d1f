/*
 * Fills a WebActivity's fields from an inflated view. Four views are looked up by numeric id and
 * cast to their widget types through RequiredViewFinder, and two strings are read from the view
 * context's resources. unbind is empty, so the fields keep their values after unbinding.
 */
package co.uk.rennelia.gaydar.utils;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.utils.views.WebViewFix;

public class WebActivity_ViewBinding implements Unbinder {
    public WebActivity_ViewBinding(WebActivity target, View view) {
        target.webView = RequiredViewFinder.findViewAsType(view, 2131361888, "field 'webView'", WebViewFix.class);
        target.activity_bottomView = RequiredViewFinder.findViewAsType(view, 2131361884, "field 'activity_bottomView'", RelativeLayout.class);
        target.btn_close_terms = RequiredViewFinder.findViewAsType(view, 2131361978, "field 'btn_close_terms'", Button.class);
        target.pb_loading = RequiredViewFinder.findViewAsType(view, 2131362716, "field 'pb_loading'", ProgressBar.class);
        // The strings come from the view's own context, so they follow that context's resource
        // configuration.
        Resources res = view.getContext().getResources();
        target.btn_ok = res.getString(2131886210);
        target.btn_close = res.getString(2131886135);
    }

    @Override
    public void unbind() {
    }
}
