package com.evtaren.app.commons.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling into one SwipeListener call: the larger of the horizontal and vertical distance
 * from the down event picks the axis, its sign the direction. The view feeds its touch events in
 * through onMotionEvent (e.g. from dispatchTouchEvent); a tap or a slow drag is no swipe.
 */
public class SwipeHelper extends GestureDetector.SimpleOnGestureListener {
    public GestureDetector detector;
    public SwipeListener listener;

    /**
     * @param view the view whose touch events are passed to onMotionEvent
     */
    public SwipeHelper(Context context, View view, SwipeListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, this);
        // A long press would otherwise swallow a slow swipe's fling.
        detector.setIsLongpressEnabled(false);
    }

    /**
     * True for ACTION_DOWN, so the view keeps getting the rest of the gesture. False after
     * onDestroy.
     */
    public boolean onMotionEvent(MotionEvent event) {
        return detector != null && detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        if (down == null || listener == null) {
            return false;
        }
        float dx = up.getX() - down.getX();
        float dy = up.getY() - down.getY();
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                listener.onLeftToRight();
            } else {
                listener.onRightToLeft();
            }
        } else if (dy > 0) {
            listener.onUpToDown();
        } else {
            listener.onDownToUp();
        }
        return true;
    }

    public void onDestroy() {
        listener = null;
        detector = null;
    }
}
