package com.evtaren.app.trafficcam.incident;

import com.evtaren.app.commons.functional.Consumer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

/**
 * A tap on an incident's marker scrolls the list to that incident and shows the marker's info
 * window.
 */
public class IncidentMarkerOnClickListener implements GoogleMap.OnMarkerClickListener {
    public Map incidentByMarker;
    public Consumer<TrafficIncident> scrollConsumer;

    public IncidentMarkerOnClickListener(Map incidentByMarker, Consumer<TrafficIncident> scrollConsumer) {
        this.incidentByMarker = incidentByMarker;
        this.scrollConsumer = scrollConsumer;
    }

    /**
     * @return true, the tap is handled here (the map neither moves nor opens a second window)
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        final TrafficIncident incident = (TrafficIncident) incidentByMarker.get(marker);
        if (incident != null) {
            scrollConsumer.accept(incident);
        }
        showInfoWindow(marker);
        return true;
    }

    public void showInfoWindow(Marker marker) {
        marker.showInfoWindow();
    }
}
