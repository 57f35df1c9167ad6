package com.evtaren.app.map;

import com.google.android.material.snackbar.Snackbar;

/**
 * What map screens and their helpers may ask of the hosting activity.
 */
public interface IMapActivity {
    Snackbar showSnackbar(String message);
}
