package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtaren.app.trafficcam.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

/**
 * Shows an incident's type and message in the info window of its marker. Markers not found in
 * incidentByMarker get the map's default info window.
 */
public class IncidentInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public Context context;
    public Map incidentByMarker;

    public IncidentInfoWindowAdapter(Context context, Map incidentByMarker) {
        this.context = context;
        this.incidentByMarker = incidentByMarker;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Keeps the default window frame; getInfoContents supplies its content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        final TrafficIncident incident = (TrafficIncident) incidentByMarker.get(marker);
        if (incident == null) {
            return null;
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.incident_info_window, null);
        ((TextView) view.findViewById(R.id.incident_type)).setText(incident.getType());
        ((TextView) view.findViewById(R.id.incident_message)).setText(incident.getMessage());
        return view;
    }
}
