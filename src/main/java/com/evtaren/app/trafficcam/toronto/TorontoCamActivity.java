/*
 * Joins the Toronto camera feed to the map and the camera screens. A provider loads the feed.
 * applyCamFeed stores it on the application and the activity, posts the sorted camera list on the
 * EventBus, picks the first screen and draws markers. The next and previous methods then move a
 * cursor kept inside the feed, which initCurrentCamera must set first.
 */
package com.evtaren.app.trafficcam.toronto;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.core.CamNavigationSupport;
import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.CameraListViewModel;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.toronto.model.TorontoCamFeed;
import com.evtaren.app.trafficcam.toronto.provider.TorontoCamFeedAssetsProvider;
import com.evtaren.app.trafficcam.util.CameraInfoWindowAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * This class is the main bridge between
 * 1. Data layer, the camera feed and its provider
 * 2. Map helper
 */
public class TorontoCamActivity extends BaseTrafficCamActivity<TorontoCamMapHelper> implements CamNavigationSupport {

    public TorontoCamFeed camFeed;

    @Override
    public TorontoCamMapHelper createMapHelper() {
        return new TorontoCamMapHelper(this);
    }

    @Override
    public void doCreateView(Bundle savedInstanceState) {
        super.doCreateView(savedInstanceState);
    }

    @Override
    public Disposable requestInitialData() {
        // Returns the provider's Disposable so the caller can cancel the load.
        return new TorontoCamFeedAssetsProvider(this).subscribe();
    }

    @Override
    public String appName() {
        return getString(R.string.app_name);
    }

    @Override
    public LatLng getDefaultLocation() {
        // Initial map centre, used with the zoom below.
        return new LatLng(43.64864155, -79.3866268);
    }

    @Override
    public float getDefaultMapZoomLevel() {
        return 12;
    }

    @Override
    public float getMapZoomLevelWhenLocatingCamera() {
        // Closer than the default zoom of 12, so locating one camera zooms in.
        return 15;
    }

    @Override
    public void doOnMapReady(GoogleMap googleMap) {
        super.doOnMapReady(googleMap);
        // The info window adapter is handed over before any markers are added.
        mapHelper.onMapReady(googleMap, new CameraInfoWindowAdapter<>(this));
        // Markers are added here and again at the end of applyCamFeed, so whichever of the map and
        // the feed arrives last runs with both set.
        addCameraMarkersToMap();
    }

    @Override
    public void addCameraMarkersToMap() {
        mapHelper.addCameraMarkers(map, camFeed);
    }

    @Override
    public void showMarkerTitleForCamera(Camera camera) {
        mapHelper.showMarkerTitle(camera);
    }

    public final void applyCamFeed(TorontoCamFeed camFeed, boolean updateUI) {
        // Note, might set null overriding.
        ((TorontoCamApplication) getApplicationContext()).camFeed = camFeed;
        // The application copy backs TorontoCamApplication.getCamera and getAvailableCameras; this
        // copy drives navigation and markers.
        this.camFeed = camFeed;
        // The activity-scoped list model exists before the post, so the camera list gets it later.
        new ViewModelProvider(this).get(CameraListViewModel.class);
        if (camFeed != null) {
            // The feed sorts itself on its first lookup: run here, before the list is handed on, so
            // every list and the swipes share one order.
            camFeed.getCamera(null);
        }
        // With a null feed the event carries a null list, which CameraListViewModel ignores,
        // keeping its previous list.
        EventBus.getDefault().post(new CameraListAvailableEvent(camFeed == null ? null : camFeed.availableCameras()));
        if (updateUI) {
            String bestCamId = pref.getLastViewedCamId();
            // default to the 1st camera when no preference is available.
            if (bestCamId == null) {
                // Falls back to the first camera in feed order, or null when the list is empty.
                bestCamId = camFeed.cameras != null && camFeed.cameras.size() > 0 ? camFeed.cameras.get(0).id : null;
            }

            FavCameraManager favStore = new FavCameraManager();
            // Favourites take priority: bestCamId is used only when no favourites exist.
            if (favStore.hasFav()) {
                showFavouritesFragment();
            } else {
                doShowCameraListFragment(bestCamId);
            }
        }
        addCameraMarkersToMap();
    }

    /**
     * Applies the feed and always updates the UI.
     */
    public void onCamListAvailable(TorontoCamFeed camFeed) {
        applyCamFeed(camFeed, true);
    }

    @Override
    public void initCurrentCamera(Camera camera) {
        // Sets the feed's cursor that hasNext, hasPrev, next and prev work from.
        camFeed.setCurrentIndex(camera);
    }

    @Override
    public boolean hasNextCamera() {
        return camFeed.hasNext();
    }

    @Override
    public boolean hasPreviousCamera() {
        return camFeed.hasPrev();
    }

    @Override
    public Camera getNextCamera() {
        // The interstitial is requested before each step, in both directions.
        showInterstitial();
        return camFeed.next();
    }

    @Override
    public Camera getPreviousCamera() {
        showInterstitial();
        return camFeed.prev();
    }
}
