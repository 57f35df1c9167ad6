// Stand-in for the Google Maps SDK's BitmapDescriptor (Google Play services is not on any machine here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon: either a bitmap or a drawable resource id (0 when built from a bitmap). The
 * stand-in map keeps it on the marker but does not draw it.
 */
public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
