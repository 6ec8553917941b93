/*
 * Maps one argument to a result; the nested Func4 takes four arguments.
 */
package com.yr.corelib.util.function;

public interface Func<T, R> {
    R call(T t);

    interface Func4<A, B, C, D, R> {
        R call(A a, B b, C c, D d);
    }
}
