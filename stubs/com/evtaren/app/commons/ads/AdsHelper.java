/*
 * Stand-in for the ad layer's AdsHelper: there is no ad network here, so banners stay empty; only
 * the exit flow (the exit dialog, or finishing the activity) is real.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;

public class AdsHelper {
    public final Activity activity;
    public ExitDialog exitDialog;

    public AdsHelper(Activity activity, ExitDialog exitDialog) {
        this.activity = activity;
        this.exitDialog = exitDialog;
    }

    /**
     * The preferences and the two flags would configure real ads; exitDialog may be null.
     */
    public static AdsHelper create(Activity activity, AbstractPreferences pref, boolean showBanner, boolean showNativeAds, ExitDialog exitDialog) {
        return new AdsHelper(activity, exitDialog);
    }

    /**
     * No banner is loaded, so the container stays empty.
     */
    public void init2(BannerAdsContainer container, String adsId) {
    }

    /**
     * Shows the exit dialog when there is one, otherwise finishes the activity.
     */
    public void showAdsBeforeExit() {
        if (exitDialog != null) {
            exitDialog.show();
        } else {
            activity.finish();
        }
    }

    /**
     * No banner runs, so there is nothing to pause.
     */
    public void onPause() {
    }

    /**
     * No banner runs, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Closes the exit dialog if it is still open, so the activity does not leak its window.
     */
    public void onDestroy() {
        if (exitDialog != null && exitDialog.dialog != null) {
            exitDialog.dialog.dismiss();
        }
        exitDialog = null;
    }
}
