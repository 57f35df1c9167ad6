package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

/**
 * A named group of favourite cameras. The name is the primary key, so two groups never share one.
 */
public class FavGroup implements Parcelable {
    public static final String NAME_COL = "name";

    @DatabaseField(columnName = NAME_COL, id = true)
    public String name;

    /**
     * Need this default constructor for ormlite.
     */
    public FavGroup() {
    }

    public FavGroup(String name) {
        this.name = name;
    }

    public FavGroup(Parcel in) {
        this.name = in.readString();
    }

    /**
     * Groups are equal when their names are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FavGroup && Objects.equals(name, ((FavGroup) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    /**
     * The name, as list and spinner rows show it.
     */
    @Override
    public String toString() {
        return name;
    }

    // Parcelable mechanism===========================================================================

    public static final Parcelable.Creator<FavGroup> CREATOR = new Parcelable.Creator<FavGroup>() {
        @Override
        public FavGroup createFromParcel(Parcel in) {
            return new FavGroup(in);
        }

        @Override
        public FavGroup[] newArray(int size) {
            return new FavGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
    }
}
