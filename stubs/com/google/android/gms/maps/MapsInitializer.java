// Stand-in for the Google Maps SDK's MapsInitializer (Google Play services is not on any machine here).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * The stand-in needs no setup; returns the Play services status (ConnectionResult.SUCCESS here).
     */
    public static int initialize(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
