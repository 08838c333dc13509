/*
 * A ContainerHost that does nothing: each operation writes a Timber warning and returns. The two
 * queries answer false. A fragment with no real host therefore keeps running, and sees a stack
 * that never holds more than one fragment and never pops.
 */
package com.syrino.android.views.component;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.syrino.android.views.fragments.component.BaseComponentFragment;

import timber.log.Timber;

/**
 * Host given to container fragments that have none attached: every call is logged and does
 * nothing, so callers never have to check for a missing host.
 */
public class DummyContainerHost implements ContainerHost
{
    @Override
    public void dismissHost()
    {
        Timber.w("No container host attached, dismissHost ignored");
    }

    @Override
    public void pushContainerFragment(@NonNull BaseComponentFragment fragment)
    {
        // The fragment is read only for its class name in the log; it is never shown.
        Timber.w("No container host attached, push of %s ignored", fragment.getClass().getSimpleName());
    }

    @Override
    public void pushContainerFragment(@NonNull BaseComponentFragment fragment, boolean allowBack, int setting)
    {
        Timber.w("No container host attached, push of %s ignored", fragment.getClass().getSimpleName());
    }

    @Override
    public void popContainerFragment()
    {
        Timber.w("No container host attached, popContainerFragment ignored");
    }

    @Override
    public void setReturnIntent(Intent intent)
    {
        Timber.w("No container host attached, return intent ignored");
    }

    @Override
    public boolean hasMultipleFragments()
    {
        // No warning is logged for this query; false reads as a stack that does not hold more than
        // one fragment.
        return false;
    }

    @Override
    public boolean popToContainerFragment(Class cls)
    {
        // cls may be null; the log then shows null instead of calling getSimpleName on it.
        Timber.w("No container host attached, pop to %s ignored", cls == null ? null : cls.getSimpleName());
        // false tells the caller that no fragment was popped to.
        return false;
    }
}
