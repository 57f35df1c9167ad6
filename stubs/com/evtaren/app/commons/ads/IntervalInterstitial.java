/*
 * Stand-in for the ad layer's interstitial that shows at intervals: there is no ad network here,
 * so no interstitial is ever loaded or shown.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;

public class IntervalInterstitial {

    /**
     * The arguments would configure a real interstitial; with no ad network nothing is loaded.
     */
    public IntervalInterstitial(Activity activity, AbstractPreferences pref, boolean enabled, String adsId) {
    }
}
