/*
 * Maps one value of type T to one result of type R.
 */
package com.evtaren.app.rx.function;

public interface Function<T, R> {
    R apply(T t);
}
