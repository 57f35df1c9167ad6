/*
 * Sets up app-wide services at start and answers camera lookups from the feed the activity stores
 * here. Each lookup returns null, or an empty URL, while no feed is set.
 */
package com.evtaren.app.trafficcam.toronto;

import androidx.annotation.NonNull;

import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.toronto.model.TorontoCamFeed;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

public final class TorontoCamApplication extends CamApplication {

    public static boolean unitTestMode = false;
    public final static TorontoCamFeed EMPTY_CAM_FEED = new TorontoCamFeed();
    public TorontoCamFeed camFeed;

    @Override
    public void onCreate() {
        super.onCreate();

        // Run at start so that DatabaseHelper.get returns an instance from then on.
        DatabaseHelper.init(this);
        // Installs one process-wide cookie store for java.net cookie handling, kept across
        // requests.
        CookieHandler.setDefault(new CookieManager());
    }

    @Override
    public Camera getCamera(String id) {
        return camFeed == null ? null : camFeed.getCamera(id);
    }

    @Override
    public ArrayList<Camera> getAvailableCameras() {
        return camFeed == null ? null : camFeed.availableCameras();
    }

    @NonNull
    @Override
    public String toCameraUrl(Camera camera) {
        // Yields "" when there is no feed or no camera, otherwise the camera's href.
        return camFeed == null ? "" : (camera != null ? camera.href : "");
    }
}
