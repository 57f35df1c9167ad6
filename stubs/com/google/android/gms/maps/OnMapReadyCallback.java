// Stand-in for the Google Maps SDK's OnMapReadyCallback (Google Play services is not on any machine here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
