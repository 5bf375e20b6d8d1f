/*
 * Answers from a stored preference whether adverts may be shown, using an application context that
 * init sets once.
 */
package ads;

import android.content.Context;

/**
 * Whether adverts may be shown: not when the user's features hide them (the
 * PROFILE_FEATURE_HIDE_ADVERTS preference that ContextData.saveFeatures keeps).
 */
public final class AdsSettings {

    /**
     * Stays null until init runs; until then areAdsEnabled reports false.
     */
    private static Context context;

    private AdsSettings() {
    }

    public static void init(Context appContext) {
        // Only the application context is kept, so this static field never holds an activity.
        context = appContext.getApplicationContext();
    }

    public static boolean areAdsEnabled() {
        if (context == null) {
            return false;
        }
        return !context.getSharedPreferences("GAYDAR_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("PROFILE_FEATURE_HIDE_ADVERTS", false);
    }
}
