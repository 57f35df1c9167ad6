/*
 * Holds the cameras of one Toronto feed. They are filled row by row through addCamera or by
 * assigning the cameras field directly. The first getCamera call sorts the list in place and
 * builds an id map. The cursor currentIndex walks the same list through next and prev, and
 * setCurrentIndex places it on a camera. Because that first getCamera call reorders the list, an
 * index set before it can point at a different camera afterwards.
 */
package com.evtaren.app.trafficcam.toronto.model;

import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TorontoCamFeed
    implements ICamFeed {

    public ArrayList<Camera> cameras = new ArrayList<Camera>();
    public int currentIndex;
    public Map cameraById;

    public final void buildIndex() {
        if (cameras == null) {
            return;
        }
        // When ids repeat, the later camera replaces the earlier one in the map.
        cameraById = new HashMap();
        for (Camera c : cameras) {
            cameraById.put(c.id, c);
        }
    }

    /**
     * Expects at least six fields: id, latitude, longitude, two location parts and link. For
     * example, "King St" and "Bay St" become "King St, Bay St". A non-numeric coordinate throws
     * NumberFormatException.
     */
    public void addCamera(String[] arr) {
        Camera cam = new Camera();
        cam.id = arr[0];
        cam.latitude = Double.parseDouble(arr[1]);
        cam.longitude = Double.parseDouble(arr[2]);
        cam.location = arr[3] + ", " + arr[4];
        cam.href = arr[5];
        cameras.add(cam);
    }

    /**
     * Returns a new list, and a null entry makes requireNonNull throw.
     */
    public ArrayList<Camera> availableCameras() {
        ArrayList<Camera> camList = new ArrayList<Camera>();
        for (Camera cam : cameras) {
            Objects.requireNonNull(cam);
            camList.add(cam);
        }
        return camList;
    }

    public Camera getCamera(String id) {
        if (cameraById == null) {
            Collections.sort(cameras);
            buildIndex();
        }
        return cameraById == null ? null : (Camera) cameraById.get(id);
    }

    /**
     * With three cameras, index 1 gives true and index 2 gives false, so check this before next(),
     * which pre-increments.
     */
    public boolean hasNext() {
        return cameras != null && currentIndex < cameras.size() - 1;
    }

    public boolean hasPrev() {
        return currentIndex > 0;
    }

    public Camera next() {
        return cameras.get(++currentIndex);
    }

    public Camera prev() {
        return cameras.get(--currentIndex);
    }

    public void setCurrentIndex(Camera camera) {
        if (camera == null) {
            return;
        }
        int index = -1;
        for (Camera cam : cameras) {
            index++;
            // There is no break, so the last matching id wins; when nothing matches, the index is
            // left unchanged.
            if (Objects.equals(camera.id, cam.id)) {
                currentIndex = index;
            }
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder())
            .append("\nCameraFeed [")
            .append(", cameras: ").append(cameras)
            .append("]")
            .toString();
    }

    public String toUrl(Camera camera) {
        return camera == null ? "" : camera.href;
    }

    @Override
    public ArrayList<Camera> cameras() {
        // Returns the live list, not a copy.
        return cameras == null ? new ArrayList<Camera>() : cameras;
    }
}
