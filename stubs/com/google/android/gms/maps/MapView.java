// Stand-in for the Google Maps SDK's MapView: the renderer lives in Google Play services, which no
// machine here has, so this view draws only a plain background and hands out a stand-in GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;

/**
 * getMapAsync callbacks are posted to the main looper once the view is created (onCreate) or
 * attached to a window, and not after onDestroy. The camera is kept across onSaveInstanceState and
 * onCreate.
 */
public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "MapViewCamera";
    private static final int DAY_COLOR = 0xffe8eae3;
    private static final int STYLED_COLOR = 0xff2b3440;

    private final GoogleMap map;
    private final ArrayList<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;

    /** From a layout: default options. */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this, new GoogleMapOptions());
        updateBackground();
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this, options != null ? options : new GoogleMapOptions());
        updateBackground();
    }

    void updateBackground() {
        setBackgroundColor(map.getMapStyle() == null ? DAY_COLOR : STYLED_COLOR);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        deliverIfReady();
    }

    private void deliverIfReady() {
        if (state.isAtLeast(Lifecycle.State.CREATED) || (state == Lifecycle.State.INITIALIZED && isAttachedToWindow())) {
            for (OnMapReadyCallback callback : pending) {
                handler.post(() -> callback.onMapReady(map));
            }
            pending.clear();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        deliverIfReady();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(CameraPosition.class.getClassLoader());
            CameraPosition camera = savedInstanceState.getParcelable(CAMERA_KEY);
            if (camera != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(camera.target, camera.zoom));
            }
        }
        state = Lifecycle.State.CREATED;
        deliverIfReady();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(CAMERA_KEY, map.getCameraPosition());
    }

    public void onStart() {
        state = Lifecycle.State.STARTED;
    }

    public void onResume() {
        state = Lifecycle.State.RESUMED;
    }

    public void onPause() {
        state = Lifecycle.State.STARTED;
    }

    public void onStop() {
        state = Lifecycle.State.CREATED;
    }

    /**
     * Callbacks still waiting for the map are dropped.
     */
    public void onDestroy() {
        state = Lifecycle.State.DESTROYED;
        pending.clear();
    }

    public void onLowMemory() {
        // No tiles or caches are held here, so there is nothing to release.
    }
}
