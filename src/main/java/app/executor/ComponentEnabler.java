/*
 * Turns an app component, named by its class, on or off at runtime through PackageManager without
 * killing the running process. Any failure is logged and swallowed, so the caller gets no signal
 * that the state did not change.
 */
package app.executor;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.Logger;

public abstract class ComponentEnabler {
    private static final String TAG = Logger.tagWithPrefix("PackageManagerHelper");

    public static void setEnabled(Context context, Class cls, boolean enabled){
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, cls.getName());

            // Only the explicit enabled and disabled states are used, so the component never
            // returns to the default state declared in its manifest.
            int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

            pm.setComponentEnabledSetting(
                    componentName,
                    newState,
                    PackageManager.DONT_KILL_APP
            );

            Logger.get().debug(TAG, cls.getName() + " " + (enabled ? "enabled" : "disabled"));
        }
        catch (Exception ex){
            Logger.get().error(TAG, cls.getName() + "could not be " + (enabled ? "enabled" : "disabled"), ex);
        }
    }
}
