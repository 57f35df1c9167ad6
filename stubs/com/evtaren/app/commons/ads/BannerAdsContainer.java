/*
 * Stand-in for the ad layer's banner container: there is no ad network here, so this is a plain
 * FrameLayout that stays empty (layouts place it with id ads_container).
 */
package com.evtaren.app.commons.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
