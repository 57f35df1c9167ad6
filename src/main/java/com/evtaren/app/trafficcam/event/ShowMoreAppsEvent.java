package com.evtaren.app.trafficcam.event;

/**
 * Asks the activity to show the page about the maker's other apps.
 */
public class ShowMoreAppsEvent {
}
