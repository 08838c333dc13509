/*
 * Shows a row of avatars with a title, an optional icon and an optional pulsing coachmark, and
 * swaps the avatars for a spinner while busy. The binding is built lazily from rootView, so it
 * must not be touched before rootView exists. Both the populate step and the spinner step read
 * showCoachmark, which keeps the pulse consistent between them.
 */
package com.syrino.android.views.component.subcomponent.title

import android.annotation.SuppressLint
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.TitleGutterAvatarBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import pl.bclogic.pulsator4droid.library.PulsatorLayout

@SuppressLint("ViewConstructor")
class AvatarGutterItem(model: AvatarGutterModel)
    : BaseSubComponent<AvatarGutterItem, AvatarGutterModel>(model)
{
    /**
     * Bound on first access and reused afterwards, so every later call works on the same views.
     */
    private val bindingLazy: TitleGutterAvatarBinding by lazy {
        TitleGutterAvatarBinding.bind(rootView)
    }

    val b: TitleGutterAvatarBinding get() = bindingLazy

    override fun getLayoutResource(): Int = R.layout.title_gutter_avatar

    override fun onInitializeLayout(view: View)
    {
        b.avatarImages.apply {
            setSize(R.dimen.pixel_32dp)
            setSpacing(1)
        }
    }

    override fun onPopulateView()
    {
        b.apply {
            avatarImages.setAvatars(model.avatars)
            avatarPulse.apply {
                // Visibility and animation follow the same flag, so a hidden pulse is not left
                // running.
                visible(model.showCoachmark)
                if (model.showCoachmark) start() else stop()
            }
            avatarText.text = model.title
            avatarIcon.apply {
                visible(model.iconImage != null)
                // Falls back to 0 when there is no icon, and the line above hides the icon in that
                // case.
                setImageResource(model.iconImage ?: 0)
            }
        }
    }

    override fun onShowSpinner(busy: Boolean)
    {
        b.apply {
            // Only the avatars and the pulse are swapped out here; the title and the icon keep
            // what onPopulateView set.
            avatarSpinner.visible(busy)

            avatarImages.visible(!busy)
            // The pulse comes back after busy ends only when the coachmark is on: busy=false with
            // showCoachmark=false keeps it hidden.
            avatarPulse.visible(!busy && model.showCoachmark)
        }
    }

    override fun onRenderLayout() {}
}
