/*
 * Tab container matched to ProfileNavigation by its annotation, starting its child stack with
 * MemberFeedFragment.create() as the first screen.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.NavigationType;
import com.syrino.android.views.navigation.ProfileNavigation;

@NavigationType(ProfileNavigation.class)
public class ProfileContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return MemberFeedFragment.create();
    }
}
