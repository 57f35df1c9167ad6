package com.evtaren.app.trafficcam.camview;

/**
 * How the favourites show their cameras.
 */
public enum CamViewMode {
    /**
     * Camera names only.
     */
    LIST,
    /**
     * Each camera's image under its name.
     */
    IMAGES;

    /**
     * The mode named by {@link #name()}; IMAGES for null or an unknown name.
     */
    public static CamViewMode of(String name) {
        for (CamViewMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return IMAGES;
    }
}
