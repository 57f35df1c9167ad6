package com.evtaren.app.trafficcam.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One camera in one favourite group, at a place in that group's order. The same camera may be in
 * several groups.
 */
public class FavCamera {
    public static final String CAM_ID_COL = "camId";
    public static final String GROUP_COL = "groupName";
    public static final String POSITION_COL = "position";

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = CAM_ID_COL)
    public String camId;
    /**
     * The {@link FavGroup#name} of the group.
     */
    @DatabaseField(columnName = GROUP_COL)
    public String groupName;
    /**
     * 0-based place in the group.
     */
    @DatabaseField(columnName = POSITION_COL)
    public int position;

    /**
     * Need this default constructor for ormlite.
     */
    public FavCamera() {
    }

    public FavCamera(String camId, String groupName, int position) {
        this.camId = camId;
        this.groupName = groupName;
        this.position = position;
    }
}
