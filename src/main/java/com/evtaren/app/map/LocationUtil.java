/*
 * Converts Location objects and coordinate pairs into distances in meters and LatLng values.
 */
package com.evtaren.app.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

	/**
	 * in meters
	 */
	public static float distanceBetweenCoords(double lat1, double lng1, double lat2, double lng2) {
		// A one-element array receives only the distance; a longer array would also receive the
		// bearings.
		float[] distance = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, distance);

		return distance[0];
	}

	public static float distanceBetween(Location location1, Location location2) {
		return distanceBetweenCoords(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude());
	}

	public static LatLng toLatLng(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
