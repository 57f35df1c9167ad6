package com.evtaren.app.trafficcam.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.model.Camera;

/**
 * Shows a camera marker's location in the map's default info window frame.
 */
public class CameraInfoWindowAdapter<A extends BaseTrafficCamActivity> implements GoogleMap.InfoWindowAdapter {
    public final A activity;

    public CameraInfoWindowAdapter(A activity) {
        this.activity = activity;
    }

    /**
     * Null keeps the default frame around getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Camera camera = activity.getCamera(marker);
        TextView title = new TextView(activity);
        title.setText(camera != null ? camera.location : marker.getTitle());
        return title;
    }
}
