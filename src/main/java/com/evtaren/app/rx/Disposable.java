package com.evtaren.app.rx;

/**
 * A subscription that can be cancelled. Once disposed, nothing more is delivered to its consumers.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
