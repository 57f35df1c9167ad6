/*
 * Static helpers that forward MapView lifecycle calls while tolerating a null view and swallowing
 * any Throwable, since handleError does nothing. Each helper mirrors the MapView method of the
 * same name. The destroy variants also detach the view from its parent, and the three-argument one
 * also clears the map and ends the map helper.
 */
package com.evtaren.app.map;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

public class GoogleMapUtil {
	public static void onLowMemory(MapView mapView) {
		try {
			if (mapView != null) {
				mapView.onLowMemory();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void onCreate(MapView mapView, Bundle savedInstanceState) {
		try {
			if (mapView != null) {
				mapView.onCreate(savedInstanceState);
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/**
	 * Order: the map's contents are cleared, then the view is detached and destroyed, then the
	 * helper ends. map.clear and mapHelper.onDestroy are not wrapped, so their exceptions reach
	 * the caller.
	 */
	public static void destroy(GoogleMap map, MapHelper mapHelper, MapView mapView) {
		if(map != null) {
			map.clear();
		}

		destroy(mapView);

		if (mapHelper != null) {
			mapHelper.onDestroy();
		}
	}

	/**
	 * Unlike destroy(MapView), this leaves the view attached to its parent.
	 */
	public static void onDestroy(MapView mapView) {
		try {
			if (mapView != null) {
				mapView.onDestroy();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void onPause(MapView mapView) {
		try {
			if (mapView != null) {
				mapView.onPause();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void onResume(MapView mapView) {
		try {
			if (mapView != null) {
				mapView.onResume();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void onSaveInstanceState(MapView mapView, Bundle outState) {
		try {
			if (mapView != null) {
				mapView.onSaveInstanceState(outState);
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void onStart(MapView mapView) {
		try {
			if (mapView != null) {
				mapView.onStart();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void onStop(MapView mapView) {
		try {
			if (mapView != null) {
				mapView.onStop();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public static void destroy(MapView mapView) {
		if (mapView != null) {
			// The removal and onDestroy sit in separate try blocks, so a failed removal still lets
			// onDestroy run.
			try {
				ViewGroup parent = (ViewGroup) mapView.getParent();
				if (parent != null) {
					parent.removeView(mapView);
				}
			} catch (Throwable e) {
				handleError(e);
			}

			try {
				mapView.onDestroy();
			} catch (Throwable e) {
				handleError(e);
			}
		}
	}

	// errors are ignored
	public static void handleError(Throwable e) {
	}
}
