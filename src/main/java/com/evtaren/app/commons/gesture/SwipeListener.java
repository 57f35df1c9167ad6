package com.evtaren.app.commons.gesture;

/**
 * The four swipe directions SwipeHelper reports.
 */
public interface SwipeListener {
    void onLeftToRight();

    void onRightToLeft();

    void onUpToDown();

    void onDownToUp();
}
