/*
 * Its accept may throw; MNCallback.safeInvoke skips a null one and contains its failures.
 */
package com.syrino.android.presenters.callbacks;

/**
 * A callback that receives three values.
 */
@FunctionalInterface
public interface MNTriConsumer<T1, T2, T3>
{
    void accept(T1 t1, T2 t2, T3 t3) throws Exception;
}
