/*
 * Its accept throws only unchecked exceptions; MNCallback.safeInvoke falls back to a default on
 * null or on a failure.
 */
package com.syrino.android.presenters.callbacks;

/**
 * A callback that receives one value and answers with a result. The result type comes first:
 * MNResponder&lt;Boolean, View&gt; answers a Boolean for a View.
 */
@FunctionalInterface
public interface MNResponder<R, T>
{
    R accept(T t);
}
