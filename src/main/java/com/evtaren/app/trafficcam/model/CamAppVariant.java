package com.evtaren.app.trafficcam.model;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.view.CameraListFragment;

/**
 * The parts of the camera screen that an app variant chooses.
 */
public final class CamAppVariant {

    /**
     * Page 0 of the camera screen's pager: the camera list with its expressway buttons.
     */
    public static Fragment newCameraListFragment() {
        return new CameraListFragment();
    }
}
