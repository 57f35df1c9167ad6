// Stand-in for the marker-clustering library's DefaultClusterRenderer (the served library runs only
// on the real Maps SDK, which needs Google Play services): draws clusters as markers on the stand-in
// GoogleMap.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A cluster that shouldRenderAsCluster gets one marker titled with its size; otherwise each item
 * gets its own marker (position, title, snippet from the item, then onBeforeClusterItemRendered).
 * Markers still on the map are kept across redraws for the same item or the same cluster, so a
 * shown info window stays open.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Set<T>, Marker> clusterMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Five or more items draw as one cluster marker.
     */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 4;
    }

    /**
     * Lets a subclass change an item's marker options (icon...) before its marker is added.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        // The default keeps the options as they are.
    }

    /**
     * Draws the clusters, removing the markers of what is no longer drawn.
     */
    public void onClustersChanged(List<Cluster<T>> clusters) {
        Set<Marker> onMap = new HashSet<>(map.getMarkers());
        Map<T, Marker> oldItemMarkers = new HashMap<>(itemMarkers);
        Map<Set<T>, Marker> oldClusterMarkers = new HashMap<>(clusterMarkers);
        itemMarkers.clear();
        markerItems.clear();
        clusterMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Set<T> key = new HashSet<>(cluster.getItems());
                Marker marker = oldClusterMarkers.remove(key);
                if (marker == null || !onMap.contains(marker)) {
                    marker = map.addMarker(new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize())));
                }
                clusterMarkers.put(key, marker);
                continue;
            }
            for (T item : cluster.getItems()) {
                Marker marker = oldItemMarkers.remove(item);
                if (marker != null && onMap.contains(marker)) {
                    marker.setPosition(item.getPosition());
                } else {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
                    onBeforeClusterItemRendered(item, options);
                    marker = map.addMarker(options);
                }
                itemMarkers.put(item, marker);
                markerItems.put(marker, item);
            }
        }
        for (Marker marker : oldItemMarkers.values()) {
            marker.remove();
        }
        for (Marker marker : oldClusterMarkers.values()) {
            marker.remove();
        }
    }

    /**
     * The item's own marker, or null when the item is drawn inside a cluster (or not at all).
     */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    /**
     * The item a marker stands for, or null for a cluster marker or a foreign one.
     */
    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }
}
