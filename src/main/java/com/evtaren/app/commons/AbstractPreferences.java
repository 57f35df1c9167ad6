package com.evtaren.app.commons;

import android.content.Context;

/**
 * Base of the app's preferences, the type the map activity and the ad layer are handed.
 */
public abstract class AbstractPreferences {
    /**
     * The application context, so a long-lived instance does not hold an activity.
     */
    public final Context context;

    public AbstractPreferences(Context context) {
        this.context = context.getApplicationContext();
    }
}
