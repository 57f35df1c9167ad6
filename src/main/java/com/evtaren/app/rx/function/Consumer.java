/*
 * Receives one value and returns nothing, as Single.subscribe's result and error callbacks.
 */
package com.evtaren.app.rx.function;

public interface Consumer<T> {
    void accept(T t);
}
