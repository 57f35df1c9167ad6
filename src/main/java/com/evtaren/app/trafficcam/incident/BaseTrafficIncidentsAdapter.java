/*
 * Presents a list of incident groups as an expandable list: each group is a header row and its
 * incidents are child rows, addressed by group and child position. Views read groups directly on
 * each bind, and each child row routes its click to clickConsumer. scrollToIncident finds an
 * incident by ID across all groups and moves the list to it; destroy hands the groups to
 * DestroyUtil and drops the consumer.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;

/**
 * Lists incidents in one expandable group per type. A tap on an incident row hands that incident
 * to clickConsumer. Providers may extend it to render their incidents differently.
 */
public class BaseTrafficIncidentsAdapter extends BaseExpandableListAdapter implements DestroyUtil.Destroyable {
    /**
     * The caller's list, kept as given rather than copied; every count, item and row is read from
     * it.
     */
    public ArrayList<TrafficIncidentGroup> groups;
    public LayoutInflater inflater;
    public Consumer<TrafficIncident> clickConsumer;

    public BaseTrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups, Consumer<TrafficIncident> clickConsumer) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.clickConsumer = clickConsumer;
    }

    /**
     * Expands the group holding the incident with this ID and selects (scrolls to) its row. An
     * unknown ID changes nothing.
     */
    public void scrollToIncident(String id, ExpandableListView listView) {
        // Searches group by group, child by child, and stops at the first match, so with duplicate
        // IDs the earliest one wins; id must not be null, as equals is called on it.
        for (int groupPos = 0; groupPos < groups.size(); groupPos++) {
            final ArrayList<TrafficIncident> incidents = groups.get(groupPos).incidents;
            for (int childPos = 0; childPos < incidents.size(); childPos++) {
                if (id.equals(incidents.get(childPos).getId())) {
                    // Expanded first: with no group expanded, setSelectedChild takes the child
                    // for a collapsed one and would not expand it.
                    listView.expandGroup(groupPos);
                    listView.setSelectedChild(groupPos, childPos, true);
                    return;
                }
            }
        }
    }

    /**
     * Matches by ID, so another object with the same ID is found too.
     */
    public void scrollToIncident(TrafficIncident incident, ExpandableListView listView) {
        scrollToIncident(incident.getId(), listView);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).incidents.size();
    }

    @Override
    public TrafficIncidentGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TrafficIncident getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).incidents.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, hence hasStableIds() returns false: the same id can name
        // different incidents once the groups change, and child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).type);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // traffic_incident_row must hold a TextView with android.R.id.text1, which gets the
        // incident's message.
        final View row = convertView != null ? convertView : inflater.inflate(R.layout.traffic_incident_row, parent, false);
        final TrafficIncident incident = getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(android.R.id.text1)).setText(incident.getMessage());
        // Set on every bind, so a recycled row reports the incident it now shows rather than an
        // earlier one.
        row.setOnClickListener(v -> clickConsumer.accept(incident));
        return row;
    }

    /**
     * Rows must be selectable so scrollToIncident can select them.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void destroy() {
        DestroyUtil.destroy(groups);
        clickConsumer = null;
    }
}
