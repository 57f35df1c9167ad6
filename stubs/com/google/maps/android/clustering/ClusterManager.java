// Stand-in for the marker-clustering library's ClusterManager (the served library runs only on the
// real Maps SDK, which needs Google Play services): groups items on a screen grid and draws them
// through its renderer onto the stand-in GoogleMap.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are grouped by the 100 dp grid cell they fall in, in web-mercator world coordinates at
 * the camera's zoom (the world is 256 dp wide at zoom 0). Nothing is drawn until cluster(); the
 * map's camera-idle event clusters again.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private static final double CELL_DP = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * The old renderer's markers are taken off the map, and the items drawn with the new one.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.emptyList());
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    /**
     * Groups the items at the current zoom and redraws them.
     */
    public void cluster() {
        double worldDp = 256 * Math.pow(2, map.getCameraPosition().zoom);
        Map<Long, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double x = (position.longitude / 360 + 0.5) * worldDp;
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldDp;
            long cell = ((long) Math.floor(x / CELL_DP) << 32) | ((long) Math.floor(y / CELL_DP) & 0xffffffffL);
            List<T> cellItems = cells.get(cell);
            if (cellItems == null) {
                cellItems = new ArrayList<>();
                cells.put(cell, cellItems);
            }
            cellItems.add(item);
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (List<T> cellItems : cells.values()) {
            clusters.add(new Cluster<>(cellItems));
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    /**
     * A tap on an item's own marker goes to the item click listener; its answer is returned. Other
     * markers (clusters) return false, so the map shows their info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /** True when the tap is handled (no info window is shown). */
        boolean onClusterItemClick(T item);
    }
}
