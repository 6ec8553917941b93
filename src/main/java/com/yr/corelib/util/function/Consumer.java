/*
 * Takes one value, or a pair through the nested BiConsumer, and returns nothing.
 */
package com.yr.corelib.util.function;

public interface Consumer<T> {
    void accept(T t);

    interface BiConsumer<T, U> {
        void accept(T t, U u);
    }
}
