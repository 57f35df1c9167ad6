/*
 * Represents one traffic camera as an ORMLite row, a Parcelable, a map cluster item and a
 * Comparable, all from the same public fields. Persisted columns are the ones marked
 * @DatabaseField. A parcel carries id, location, href, coordinates and view direction. The map
 * reads getPosition and getTitle. Sorting goes by location name, while equality and hashing use id
 * plus location.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

/**
 * The {@link Camera} model represents a traffic camera with its metadata.
 *
 */
@SuppressWarnings("WeakerAccess")
public class Camera implements Comparable<Camera>, Parcelable, ClusterItem {
    // Column name for the availability flag.
    public static final String AVAILABLE_COL = "available";
    /**
     * Primary key of the table and half of the identity used by equals and hashCode.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;
    /**
     * Final and set to true, so every instance, whether loaded or constructed, reports available
     * as true in toString.
     */
    @DatabaseField(columnName = AVAILABLE_COL)
    public final boolean available = true;
    @DatabaseField(columnName = "location")
    public String location;
    @DatabaseField(columnName = "latitude")
    public double latitude;
    @DatabaseField(columnName = "longitude")
    public double longitude;
    @DatabaseField(columnName = "href")
    public String href;
    @DatabaseField(columnName = "viewDirection")
    public String viewDirection;

    public String captureTime;
    public String videoUrl;

    /**
     * Need this default constructor for ormlite.
     */
    public Camera() {
    }

    @SuppressWarnings("SameParameterValue")
    public Camera(String id, String location) {
        this.id = id;
        this.location = location;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them (id, location, href, latitude,
     * longitude, viewDirection); changing one side alone shifts every later value.
     */
    @SuppressWarnings("ConstantConditions")
    public Camera(Parcel in) {
        this.id = in.readString();
        this.location = in.readString();
        this.href = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.viewDirection = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Camera camera = (Camera) o;
        // Objects.equals lets two cameras with null locations still match; hashCode hashes the
        // same two fields, so equal cameras land in the same hash bucket.
        return id.equals(camera.id) && Objects.equals(location, camera.location);
    }

    public String getImageDescription() {
        return viewDirection;
    }

    /**
     * Implementation for marker cluster library.
     * Cameras are passed to a {@link com.google.maps.android.clustering.ClusterManager} as cluster items.
     */
    @Override
    public LatLng getPosition() {
        // Built fresh from the stored coordinates on each call, so edits to latitude or longitude
        // show up the next time the cluster manager asks.
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getSnippet() {
        return "";
    }

    @Override
    public String getTitle() {
        return location;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, location);
    }

    @Override
    public String toString() {
        // Leaves out viewDirection, captureTime and videoUrl.
        return "[Camera]" +
                " " +
                "id: " + id + "," + " " +
                "available: " + available + "," + " " +
                "location: " + location + "," + " " +
                "latitude: " + latitude + "," + " " +
                "longitude: " + longitude + "," + " " +
                "href: " + href;
    }

    // Parcelable mechanism===========================================================================

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Camera createFromParcel(Parcel in) {
            // Android calls this to rebuild a camera, delegating to the Parcel constructor.
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.location);
        parcel.writeString(this.href);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.viewDirection);
    }

    // Parcelable mechanism===========================================================================
    // Comparable mechanism===========================================================================

    @Override
    public int compareTo(Camera other) {
        // Case-insensitive by location, so "King St" and "king st" compare as 0 even with
        // different ids. A null other gives 1, which places nulls first.
        return other == null ? 1 : location.compareToIgnoreCase(other.location);
    }
}
