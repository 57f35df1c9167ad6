package com.evtaren.app.trafficcam.core;

/**
 * A screen or view that can reload what it shows.
 */
public interface Refreshable {
    void refresh();
}
