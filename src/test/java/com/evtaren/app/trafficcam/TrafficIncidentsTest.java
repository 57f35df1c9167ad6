/*
 * Drives ExampleTrafficIncidentsActivity, whose feed gives four incidents in two groups, Road
 * Closure and Road Work. Some are shown as markers and some as red polylines. startIncidents
 * builds the activity, waits 500 ms for the load and keeps its map; stopIncidents tears it down
 * after each test unless it is already destroyed. The list and the map are checked against each
 * other: a row tap moves the map, and a tap on the map selects the row. Coordinates match within
 * 1e-5 degrees.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtaren.app.trafficcam.incident.ExampleTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/**
 * The traffic incidents screen, driven through ExampleTrafficIncidentsActivity.
 */
public class TrafficIncidentsTest extends AppTestBase {
    private ActivityController<ExampleTrafficIncidentsActivity> incidents;
    private ExampleTrafficIncidentsActivity a;
    /**
     * Taken after the wait, once the activity has its map.
     */
    private GoogleMap map;

    private void startIncidents() {
        incidents = Robolectric.buildActivity(ExampleTrafficIncidentsActivity.class).setup();
        a = incidents.get();
        // Gives the incident load time to finish and fill the list and the map.
        idleFor(500);
        map = a.googleMap;
    }

    @After
    public void stopIncidents() {
        // Skips teardown when no activity was built or the test already destroyed it.
        if (incidents != null && !a.isDestroyed()) {
            incidents.pause().stop().destroy();
        }
    }

    private static void assertLatLng(LatLng expected, LatLng actual) {
        // Within 1e-5 degrees, about a metre in latitude.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    private void tapRow(int group, int child) {
        // A new row view from the adapter with no view to reuse; clicking it runs the same handler
        // as a row in the list.
        a.adapter.getChildView(group, child, false, null, a.getExpandableListView()).performClick();
        idle();
    }

    private void assertSelected(int group, int child) {
        ExpandableListView list = a.getExpandableListView();
        assertTrue(list.isGroupExpanded(group));
        // The selection is a packed long that holds both the group and the child position.
        long packed = list.getSelectedPosition();
        assertEquals(group, ExpandableListView.getPackedPositionGroup(packed));
        assertEquals(child, ExpandableListView.getPackedPositionChild(packed));
    }

    private String infoWindowMessage() {
        // The message as shown in the map's current info window.
        return ((TextView) map.getInfoWindowView().findViewById(R.id.incident_message)).getText().toString();
    }

    @Test
    public void showsIncidentsGroupedByTypeOnListAndMap() {
        startIncidents();

        // Groups in type order, each keeping the feed's order.
        assertEquals(2, a.adapter.getGroupCount());
        // Groups are sorted by type; each keeps the feed order of its ids, 3 and 4 here, then 1
        // and 2.
        assertEquals("Road Closure", a.adapter.getGroup(0).type);
        assertEquals(Arrays.asList("3", "4"), Arrays.asList(a.adapter.getChild(0, 0).id, a.adapter.getChild(0, 1).id));
        assertEquals("Road Work", a.adapter.getGroup(1).type);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(a.adapter.getChild(1, 0).id, a.adapter.getChild(1, 1).id));
        assertSame(a.adapter, a.getExpandableListView().getExpandableListAdapter());

        // A marker per point incident; a red clickable polyline per segment of the others.
        assertEquals(2, map.getMarkers().size());
        assertEquals("Road Work", map.getMarkers().get(0).getTitle());
        // Two incidents without a point give three segments, so three polylines.
        assertEquals(3, map.getPolylines().size());
        for (Polyline p : map.getPolylines()) {
            assertEquals(Color.RED, p.getColor());
            assertTrue(p.isClickable());
        }
        // The camera ends on the last point incident.
        assertLatLng(new LatLng(43.6709, -79.3857), map.getCameraPosition().target);
        assertEquals(View.GONE, a.loadingText.getVisibility());
        assertEquals(View.VISIBLE, a.trafficToggle.getVisibility());
        assertEquals(View.VISIBLE, a.dayModeToggle.getVisibility());
    }

    @Test
    public void rowTapMovesTheMapToTheIncident() {
        startIncidents();

        // No point: the middle of its two joined segments (the shared point here).
        tapRow(0, 1);
        // The middle of this incident's two joined segments falls on their shared point.
        assertLatLng(new LatLng(43.6496, -79.3920), map.getCameraPosition().target);
        // An incident without a point opens no info window.
        assertNull(map.getInfoWindowMarker());

        // A point: the camera goes there and its marker shows its info window.
        tapRow(1, 0);
        assertLatLng(new LatLng(43.6389, -79.3960), map.getCameraPosition().target);
        // markersById holds each point incident's marker under its id.
        assertSame(a.markersById.get("1"), map.getInfoWindowMarker());
        assertEquals("Gardiner Expressway at Spadina Ave: right lane closed", infoWindowMessage());
    }

    @Test
    public void mapTapsScrollTheListToTheIncident() {
        startIncidents();

        // Polyline: the list scrolls to it and its info window opens at the line's centre.
        map.clickPolyline(map.getPolylines().get(0));
        idle();
        assertSelected(0, 0);
        Marker info = map.getInfoWindowMarker();
        // This polyline has one segment, so its centre is the average of its two ends.
        assertLatLng(new LatLng((43.6366 + 43.6386) / 2, (-79.4005 + -79.3932) / 2), info.getPosition());
        assertEquals("Lake Shore Blvd W closed from Bathurst St to Spadina Ave", infoWindowMessage());

        // Marker: the list scrolls to it; the polyline's temporary marker is gone once its window closes.
        Marker marker = map.getMarkers().get(1);
        map.clickMarker(marker);
        idle();
        assertSelected(1, 1);
        assertSame(marker, map.getInfoWindowMarker());
        // The polyline's temporary marker is removed, leaving only the two point markers.
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void fullscreenHidesAndShowsTheList() {
        startIncidents();
        View fullscreen = a.findViewById(R.id.fullscreen_view);

        fullscreen.performClick();
        // Fullscreen hides the list with GONE, so the map takes its space; a second click shows it
        // again.
        assertEquals(View.GONE, a.getExpandableListView().getVisibility());
        fullscreen.performClick();
        assertEquals(View.VISIBLE, a.getExpandableListView().getVisibility());
    }

    @Test
    public void refreshReloadsAndAnEmptyResultShowsNoItemFound() {
        startIncidents();
        RefreshProgressWheel refresh = a.findViewById(R.id.refresh);

        // Dropping the feed's first incident leaves one marker and one Road Work row after the
        // reload.
        a.feed.remove(0);
        refresh.performClick();
        assertEquals(View.VISIBLE, refresh.progressWheel.getVisibility());
        // The wheel spins while the reload runs.
        assertTrue(refresh.progressWheel.isSpinning());
        idleFor(300);
        assertEquals(View.GONE, refresh.progressWheel.getVisibility());
        // When the reload ends the wheel is hidden and the refresh icon returns.
        assertEquals(View.VISIBLE, refresh.refreshIcon.getVisibility());
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, a.adapter.getChildrenCount(1));

        a.feed.clear();
        refresh.performClick();
        idleFor(300);
        assertEquals(0, map.getMarkers().size());
        assertEquals(0, map.getPolylines().size());
        assertEquals(0, a.adapter.getGroupCount());
        assertEquals(View.VISIBLE, a.loadingText.getVisibility());
        // An empty feed clears the map and the list and shows no_item_found in the loading text.
        assertEquals(a.getString(R.string.no_item_found), a.loadingText.getText().toString());
    }

    /**
     * The path from (0,0) through (0,1) to (0,3) is 3 long; halfway is 1.5, reached 0.5 into the
     * second segment, so the midpoint is (0,1.5), not the middle point (0,1).
     */
    @Test
    public void midPointIsHalfwayAlongThePath() {
        // Uneven segments: halfway by length, not the middle point; one point is itself, none is null.
        assertLatLng(new LatLng(0, 1.5), PolylineInfoWindowHelper.getMidPoint(
                Arrays.asList(new LatLng(0, 0), new LatLng(0, 1), new LatLng(0, 3))));
        assertLatLng(new LatLng(1, 2), PolylineInfoWindowHelper.getMidPoint(Collections.singletonList(new LatLng(1, 2))));
        // An empty list gives null instead of a point.
        assertNull(PolylineInfoWindowHelper.getMidPoint(Collections.emptyList()));
    }
}
