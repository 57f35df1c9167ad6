package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks the camera list to scroll to the camera.
 */
public class RequestScrollToCameraEvent {
    public final Camera camera;

    public RequestScrollToCameraEvent(Camera camera) {
        this.camera = camera;
    }
}
