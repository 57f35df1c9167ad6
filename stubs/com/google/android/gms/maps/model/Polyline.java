// Stand-in for the Google Maps SDK's Polyline (Google Play services is not on any machine here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline kept by the stand-in GoogleMap. Only clickable ones reach the polyline click listener.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean clickable;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
    }

    /**
     * A copy, as the SDK returns.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
