// Stand-in for the Google Maps SDK's GoogleMapOptions (Google Play services is not on any machine here).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * The starting state of a map view. Parcelable, so it can travel in fragment arguments.
 */
public final class GoogleMapOptions implements Parcelable {
    /**
     * Only compass, map type and camera are kept in this stub; the SDK's GoogleMapOptions also
     * carries other settings, such as zoom controls and lite mode.
     */
    private boolean compassEnabled = true;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private CameraPosition camera;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public boolean getCompassEnabled() {
        return compassEnabled;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Null when no starting camera was given.
     */
    public CameraPosition getCamera() {
        return camera;
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions().compassEnabled(in.readInt() != 0).mapType(in.readInt());
            return in.readInt() != 0 ? options.camera(CameraPosition.CREATOR.createFromParcel(in)) : options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(compassEnabled ? 1 : 0);
        out.writeInt(mapType);
        out.writeInt(camera != null ? 1 : 0);
        if (camera != null) {
            camera.writeToParcel(out, flags);
        }
    }
}
