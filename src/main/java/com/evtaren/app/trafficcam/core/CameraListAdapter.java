/*
 * Keeps allCameras, the full set from the constructor, apart from the adapter's own list, which
 * the view shows. Filtering always searches allCameras and swaps the matches into the shown list,
 * so new text can widen the result as well as narrow it.
 */
package com.evtaren.app.trafficcam.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists cameras by location. Its filter keeps the cameras whose location contains the typed text,
 * ignoring case; an empty text gives them all back.
 */
public class CameraListAdapter extends ArrayAdapter<Camera> {
    public final List<Camera> allCameras = new ArrayList<>();
    public final Filter locationFilter = new LocationFilter();

    public CameraListAdapter(Context context, List<Camera> cameras) {
        // A fresh empty list keeps the shown list separate from allCameras, so clear() during
        // filtering never empties the full set.
        super(context, android.R.layout.simple_list_item_activated_1, new ArrayList<Camera>());
        if (cameras != null) {
            allCameras.addAll(cameras);
        }
        addAll(allCameras);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the text the base class set from toString() with the camera's location.
        view.setText(getItem(position).location);
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return locationFilter;
    }

    public static List<Camera> filterByLocation(List<Camera> cameras, CharSequence text) {
        // A null constraint counts as empty and matches every camera; Locale.ROOT keeps case
        // folding independent of the device language.
        String query = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
        List<Camera> result = new ArrayList<>();
        for (Camera camera : cameras) {
            // Example: text "Bay" becomes "bay" and keeps "Bayview Ave"; a camera with no location
            // is kept only while the text is empty.
            if (query.isEmpty() || (camera.location != null && camera.location.toLowerCase(Locale.ROOT).contains(query))) {
                result.add(camera);
            }
        }
        return result;
    }

    public class LocationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Camera> matches = filterByLocation(allCameras, constraint);
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Off so clear() and addAll() don't each redraw the list; the single
            // notifyDataSetChanged() shows the result and turns notifying back on.
            setNotifyOnChange(false);
            clear();
            addAll((List<Camera>) results.values);
            notifyDataSetChanged();
        }
    }
}
