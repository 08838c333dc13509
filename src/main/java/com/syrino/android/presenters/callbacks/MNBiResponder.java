/*
 * Its accept declares no checked exception, so lambdas may throw only unchecked ones.
 */
package com.syrino.android.presenters.callbacks;

/**
 * A callback that receives two values and answers with a result (result type first).
 */
@FunctionalInterface
public interface MNBiResponder<R, T1, T2>
{
    R accept(T1 t1, T2 t2);
}
