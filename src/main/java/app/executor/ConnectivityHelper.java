/*
 * Registers a callback for the system default network after the Kotlin runtime null-checks both
 * arguments, so a null argument throws before anything is registered.
 */
package app.executor;

import android.net.ConnectivityManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConnectivityHelper {

    public static final void registerDefaultCallback(ConnectivityManager connectivityManager, ConnectivityManager.NetworkCallback networkCallback){
        Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        Intrinsics.checkNotNullParameter(networkCallback, "networkCallback");

        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }
}
