package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * Carries the cameras of a newly applied feed to CameraListViewModel. Post it on the main thread.
 */
public class CameraListAvailableEvent {
    public final ArrayList<Camera> cameras;

    public CameraListAvailableEvent(ArrayList<Camera> cameras) {
        this.cameras = cameras;
    }
}
