/*
 * Tab container matched to NotificationNavigation by its annotation, starting its child stack with
 * a NotificationFragment as the first screen.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.NotificationFragment;
import com.syrino.android.views.navigation.NavigationType;
import com.syrino.android.views.navigation.NotificationNavigation;

@NavigationType(NotificationNavigation.class)
public class NotificationContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new NotificationFragment();
    }
}
