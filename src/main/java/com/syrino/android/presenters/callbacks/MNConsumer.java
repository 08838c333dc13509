/*
 * One-method interface whose accept may throw. Because it extends Consumer, a lambda of it passes
 * for an Rx Consumer, and such a lambda can be serialized only when the values it captures can.
 */
package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

import io.reactivex.functions.Consumer;

/**
 * A callback that receives one value. It is an Rx {@link Consumer}, so it can be handed straight
 * to subscribe, and Serializable, so it can travel in fragment arguments.
 * {@link MNCallback#safeInvoke(MNConsumer, Object)} skips a null consumer and contains a failure.
 */
@FunctionalInterface
public interface MNConsumer<T> extends Consumer<T>, Serializable
{
    @Override
    void accept(T t) throws Exception;
}
