package com.evtaren.app.trafficcam;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

/**
 * Puts a feed's cameras on the map as clustered markers. A tap on a camera marker shows that
 * camera in the activity's picture-in-picture preview.
 */
public abstract class TrafficCamMapHelper extends MapHelper {
    public BaseTrafficCamActivity activity;
    public ClusterManager<Camera> clusterManager;
    public DefaultClusterRenderer<Camera> cameraRenderer;

    public TrafficCamMapHelper(BaseTrafficCamActivity activity) {
        this.activity = activity;
    }

    /**
     * Called once clusterManager is set, so a renderer may take it.
     */
    public abstract DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap googleMap);

    public void onMapReady(GoogleMap googleMap, GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        map = googleMap;
        clusterManager = new ClusterManager<>(activity, googleMap);
        cameraRenderer = createCameraRenderer(googleMap);
        clusterManager.setRenderer(cameraRenderer);
        clusterManager.setOnClusterItemClickListener(this::onCameraMarkerClicked);
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    /**
     * Returns false so the map still shows the marker's info window.
     */
    public final boolean onCameraMarkerClicked(Camera camera) {
        activity.showPictureOnMap(camera);
        return false;
    }

    /**
     * Does nothing until both the map and the feed are there; whichever comes second adds them.
     */
    public void addCameraMarkers(GoogleMap googleMap, ICamFeed feed) {
        if (googleMap == null || feed == null || clusterManager == null) {
            return;
        }
        clusterManager.clearItems();
        clusterManager.addItems(feed.cameras());
        clusterManager.cluster();
    }

    /**
     * A camera that was inside a cluster before the map moved gets its own marker once the
     * markers are grouped again for the map's new position.
     */
    public void showMarkerTitle(Camera camera) {
        if (cameraRenderer == null) {
            return;
        }
        Marker marker = cameraRenderer.getMarker(camera);
        if (marker == null) {
            clusterManager.cluster();
            marker = cameraRenderer.getMarker(camera);
        }
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    public Camera getCamera(Marker marker) {
        return cameraRenderer == null ? null : cameraRenderer.getClusterItem(marker);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clusterManager = null;
        cameraRenderer = null;
        activity = null;
    }
}
