package com.evtaren.app.trafficcam.core;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Steps through a camera feed from a current camera.
 */
public interface CamNavigationSupport {
    void initCurrentCamera(Camera camera);

    boolean hasNextCamera();

    boolean hasPreviousCamera();

    Camera getNextCamera();

    Camera getPreviousCamera();
}
