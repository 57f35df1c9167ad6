/*
 * Stand-in for the ad layer's consent helper (Google UMP): there is no ad network here, so there
 * is no consent form and consent resolves at once.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;

import com.evtaren.app.commons.functional.Consumer;

public class ConsentHelperUmp {
    private static ConsentHelperUmp instance;

    /**
     * One shared helper; the context is only needed by a real consent SDK.
     */
    public static synchronized ConsentHelperUmp getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentHelperUmp();
        }
        return instance;
    }

    /**
     * Calls back at once, on the calling thread, with this helper.
     */
    public void onCreate(Activity activity, Consumer<ConsentHelperUmp> onConsentResolved) {
        onConsentResolved.accept(this);
    }
}
