package com.evtaren.app.commons;

import android.app.Activity;
import android.view.View;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class ImmersiveHelper {

    /**
     * Dark mode gets light bar icons and light mode dark ones, on the status bar and/or the
     * navigation bar as flagged. hideStatusBar hides the status bar; false leaves it as it is.
     */
    public static void updateAppearance(Activity activity, View root, boolean darkMode, boolean statusBar, boolean hideStatusBar, boolean navigationBar) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), root);
        if (statusBar) {
            controller.setAppearanceLightStatusBars(!darkMode);
        }
        if (navigationBar) {
            controller.setAppearanceLightNavigationBars(!darkMode);
        }
        if (hideStatusBar) {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        }
    }
}
