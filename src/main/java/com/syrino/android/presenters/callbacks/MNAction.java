/*
 * One-method interface, so any lambda or method reference with no parameters and no result fits
 * it, and its run may throw checked exceptions.
 */
package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

import io.reactivex.functions.Action;

/**
 * A callback without arguments. It is an Rx {@link Action}, so it can be handed straight to
 * subscribe, and Serializable, so it can travel in fragment arguments. Its run may throw;
 * {@link MNCallback#safeInvoke(MNAction)} contains the failure.
 */
@FunctionalInterface
public interface MNAction extends Action, Serializable
{
    @Override
    void run() throws Exception;
}
