// Stand-in for the Facebook SDK's AppLinkData (com.facebook:facebook-core), used because
// Facebook's app-link service can't be reached here. It answers: no deferred app link ever
// (fetchDeferredAppLinkData hands null to the handler, on the main looper). createFromAlApplinkData
// reads only what the intent itself carries: an "al_applink_data" Bundle with a "target_url"
// (the App Links format); an intent without one gives null.
package com.facebook.applinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        fetchDeferredAppLinkData(context, null, completionHandler);
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        if (completionHandler == null) return;
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(null));
    }

    public static AppLinkData createFromAlApplinkData(Intent intent) {
        if (intent == null) return null;
        Bundle bundle;
        try {
            bundle = intent.getBundleExtra("al_applink_data");
        } catch (RuntimeException notABundle) {
            return null;
        }
        if (bundle == null) return null;
        String target = bundle.getString("target_url");
        if (target == null || target.isEmpty()) return null;
        return new AppLinkData(Uri.parse(target));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
