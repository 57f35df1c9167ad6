// Stand-in for the Google Maps SDK's GoogleMap: no renderer here (it lives in Google Play services);
// keeps what is added and draws a plain background through its MapView.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The map a MapView hands out. Camera moves jump at once and post OnCameraIdleListener to the main
 * looper; the OnMapLoadedCallback is posted once the view has been laid out. clickMarker, clickPolyline
 * and clickMap act as a user's taps would.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings;
    private final int mapType;
    private CameraPosition cameraPosition;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private MapStyleOptions mapStyle;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedCallback mapLoadedCallback;

    /**
     * Without a camera in the options the map starts on the whole world (0, 0 at zoom 0).
     */
    GoogleMap(MapView view, GoogleMapOptions options) {
        this.view = view;
        uiSettings = new UiSettings(options.getCompassEnabled());
        mapType = options.getMapType();
        cameraPosition = options.getCamera() != null ? options.getCamera() : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
        view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> postMapLoaded());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and polyline; a shown info window goes without the close listener.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /**
     * Called by Marker.remove().
     */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    /** The markers on the map, in the order added (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map, in the order added (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        handler.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * No animation here: the camera jumps as moveCamera does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * As in the SDK, enabling needs a location permission, else SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my-location layer needs a location permission");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Null restores the default style. A style whose JSON is not an array is refused (false) and
     * the current style stays. The view's background darkens while a style is set.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                Log.e("GoogleMap", "map style is not a JSON array", e);
                return false;
            }
        }
        mapStyle = style;
        view.updateBackground();
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Runs once, posted, when the map view has been laid out (at once, posted, if it already has).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (view.isLaidOut()) {
            postMapLoaded();
        }
    }

    private void postMapLoaded() {
        handler.post(() -> {
            OnMapLoadedCallback callback = mapLoadedCallback;
            mapLoadedCallback = null;
            if (callback != null) {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Called by Marker.showInfoWindow(): closes another marker's window, then builds this one's from
     * the adapter (getInfoWindow, else getInfoContents) or, without one, a text of title and snippet.
     * An invisible marker, or one with no adapter view and no title, shows nothing.
     */
    public void showInfoWindow(Marker marker) {
        if (!marker.isVisible()) {
            return;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            hideInfoWindow();
        }
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
            window = text;
        }
        if (window != null) {
            infoWindowMarker = marker;
            infoWindowView = window;
        }
    }

    /**
     * Closes the shown info window, if any, and runs the OnInfoWindowCloseListener.
     */
    public void hideInfoWindow() {
        Marker marker = infoWindowMarker;
        if (marker == null) {
            return;
        }
        infoWindowMarker = null;
        infoWindowView = null;
        if (infoWindowCloseListener != null) {
            infoWindowCloseListener.onInfoWindowClose(marker);
        }
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view built for the shown info window, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * A tap on a visible marker of this map: the marker click listener runs; unless it returns true,
     * the marker's info window is shown.
     */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * A tap on a polyline of this map; only clickable ones reach the listener.
     */
    public void clickPolyline(Polyline polyline) {
        if (polylines.contains(polyline) && polyline.isClickable() && polylineClickListener != null) {
            polylineClickListener.onPolylineClick(polyline);
        }
    }

    /**
     * A tap on the map away from markers: closes the shown info window, then runs the map click listener.
     */
    public void clickMap(LatLng latLng) {
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    public interface OnMarkerClickListener {
        /** True when the tap is handled (no info window is shown). */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window. */
        View getInfoContents(Marker marker);
    }
}
