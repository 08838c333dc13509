/*
 * Provides the small avatar prompt card, which has only two looks: the complete view for a FINAL
 * prompt and the incomplete view for every other state, TRANSITION included. Tapping the
 * incomplete title requests camera permission and opens a camera session when permission is
 * granted.
 */
package com.syrino.android.features.feed.cards.prompt.profile.avatar

import android.view.ViewGroup
import com.syrino.android.extensions.getInflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.complete.SmallCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete.SmallIncompletePromptView
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.CameraFragment

class SmallAvatarPromptCard(
    prompt: PromptData,
    promptSet: ProfilePromptSetCard)
    :
    SmallIndividualPromptCard(prompt, promptSet)
{
    /**
     * Called from the incomplete view's title, and starts the same permission flow as the large
     * card's primary action.
     */
    override val incompleteTitleClickListener: MNAction = MNAction { requestCameraPermission() }

    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *>
    {
        // There is no TRANSITION branch, so after goToTransitionState this card shows the
        // incomplete view again.
        return when (currentState)
        {
            PromptState.FINAL -> {
                ViewComponent(SmallCompletePromptView(parent.context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as SmallCompletePromptView).populateFromPrompt(this@SmallAvatarPromptCard)
                }
            }
            else -> {
                ViewComponent(SmallIncompletePromptView(parent.context)).apply {
                    createView(parent.getInflater())
                    (wrappedView as SmallIncompletePromptView).populateFromPrompt(this@SmallAvatarPromptCard)
                }
            }
        }
    }

    private fun requestCameraPermission(){
        // showCameraIfGranted receives the handler's result; only true opens CameraFragment, and
        // false is ignored.
        DevicePermissionHandler.handlePermission(::showCameraIfGranted, DevicePermissionHandler.Permission.CAMERA)
    }

    private fun showCameraIfGranted(isGranted: Boolean)
    {
        if (isGranted) CameraFragment.createForSession(true).show()
    }
}
