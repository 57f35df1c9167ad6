/*
 * Tests the Map tab on Robolectric's GoogleMap: showMapTab clicks the map item and returns map()
 * once idle. Markers are picked by title, which is the camera's location for a lone camera and the
 * count for a cluster. The preview test serves images from a MockWebServer queue, so the order of
 * its responses must match the order of the marker clicks. Toggle and locate tests check the map
 * after a restart or after leaving the camera screen.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;

import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.view.CamImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The Map tab, its camera markers, the picture-in-picture preview, the toggles and
 * "locate on map".
 */
public class MapTabTest extends AppTestBase {

    private GoogleMap showMapTab() throws Exception {
        activity.findViewById(R.id.nav_map).performClick();
        idle();
        return map();
    }

    private static List<String> titles(GoogleMap map) {
        // Titles in the map's marker order.
        return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    private static Marker marker(GoogleMap map, Camera camera) {
        // get() throws NoSuchElementException when the camera is inside a cluster, so call it only
        // for cameras shown alone at the current zoom.
        return map.getMarkers().stream().filter(m -> camera.location.equals(m.getTitle())).findFirst().get();
    }

    @Test
    public void mapTabShowsCameraMarkersClusteredAboveThree() throws Exception {
        startApp();
        GoogleMap map = showMapTab();
        assertEquals(View.VISIBLE, activity.mapFragmentContainerView.getVisibility());
        // The list container stays laid out but hidden behind the map.
        assertEquals(View.INVISIBLE, activity.fragmentContainerView.getVisibility());
        // The map opens at zoom 12.
        assertEquals(12, map.getCameraPosition().zoom, 0);

        // At zoom 12 seven downtown cameras share one cell: one marker "7"; a cell of three
        // (Yonge at Queen and Dundas, Bloor at Avenue) shows each camera. 19 cameras, 13 markers.
        List<String> titles = titles(map);
        // 19 cameras with seven in one cluster give 19 - 7 + 1 = 13 markers.
        assertEquals(13, titles.size());
        assertTrue(titles.contains("7"));
        assertTrue(titles.contains("Yonge Street, Queen Street"));
        // Yonge at Front is one of the seven downtown cameras in that cluster.
        assertFalse(titles.contains("Yonge Street, Front Street"));

        // At zoom 13 a cell of exactly four clusters; the one of three does not.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 13));
        idle();
        titles = titles(map);
        // Only the cell of four clusters now: 19 - 4 + 1 = 16 markers.
        assertEquals(16, titles.size());
        assertTrue(titles.contains("4"));
        assertTrue(titles.contains("Gardiner Expressway, Spadina Avenue"));
        assertFalse(titles.contains("Yonge Street, Front Street"));
    }

    @Test
    public void markerTapShowsPreviewWhosePromptAddsFavourite() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small 4x3 PNG, so the second request returns a real image.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        // Responses are served in request order: the first marker click gets the 404 and the
        // second gets the PNG.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        startApp();
        GoogleMap map = showMapTab();
        View prompt = activity.findViewById(R.id.add_fav_prompt);
        View pip = activity.findViewById(R.id.pipImageView);

        // A failed image load shows the window but no prompt.
        Camera bloor = app().getCamera("8011");
        // Points the camera at the server before its marker is clicked, so the preview loads from
        // there.
        bloor.href = server.url("/missing.jpg").toString();
        map.clickMarker(marker(map, bloor));
        // The failure is seen through the log line naming the path, since it leaves no other mark
        // on the screen.
        idleUntil(() -> ShadowLog.getLogsForTag(CamApplication.TAG).stream()
                .anyMatch(log -> log.msg.contains("/missing.jpg")));
        assertEquals(View.VISIBLE, pip.getVisibility());
        assertEquals(View.INVISIBLE, prompt.getVisibility());

        Camera eglinton = app().getCamera("8012");
        eglinton.href = server.url("/8012.jpg").toString();
        Marker marker = marker(map, eglinton);
        map.clickMarker(marker);
        // The prompt shows only once the image has loaded.
        idleUntil(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(marker, map.getInfoWindowMarker());
        // Shut down after both responses are used.
        server.shutdown();

        prompt.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFavouriteCamActivity.class.getName(), intent.getComponent().getClassName());
        // The camera id travels in the "c_id" extra.
        assertEquals("8012", intent.getStringExtra("c_id"));

        // A tap on the map away from the markers hides the preview and its prompt.
        map.clickMap(map.getCameraPosition().target);
        // The preview is GONE after a map tap, while the prompt is INVISIBLE.
        assertEquals(View.GONE, pip.getVisibility());
        assertEquals(View.INVISIBLE, prompt.getVisibility());
    }

    @Test
    public void trafficAndDayTogglesChangeTheMapAndAreKept() throws Exception {
        startApp();
        GoogleMap map = showMapTab();
        // The traffic toggle is shown on the Map tab.
        assertEquals(View.VISIBLE, activity.trafficToggleButton.getVisibility());
        // Defaults: no traffic, dark style.
        assertFalse(map.isTrafficEnabled());
        // The dark style is a style set on the map; day mode clears it, so getMapStyle becomes
        // null.
        assertNotNull(map.getMapStyle());

        activity.findViewById(R.id.traffic_button).performClick();
        activity.findViewById(R.id.day_mode_button).performClick();
        assertTrue(map.isTrafficEnabled());
        assertNull(map.getMapStyle());

        // Both toggles and their effect on the map survive a restart.
        restartApp();
        map = map();
        assertTrue(activity.trafficToggleButton.checked);
        assertTrue(activity.dayModeToggleButton.checked);
        assertTrue(map.isTrafficEnabled());
        assertNull(map.getMapStyle());
    }

    @Test
    public void locationUpdatesAreAskedForAtStartAndDroppedWhenTheScreenIsDestroyed() {
        // Permission is granted before start so the activity can request GPS updates.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startApp();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Exactly one GPS request is made at start.
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        controller.pause().stop().destroy();
        // Destroying the activity removes the request.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void locateShowsTheCameraOnTheMapWithItsTitle() throws Exception {
        startApp();
        // Yonge at Front: inside the downtown cluster at zoom 12, on its own at 15.
        Camera camera = app().getCamera("8031");
        EventBus.getDefault().post(new ShowCameraEvent(camera));
        idle();
        CamImageView camView = activity.findViewById(R.id.cam_image_view);
        assertEquals(camera, camView.camera);
        // Locate switches to the Map tab and centres on the camera.
        camView.findViewById(R.id.locate).performClick();
        idle();

        GoogleMap map = map();
        assertEquals(View.VISIBLE, activity.mapFragmentContainerView.getVisibility());
        assertEquals(camera.getPosition(), map.getCameraPosition().target);
        // Zoom 15 is close enough for the camera to have its own marker.
        assertEquals(15, map.getCameraPosition().zoom, 0);
        Marker shown = map.getInfoWindowMarker();
        assertNotNull("no info window for " + camera.id, shown);
        assertEquals(camera.location, shown.getTitle());
        // The preview opens too, as for a marker tap.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pipImageView).getVisibility());
    }
}
