/*
 * Binds the activity_webview layout, whose RelativeLayout root holds a WebViewFix view, a bottom
 * RelativeLayout, a button and a progress bar. Callers either inflate the layout through inflate
 * or pass an already inflated root to bind, and both paths end in bind. bind looks up the four
 * children in alphabetical id order and either returns a complete, immutable binding or throws
 * naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.WebViewFix;

public final class WebViewBinding {
    /**
     * The root cast to RelativeLayout; getRoot returns this same object.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout bottomView;

    public final Button closeTermsButton;

    public final ProgressBar loadingProgress;

    public final WebViewFix webView;

    /**
     * The parameter order differs from the field declarations, so changes to it must be mirrored
     * in the call from bind.
     */
    private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottomView,
            @NonNull WebViewFix webView, @NonNull Button closeTermsButton,
            @NonNull ProgressBar loadingProgress) {
        this.rootView = rootView;
        this.bottomView = bottomView;
        this.webView = webView;
        this.closeTermsButton = closeTermsButton;
        this.loadingProgress = loadingProgress;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Overload without a parent: the root gets no parent layout params and is not attached
     * anywhere.
     */
    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so the parent only supplies layout params, then attaches
     * manually when requested. attachToParent true requires a non-null parent.
     */
    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first absent child; if activity_webView and pb_loading are both missing, only
     * activity_webView is reported.
     */
    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one missing is reported by its resource name.
        int id;
        missingId: {
            id = R.id.activity_bottomView;
            RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
            if (bottomView == null) {
                break missingId;
            }

            id = R.id.activity_webView;
            // The generic lookup casts on assignment, so a view of another class under
            // activity_webView throws ClassCastException rather than taking the missing-view path.
            WebViewFix webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.btn_close_terms;
            Button closeTermsButton = ViewBindings.findChildViewById(rootView, id);
            if (closeTermsButton == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            // The root is cast only after all four children were found, so a wrong root type
            // surfaces here as ClassCastException.
            return new WebViewBinding((RelativeLayout) rootView, bottomView, webView,
                    closeTermsButton, loadingProgress);
        }
        // id still holds the lookup that failed, and getResourceName gives its package:type/entry
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
