package com.evtaren.app.map;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map work shared by the map screens. Subclasses keep the map they were handed and release it in
 * onDestroy.
 */
public class MapHelper {
    /**
     * Must match the request code AbstractMapActivity.onRequestPermissionsResult handles.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 201;

    public GoogleMap map;

    public void onDestroy() {
        map = null;
    }

    /**
     * Asks for location access unless fine or coarse location is already granted. The answer
     * reaches the activity's onRequestPermissionsResult.
     */
    public void requestLocationAccess(AbstractMapActivity activity) {
        if (!activity.hasLocationPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    /**
     * Moves the camera to the position and keeps the zoom. A null map or position is ignored.
     */
    public static void animateCameraTo(GoogleMap map, LatLng latLng) {
        if (map != null && latLng != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Draws a drawable resource, vector or bitmap, at its intrinsic size into a marker icon.
     */
    public static BitmapDescriptor svgBitmapDescriptor(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
