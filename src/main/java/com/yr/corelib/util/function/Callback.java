/*
 * Receives one result of type T; a lambda can implement it.
 */
package com.yr.corelib.util.function;

public interface Callback<T> {
    void onResult(T result);
}
