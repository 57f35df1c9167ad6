/*
 * Inflates a refresh icon and a ProgressWheel into this frame and swaps between them in
 * setRefreshing. The frame itself is made clickable, so it can take a click listener as a single
 * refresh button.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * A clickable refresh button: shows a refresh icon, or a spinning wheel in its place while
 * refreshing.
 */
public class RefreshProgressWheel extends FrameLayout {
    public ImageView refreshIcon;
    public ProgressWheel progressWheel;

    public RefreshProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void init(Context context) {
        // With attachToRoot true, inflate returns this frame, so both lookups search its newly
        // added children.
        final View v = LayoutInflater.from(context).inflate(R.layout.refresh_progress_wheel, this, true);
        refreshIcon = (ImageView) AppHelper.findById(v, R.id.refresh_icon);
        progressWheel = (ProgressWheel) AppHelper.findById(v, R.id.refresh_wheel);
        setClickable(true);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout while the wheel
            // spins.
            refreshIcon.setVisibility(View.INVISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        } else {
            // The wheel stops spinning before it is hidden.
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.VISIBLE);
        }
    }
}
