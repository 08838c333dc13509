/*
 * Its accept declares no checked exception, like the other responders.
 */
package com.syrino.android.presenters.callbacks;

/**
 * A callback that receives three values and answers with a result (result type first).
 */
@FunctionalInterface
public interface MNTriResponder<R, T1, T2, T3>
{
    R accept(T1 t1, T2 t2, T3 t3);
}
