/*
 * Stores view settings in the default SharedPreferences: map dark mode, the traffic layer, the
 * last viewed favourite group and camera, the favourite camera view mode and a root URL. init
 * creates the single shared instance and get reads it, returning null until init has run. Every
 * setter uses the one shared Editor and writes with commit, which saves synchronously and returns
 * whether the write succeeded.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.FavGroup;

public class TrafficCamPreferences extends AbstractPreferences {
    public static TrafficCamPreferences instance;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;

    public TrafficCamPreferences(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = prefs.edit();
    }

    public static TrafficCamPreferences get() {
        return instance;
    }

    public static TrafficCamPreferences init(Context context) {
        instance = new TrafficCamPreferences(context);
        return instance;
    }

    private static final String PREF_KEY_MAP_TRAFFIC = "mapTrafficOn";

    public final boolean useMapDarkMode() {
        // Dark mode counts as on when it was never set.
        return prefs.getBoolean("mapDM", true);
    }

    public final boolean setUseMapDarkMode(boolean enabled) {
        return editor.putBoolean("mapDM", enabled).commit();
    }

    public final boolean setShowMapTraffic(boolean show) {
        return editor.putBoolean(PREF_KEY_MAP_TRAFFIC, show).commit();
    }

    public final boolean showMapTraffic() {
        return prefs.getBoolean(PREF_KEY_MAP_TRAFFIC, false);
    }

    public final FavGroup getLastViewFavGroup() {
        String name = prefs.getString("lvFg", null);
        // Returns null when no group was saved, rather than a group with a null name.
        return name != null ? new FavGroup(name) : null;
    }

    public final boolean setLastViewFavGroup(FavGroup group) {
        // group must not be null, since its name is read.
        return editor.putString("lvFg", group.name).commit();
    }

    public final String getLastViewedCamId() {
        return prefs.getString("cam", null);
    }

    public final boolean setLastViewedCamId(String camId) {
        return editor.putString("cam", camId).commit();
    }

    public final boolean setFavCamMode(CamViewMode mode) {
        return editor.putString("cVMode", mode.name()).commit();
    }

    public final CamViewMode getFavCamMode() {
        // Reads the enum name written by setFavCamMode; when nothing was saved, CamViewMode.of
        // receives null.
        return CamViewMode.of(prefs.getString("cVMode", null));
    }

    public String getRootUrl() {
        // Returns an empty string when no root URL was stored.
        return prefs.getString("root_url", "");
    }
}
