package com.evtaren.app.trafficcam.model;

import java.util.ArrayList;

/**
 * A source of cameras, such as a city's camera feed.
 */
public interface ICamFeed {
    ArrayList<Camera> cameras();
}
