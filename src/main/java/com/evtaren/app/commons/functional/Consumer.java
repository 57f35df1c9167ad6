/*
 * Declares a one-argument callback that takes a value and returns nothing.
 */
package com.evtaren.app.commons.functional;

public interface Consumer<T> {
    void accept(T t);
}
