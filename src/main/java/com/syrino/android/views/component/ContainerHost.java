/*
 * Declares what a container fragment can ask of the host that stacks it: push, pop, pop back to a
 * class, dismiss, and hand back a result intent.
 */
package com.syrino.android.views.component;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.syrino.android.views.fragments.component.BaseComponentFragment;

/**
 * Whatever shows container fragments one above the other, such as a container dialog; a
 * container fragment reaches it through getContainerHost.
 */
public interface ContainerHost
{
    void dismissHost();

    void pushContainerFragment(@NonNull BaseComponentFragment fragment);

    void pushContainerFragment(@NonNull BaseComponentFragment fragment, boolean allowBack, int setting);

    void popContainerFragment();

    void setReturnIntent(Intent intent);

    boolean hasMultipleFragments();

    /**
     * The boolean reports whether the pop took place; DummyContainerHost always answers false.
     */
    boolean popToContainerFragment(Class cls);
}
