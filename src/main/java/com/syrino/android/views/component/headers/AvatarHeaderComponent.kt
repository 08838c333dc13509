/*
 * Shows an avatar header: an image loaded from a URL, a title, a pulse animation for a coachmark
 * and an optional icon. The view binding is created on first access by binding the already
 * inflated rootView, so it must not be read before rootView exists. onPopulateView pushes the
 * model's values into the bound views. onShowSpinner swaps the avatar and pulse for a spinner
 * while busy.
 */
package com.syrino.android.views.component.headers

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentAvatarHeaderBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.AvatarHeaderModel
import com.syrino.android.views.component.BaseComponent

class AvatarHeaderComponent(model: AvatarHeaderModel) : BaseComponent<AvatarHeaderComponent, AvatarHeaderModel>(model) {

    // region Life Cycle
    private inner class BindingInitializer : () -> ComponentAvatarHeaderBinding {
        override fun invoke(): ComponentAvatarHeaderBinding {

            return inflateBinding()
        }
        private fun inflateBinding(): ComponentAvatarHeaderBinding {
            return ComponentAvatarHeaderBinding.bind(rootView)
        }
    }

    /**
     * The first access binds rootView and caches the result for the life of the component. If
     * rootView were later replaced, the binding would still point at the old views.
     */
    private val bindingLazy = lazy(BindingInitializer())

    private val binding : ComponentAvatarHeaderBinding
        get() {
            return bindingLazy.value
        }

    override fun onInitializeLayout(view: View) {
        // intentionally blank
    }

    override fun onRenderLayout() {
        // intentionally blank
    }

    override fun onPopulateView() {
        with(binding) {
            if (model.hasAvatarUrl) {
                // With no avatar URL, nothing is loaded, so any previously loaded image stays in
                // the view.
                avatarImage.load(model.avatarUrl)
            }

            avatarText.visible(model.hasTitle)
            avatarText.text = model.title

            when (model.showCoachmark) {
                true -> avatarPulse.start()
                else -> avatarPulse.stop()
            }

            // The icon is hidden when iconImage is null, and resource 0 is passed in that case.
            muteIcon.visible(model.iconImage != null)
            muteIcon.setImageResource(model.iconImage ?: 0)
        }
    }

    /**
     * While busy, the avatar and pulse are hidden. When not busy, each comes back only if the
     * model still wants it. For example, busy=false with no avatar URL keeps the image hidden.
     */
    override fun onShowSpinner(busy: Boolean) {
        // Configuring Spinner
        binding.avatarSpinner.visible(busy)

        // Configuring Avatar
        binding.avatarImage.visible(!busy && model.hasAvatarUrl)

        // Configuring Avatar Pulse
        binding.avatarPulse.visible(!busy && model.showCoachmark)
    }
    //endregion

    override fun getLayoutResource(): Int {
        return R.layout.component_avatar_header
    }
}
