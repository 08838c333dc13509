/*
 * Unlike the one- and two-value consumers, it extends no Rx type; its accept may throw.
 */
package com.syrino.android.presenters.callbacks;

/**
 * A callback that receives four values.
 */
@FunctionalInterface
public interface MNQuadConsumer<T1, T2, T3, T4>
{
    void accept(T1 t1, T2 t2, T3 t3, T4 t4) throws Exception;
}
