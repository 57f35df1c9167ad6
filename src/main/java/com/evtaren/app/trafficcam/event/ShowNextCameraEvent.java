package com.evtaren.app.trafficcam.event;

/**
 * Asks the camera screen to step to the camera after currentCamId. An empty id means no camera was loaded.
 */
public class ShowNextCameraEvent {
    public final String currentCamId;

    public ShowNextCameraEvent(String currentCamId) {
        this.currentCamId = currentCamId;
    }
}
