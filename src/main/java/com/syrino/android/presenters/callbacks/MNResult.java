/*
 * Unlike the responders, its run may throw checked exceptions.
 */
package com.syrino.android.presenters.callbacks;

/**
 * A callback without arguments that answers with a value.
 */
@FunctionalInterface
public interface MNResult<R>
{
    R run() throws Exception;
}
