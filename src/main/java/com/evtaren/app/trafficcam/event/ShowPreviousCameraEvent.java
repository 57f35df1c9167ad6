package com.evtaren.app.trafficcam.event;

/**
 * Asks the camera screen to step to the camera before currentCamId. An empty id means no camera was loaded.
 */
public class ShowPreviousCameraEvent {
    public final String currentCamId;

    public ShowPreviousCameraEvent(String currentCamId) {
        this.currentCamId = currentCamId;
    }
}
