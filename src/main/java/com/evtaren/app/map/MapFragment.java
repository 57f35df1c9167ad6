/*
 * SupportMapFragment subclass that carries the map options in its arguments and forwards map
 * readiness to the AbstractMapActivity it is attached to.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {
	public AbstractMapActivity activity;

	public static MapFragment newInstance(GoogleMapOptions mapOptions) {
		Bundle args = new Bundle();
		// The options are stored under the "MapOptions" key of the arguments bundle set below.
		args.putParcelable("MapOptions", mapOptions);

		MapFragment fragment = new MapFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host is cast, so attaching to any other activity type throws ClassCastException; the
		// reference is set before super.onAttach runs.
		this.activity = ((AbstractMapActivity) activity);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// activity is set only in onAttach, so a callback that arrives before attaching would
		// dereference null.
		activity.onMapReady(map);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
}
