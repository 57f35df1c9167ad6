package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks the activity to show the camera on the map.
 */
public class LocateCameraOnMapEvent {
    public final Camera camera;

    public LocateCameraOnMapEvent(Camera camera) {
        this.camera = camera;
    }
}
