/*
 * Tab container matched to FeedNavigation by its annotation, starting its child stack with a new
 * MainFeedFragment as the first screen.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.NavigationType;

@NavigationType(FeedNavigation.class)
public class FeedContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new MainFeedFragment();
    }
}
