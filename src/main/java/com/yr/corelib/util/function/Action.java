/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.yr.corelib.util.function;

public interface Action<T> {
    void call(T t);
}
