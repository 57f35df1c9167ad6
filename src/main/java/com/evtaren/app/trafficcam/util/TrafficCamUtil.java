package com.evtaren.app.trafficcam.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.evtaren.app.commons.ImmersiveHelper;
import com.evtaren.app.map.GoogleMapUtil;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

/**
 * Helpers shared by the traffic camera screens.
 */
public final class TrafficCamUtil {
    public static final String TAG = "TrafficCam";
    public static final int DEFAULT_THEME = R.style.AppTheme;

    public static void setTheme(Activity activity) {
        activity.setTheme(DEFAULT_THEME);
    }

    public static CamApplication getCamApp(Context context) {
        return (CamApplication) context.getApplicationContext();
    }

    public static void debugLog(String message) {
        Log.d(TAG, message);
    }

    /**
     * The layout must hold a Toolbar with the id toolbar, and the theme must have no action bar.
     * Its up arrow, where a screen shows one, goes back as the back key does.
     */
    public static void setSupportToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void destroy(GoogleMap map, MapHelper mapHelper, MapView mapView) {
        GoogleMapUtil.destroy(map, mapHelper, mapView);
    }

    /**
     * Sets both toggles from the saved preferences (the day button is checked when dark mode is
     * off) and applies traffic and the dark style to the map when there is one.
     */
    public static void updateMapState(Context context, GoogleMap map, ToggleImageButton dayModeButton, ToggleImageButton trafficButton) {
        TrafficCamPreferences pref = TrafficCamPreferences.get();
        boolean darkMode = pref.useMapDarkMode();
        boolean traffic = pref.showMapTraffic();
        if (dayModeButton != null) {
            dayModeButton.setState(!darkMode, darkMode);
        }
        if (trafficButton != null) {
            trafficButton.setState(traffic, darkMode);
        }
        if (map != null) {
            map.setTrafficEnabled(traffic);
            map.setMapStyle(darkMode ? MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style_night) : null);
        }
    }

    public static void enableEdgeToEdge(Activity activity, View root) {
        enableEdgeToEdge(activity, root, false, true, false, true);
    }

    public static void enableEdgeToEdgeHidingStatusBar(Activity activity, View root, boolean darkMode) {
        enableEdgeToEdge(activity, root, darkMode, true, true, true);
    }

    /**
     * Lays the window out behind the system bars and pads root by their insets, so its content
     * stays clear of them (no top padding while the status bar is hidden).
     */
    public static void enableEdgeToEdge(Activity activity, View root, boolean darkMode, boolean statusBar, boolean hideStatusBar, boolean navigationBar) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(insets.left, hideStatusBar ? 0 : insets.top, insets.right, insets.bottom);
            return windowInsets;
        });
        ImmersiveHelper.updateAppearance(activity, root, darkMode, statusBar, hideStatusBar, navigationBar);
    }
}
