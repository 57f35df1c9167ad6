// Stand-in for the marker-clustering library's ClusterItem (the served library runs only on the
// real Maps SDK, which needs Google Play services).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
