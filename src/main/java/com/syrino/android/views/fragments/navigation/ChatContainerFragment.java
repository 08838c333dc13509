/*
 * Tab container matched to ChatNavigation by its annotation, starting its child stack with a
 * ConversationListFragment as the first screen.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.chat.ConversationListFragment;
import com.syrino.android.views.navigation.ChatNavigation;
import com.syrino.android.views.navigation.NavigationType;

@NavigationType(ChatNavigation.class)
public class ChatContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new ConversationListFragment();
    }
}
