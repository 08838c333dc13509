/*
 * Plain MBFragment base for onboarding screens that do not use the component layout. It adds only
 * the back handling, the navigation id and the same Onboarding helpers as BaseOnboardingFragment.
 * A system back press pops the Onboarding flow and is reported handled only while Onboarding is
 * active; otherwise false leaves it to the host. Flow and screen indexes are read from fragment
 * arguments with -1 as the default, and the continue, branch and data calls go straight to static
 * Onboarding methods.
 */
package com.syrino.android.views.fragments.onboarding;

import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.models.data.NetworkRegistration;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.callbacks.OnBackInterceptListener;
import com.syrino.android.views.fragments.MBFragment;

import timber.log.Timber;

public abstract class BaseOnboardingLegacyFragment extends MBFragment implements DrawerContext, OnBackInterceptListener
{
    @Override
    public boolean onBackPressed()
    {
        boolean handled = false;
        Timber.d("Intercepting Back Press");

        // Popping only while the flow is active keeps a back press on an inactive flow from being
        // consumed here.
        if (Onboarding.isActive())
        {
            Onboarding.pop();
            handled = true;
        }

        return handled;
    }

    @Override
    public String getNavigationId()
    {
        return "::disable";
    }

    // region Navigation Helpers ===========================================================================
    protected int getCurrentFlow()
    {
        // Uses the same argument keys and -1 default as BaseOnboardingFragment, so both bases read
        // a screen's position in the same way.
        return getArgumentSafe("onboarding_flow", -1);
    }

    protected int getCurrentScreen()
    {
        return getArgumentSafe("onboarding_screen", -1);
    }

    protected void continueOnboarding()
    {
        Onboarding.continueFlow();
    }

    protected void continueOnboarding(MNConsumer<Boolean> callback)
    {
        Onboarding.continueFlow(callback);
    }

    protected void continueOnboarding(MNAction onPreviousError, MNConsumer<CommandError> onCurrentError)
    {
        // Passes the action and the CommandError consumer unchanged to Onboarding.continueFlow.
        Onboarding.continueFlow(onPreviousError, onCurrentError);
    }

    public void branchOnboarding(int flow)
    {
        Onboarding.branchFlow(flow);
    }
    // endregion

    // region Data Helpers =================================================================================
    public UserCredentials getUserCredentials()
    {
        // Taken from Onboarding on every call, so the fragment itself holds no onboarding data.
        return Onboarding.getUserCredentials();
    }

    public NetworkRegistration getNetworkRegistration()
    {
        return Onboarding.getNetworkRegistration();
    }
    // endregion
}
