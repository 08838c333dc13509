/*
 * Handles a tap on "Already a Member": it sets a return intent with popup_cancelled false and
 * dismisses the full-screen dialog if it is showing. Then it starts sign-in when no onboarding is
 * running, or branches a running onboarding to flow 200 unless that flow is already current.
 */
package com.syrino.android.views.fragments.about

import android.content.Intent

import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

internal object AlreadyMemberAction : () -> Unit
{
    override fun invoke()
    {
        Timber.d("Clicked Already a Member")
        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::popup_cancelled", false))
        FullScreenContainerDialog.dismissIfShowing()

        // Start sign in, or switch an active onboarding over to the sign in flow
        if (!Onboarding.isActive)
        {
            Onboarding.beginSignIn()
        }
        else if (Onboarding.getCurrentFlow() != 200)
        {
            Onboarding.branchFlow(200)
        }
    }
}
