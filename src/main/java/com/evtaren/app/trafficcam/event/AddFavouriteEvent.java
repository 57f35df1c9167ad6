package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks the activity to open the add-favourite screen for the camera.
 */
public class AddFavouriteEvent {
    public final Camera camera;

    public AddFavouriteEvent(Camera camera) {
        this.camera = camera;
    }
}
