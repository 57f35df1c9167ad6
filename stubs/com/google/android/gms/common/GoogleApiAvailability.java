// Stand-in for Google Play services' GoogleApiAvailability: no Play services here, and the stand-in
// maps need none, so it reports them available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always ConnectionResult.SUCCESS: the stand-in Maps SDK runs without Play services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
