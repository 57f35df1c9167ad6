package com.evtaren.app.trafficcam.incident;

import java.util.ArrayList;

/**
 * The incidents of one type, a group in the incident list.
 */
public class TrafficIncidentGroup {
    public String type;
    public ArrayList<TrafficIncident> incidents;

    public TrafficIncidentGroup(String type, ArrayList<TrafficIncident> incidents) {
        this.type = type;
        this.incidents = incidents;
    }
}
