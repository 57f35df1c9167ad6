/*
 * Supplies the Toronto map's marker renderer. It groups cameras into clusters only when more than
 * three fall together and draws each single camera with one shared icon.
 */
package com.evtaren.app.trafficcam.toronto;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.evtaren.app.trafficcam.TrafficCamMapHelper;
import com.evtaren.app.trafficcam.model.Camera;

public class TorontoCamMapHelper extends TrafficCamMapHelper {

    public TorontoCamMapHelper(TorontoCamActivity activity) {
        super(activity);
    }

    @Override
    public DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap googleMap) {
        return new CameraRenderer(googleMap);
    }

    public class CameraRenderer extends DefaultClusterRenderer<Camera> {
        /**
         * Loaded once per renderer and reused for every camera marker.
         */
        public BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);

        public CameraRenderer(GoogleMap map) {
            // As an inner class it reads the outer helper's activity and clusterManager, so both
            // must be set by the time createCameraRenderer runs.
            super(TorontoCamMapHelper.this.activity.getApplicationContext(), map,
                    TorontoCamMapHelper.this.clusterManager);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster<Camera> cluster) {
            // Four or more cameras become one cluster icon; three or fewer are drawn as separate
            // markers.
            return cluster.getSize() > 3;
        }

        @Override
        public void onBeforeClusterItemRendered(Camera camera, MarkerOptions markerOptions) {
            markerOptions.icon(markerIcon);
        }
    }
}
