// Stand-in for the marker-clustering library's Cluster (the served library runs only on the real
// Maps SDK, which needs Google Play services).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;
import java.util.List;

/**
 * Items grouped by ClusterManager; its position is the mean of theirs.
 */
public class Cluster<T extends ClusterItem> {
    private final List<T> items;

    public Cluster(List<T> items) {
        this.items = items;
    }

    public LatLng getPosition() {
        double latitude = 0;
        double longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLng(latitude / items.size(), longitude / items.size());
    }

    public Collection<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
