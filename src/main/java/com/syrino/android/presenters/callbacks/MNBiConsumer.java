/*
 * Two-argument callback; a lambda of it fits wherever Rx expects a BiConsumer, and its accept may
 * throw checked exceptions.
 */
package com.syrino.android.presenters.callbacks;

import io.reactivex.functions.BiConsumer;

/**
 * A callback that receives two values. It is an Rx {@link BiConsumer}.
 */
@FunctionalInterface
public interface MNBiConsumer<T1, T2> extends BiConsumer<T1, T2>
{
    @Override
    void accept(T1 t1, T2 t2) throws Exception;
}
