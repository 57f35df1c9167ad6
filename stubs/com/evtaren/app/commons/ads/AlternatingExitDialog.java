/*
 * Stand-in for the ad layer's exit dialog that alternates between ads: there is no ad network
 * here, so it is the plain ExitDialog.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;

public class AlternatingExitDialog extends ExitDialog {

    public AlternatingExitDialog(Activity activity) {
        super(activity);
    }

    /**
     * showAdsOnExit would choose whether the dialog carries an ad; with no ad network it never
     * does.
     */
    public static AlternatingExitDialog usingSharedAdsId(Activity activity, boolean showAdsOnExit) {
        return new AlternatingExitDialog(activity);
    }
}
