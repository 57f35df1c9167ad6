package com.evtaren.app.trafficcam.incident;

import com.evtaren.app.trafficcam.BaseTrafficIncidentsActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An example provider: shows how a subclass supplies incidents. A real provider would fetch its
 * feed in refresh() and convert it into TrafficIncident objects; this one serves the incidents in
 * feed (a few Toronto road works and closures, some as points, some as polylines only).
 */
public class ExampleTrafficIncidentsActivity extends BaseTrafficIncidentsActivity<BaseTrafficIncidentsAdapter> {
    /**
     * The provider's data; refresh() shows what it holds at that moment.
     */
    public final ArrayList<TrafficIncident> feed = new ArrayList<>(Arrays.asList(
            new TrafficIncident("1", "Road Work", "Gardiner Expressway at Spadina Ave: right lane closed",
                    new LatLng(43.6389, -79.3960), null),
            new TrafficIncident("2", "Road Work", "Yonge St at Bloor St: utility work",
                    new LatLng(43.6709, -79.3857), null),
            new TrafficIncident("3", "Road Closure", "Lake Shore Blvd W closed from Bathurst St to Spadina Ave",
                    null, Collections.singletonList(line(43.6366, -79.4005, 43.6386, -79.3932))),
            new TrafficIncident("4", "Road Closure", "Queen St W closed from University Ave to Spadina Ave",
                    null, Arrays.asList(line(43.6505, -79.3876, 43.6496, -79.3920), line(43.6496, -79.3920, 43.6487, -79.3964)))
    ));

    private static List<LatLng> line(double lat1, double lng1, double lat2, double lng2) {
        return Arrays.asList(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }

    @Override
    public void refresh() {
        final ArrayList<TrafficIncident> data = new ArrayList<>(feed);
        onRefreshCompleted(new BaseTrafficIncidentsAdapter(this, groupIt(data), clickConsumer), data);
    }
}
