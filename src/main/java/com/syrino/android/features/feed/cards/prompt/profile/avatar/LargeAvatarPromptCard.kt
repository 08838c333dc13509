/*
 * Provides the large avatar prompt card, which builds one of three views for the card's current
 * state and wires its two buttons. The primary action asks DevicePermissionHandler for camera
 * permission and opens a camera session only when it is granted. The secondary action opens the
 * current user's profile. The prompt, its state and its listeners come from the base class
 * LargeIndividualPromptCard.
 */
package com.syrino.android.features.feed.cards.prompt.profile.avatar

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getInflater
import com.syrino.android.extensions.getString
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.CameraFragment
import com.syrino.android.views.fragments.profile.ProfileFragment

class LargeAvatarPromptCard(
    promptData: PromptData,
    promptSet: ProfilePromptSetCard)
    :
    LargeIndividualPromptCard(promptData, promptSet)
{
    override val incompleteIconResId =
        R.drawable.camera_fill_24

    /**
     * Runs startPhotoCapture with this card, so the permission request and the camera launch
     * belong to this instance.
     */
    override val incompletePrimaryAction: ActionWithTitle =
        ActionWithTitle(R.string.add_a_photo) { startPhotoCapture(this) }

    override val incompleteSecondaryAction: ActionWithTitle =
        ActionWithTitle(getString(R.string.go_to_profile)) { openProfile() }

    /**
     * Switches on currentState: TRANSITION gives the transition view, FINAL the complete view, and
     * NONE or INITIAL fall through to the incomplete view. Each branch wraps a new view in a
     * ViewComponent, calls createView with the parent's inflater, and only then populates the view
     * from this card.
     */
    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *>
    {
        return when (currentState)
        {
            PromptState.TRANSITION -> {
                ViewComponent(LargeTransitionPromptView(parent.context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as LargeTransitionPromptView).populateFromPrompt(this@LargeAvatarPromptCard)
                }
            }
            PromptState.FINAL -> {
                ViewComponent(LargeCompletePromptView(parent.context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as LargeCompletePromptView).populateFromPrompt(this@LargeAvatarPromptCard)
                }
            }
            else -> {
                ViewComponent(LargeIncompletePromptView(parent.context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as LargeIncompletePromptView).populateFromPrompt(this@LargeAvatarPromptCard)
                }
            }
        }
    }

    private fun startPhotoCapture(card: LargeAvatarPromptCard)
    {
        card.requestCameraPermission()
    }

    private fun openProfile()
    {
        ProfileFragment.createForCurrentUser().show()
    }

    private fun requestCameraPermission()
    {
        // Passes showCameraIfGranted as the result callback, so the camera opens only after the
        // handler reports a decision.
        DevicePermissionHandler.handlePermission(::showCameraIfGranted, DevicePermissionHandler.Permission.CAMERA)
    }

    private fun showCameraIfGranted(isGranted: Boolean)
    {
        // A false result does nothing here: no message and no retry.
        if (isGranted)
        {
            CameraFragment.createForSession(true).show()
        }
    }
}
