package com.evtaren.app.trafficcam.incident;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One traffic incident. Providers create these (or subclasses) from their own data. An incident
 * either has a point (drawn as a marker) or, without one, polyline segments (drawn as lines).
 */
public class TrafficIncident {
    public String id;
    public String type;
    public String message;
    public LatLng latLng;
    public List<List<LatLng>> polylineSegments;

    public TrafficIncident(String id, String type, String message, LatLng latLng, List<List<LatLng>> polylineSegments) {
        this.id = id;
        this.type = type;
        this.message = message;
        this.latLng = latLng;
        this.polylineSegments = polylineSegments;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return the incident's point, or null when it is only described by polyline segments
     */
    public LatLng getLatLng() {
        return latLng;
    }

    public List<List<LatLng>> getPolylineSegments() {
        return polylineSegments;
    }
}
