/*
 * A frame holding one full-size ImageView scaled to fit and centred. show and hide set the frame
 * visible or gone and then call the matching optional Runnable. destroy releases the image view
 * through DestroyUtil and drops it along with both listeners.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtaren.app.commons.DestroyUtil;

/**
 * A small picture-in-picture window over the map that shows one camera's image.
 */
public class PiPWindowView extends FrameLayout implements DestroyUtil.Destroyable {
    public ImageView pipImageView;
    public Runnable onShowListener;
    public Runnable onHideListener;

    public PiPWindowView(Context context) {
        super(context);
        init(context);
    }

    public PiPWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so pipImageView exists however the view is built.
     */
    public final void init(Context context) {
        pipImageView = new ImageView(context);
        pipImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pipImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnShowListener(Runnable onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnHideListener(Runnable onHideListener) {
        this.onHideListener = onHideListener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // The listener runs after the visibility change, so it sees the new state; with none set,
        // only the visibility changes.
        if (onShowListener != null) {
            onShowListener.run();
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (onHideListener != null) {
            onHideListener.run();
        }
    }

    @Override
    public void destroy() {
        // After this, show and hide only change visibility, since both listeners are null.
        DestroyUtil.destroy(pipImageView);
        pipImageView = null;
        onShowListener = null;
        onHideListener = null;
    }
}
