package com.evtaren.app.trafficcam.event;

/**
 * An expressway button was pressed. A short click loads the expressway's first camera, a long click
 * lists its cameras.
 */
public class ShowExpresswayEvent {
    public final String expressway;
    public final boolean longClick;

    public ShowExpresswayEvent(String expressway, boolean longClick) {
        this.expressway = expressway;
        this.longClick = longClick;
    }
}
