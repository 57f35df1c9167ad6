// Stand-in for Google Play services' ProviderInstaller: there is no Play services security provider
// to install here; the platform's own provider is used, so the install is reported done.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class ProviderInstaller {
    private ProviderInstaller() {
    }

    /**
     * Posts listener.onProviderInstalled() to the main looper.
     */
    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }
}
