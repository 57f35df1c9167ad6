package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks the camera screen to load the camera's image.
 */
public class ShowCameraEvent {
    public final Camera camera;

    public ShowCameraEvent(Camera camera) {
        this.camera = camera;
    }
}
