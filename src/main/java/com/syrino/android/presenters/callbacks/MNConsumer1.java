package com.syrino.android.presenters.callbacks;

/**
 * A two-value consumer whose first value the receiver usually ignores (the sender); it is an
 * {@link MNBiConsumer}, so it can be stored wherever one is expected.
 */
@FunctionalInterface
public interface MNConsumer1<T1, T2> extends MNBiConsumer<T1, T2>
{
}
