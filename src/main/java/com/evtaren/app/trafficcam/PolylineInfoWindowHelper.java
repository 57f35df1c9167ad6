package com.evtaren.app.trafficcam;

import android.graphics.Bitmap;

import com.evtaren.app.map.LocationUtil;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Polylines have no info window, so a tap on one places a blank marker at its midpoint,
 * registers it in incidentByMarker (the info window adapter renders it as the incident's) and
 * opens its window. The marker is removed when its window closes or another polyline is tapped.
 */
public class PolylineInfoWindowHelper {
    public Map incidentByMarker;
    /**
     * Map of polyline to its incident
     */
    public final Map<Polyline, TrafficIncident> incidentByPolyline = new HashMap<>();
    /**
     * The temporary marker showing a polyline's info, if any
     */
    public Marker infoMarker;

    public PolylineInfoWindowHelper(Map incidentByMarker) {
        this.incidentByMarker = incidentByMarker;
    }

    /**
     * The point halfway along the path's length (between the two points that bracket it), e.g. the
     * centre of a two-point line. One point gives itself; no points give null.
     */
    public static LatLng getMidPoint(List<LatLng> points) {
        if (points.size() < 2) {
            return points.isEmpty() ? null : points.get(0);
        }
        final float[] lengths = new float[points.size() - 1];
        float total = 0;
        for (int i = 0; i < lengths.length; i++) {
            final LatLng a = points.get(i);
            final LatLng b = points.get(i + 1);
            lengths[i] = LocationUtil.distanceBetweenCoords(a.latitude, a.longitude, b.latitude, b.longitude);
            total += lengths[i];
        }
        float remaining = total / 2;
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] > 0 && remaining <= lengths[i]) {
                final double fraction = remaining / lengths[i];
                final LatLng a = points.get(i);
                final LatLng b = points.get(i + 1);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction, a.longitude + (b.longitude - a.longitude) * fraction);
            }
            remaining -= lengths[i];
        }
        // All points coincide (or rounding ran past the end).
        return points.get(points.size() - 1);
    }

    public void addPolylineInfo(Polyline polyline, TrafficIncident incident) {
        incidentByPolyline.put(polyline, incident);
    }

    /**
     * Opens the info window of the polyline's incident at the polyline's midpoint. Polylines not
     * added through addPolylineInfo are ignored.
     */
    public void onPolylineClicked(GoogleMap map, Polyline polyline) {
        final TrafficIncident incident = incidentByPolyline.get(polyline);
        if (incident == null) {
            return;
        }
        removeInfoMarker();
        // A blank 1x1 icon rather than an invisible marker, which shows no info window.
        infoMarker = map.addMarker(new MarkerOptions()
                .position(getMidPoint(polyline.getPoints()))
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
                .title(incident.getType())
                .snippet(incident.getMessage()));
        incidentByMarker.put(infoMarker, incident);
        infoMarker.showInfoWindow();
    }

    public void onInfoWindowClose(Marker marker) {
        if (marker.equals(infoMarker)) {
            removeInfoMarker();
        }
    }

    private void removeInfoMarker() {
        if (infoMarker != null) {
            incidentByMarker.remove(infoMarker);
            infoMarker.remove();
            infoMarker = null;
        }
    }
}
