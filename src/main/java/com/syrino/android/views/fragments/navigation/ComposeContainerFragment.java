/*
 * Tab container matched to ComposeNavigation by its annotation, starting its child stack with a
 * new PostFragment as the first screen.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.ComposeNavigation;
import com.syrino.android.views.navigation.NavigationType;

@NavigationType(ComposeNavigation.class)
public class ComposeContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new PostFragment();
    }
}
