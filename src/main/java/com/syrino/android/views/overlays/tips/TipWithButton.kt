/*
 * Tooltip overlay with a text and a dismiss button that points at a TipTarget cut out of the
 * container. create decides from the target's position whether the arrow faces up, and stores that
 * flag, the texts and the target as dialog arguments. The layout is chosen from the flag and
 * filled in onInitializeLayout, then positioned once measured. Dismissing restores the target
 * view's Z order.
 */
package com.syrino.android.views.overlays.tips

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString
import com.syrino.android.models.configs.Config
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.overlays.BaseOverlay
import com.syrino.android.views.ui.ButtonView
import com.syrino.android.views.ui.CustomTextView

@Suppress("UnsafeCallOnNullableType")
class TipWithButton : BaseOverlay()
{
    companion object
    {
        @JvmStatic
        fun create(tip: String, target: TipTarget): TipWithButton
        {
            // Defaults the button label to the got_it string.
            return create(tip, getString(R.string.got_it), target)
        }

        @JvmStatic
        fun create(tip: String, buttonText: String, target: TipTarget): TipWithButton
        {
            return TipWithButton().apply {
                // Faces up when the target's bottom lies above mid-screen, so the tip goes below
                // it: with screen height 2000, a target at y 300 and height 200 gives 500 < 1000.
                val isFacingUp = target.y + target.height < Config.getScreenHeight() / 2

                HackUtil.attachDialogArgs(this, mapOf(
                        "tip_text" to tip,
                        "button_text" to buttonText,
                        "tip_target" to target,
                        "tip_arrow_facing_up" to isFacingUp))
            }
        }
    }

    private lateinit var tipLayout: LinearLayout
    private lateinit var tipContent: LinearLayout
    private lateinit var tipText: CustomTextView
    private lateinit var tipButton: ButtonView
    private lateinit var tipPointer: View

    private var tipTarget: TipTarget = TipTarget.empty()

    /**
     * Lazy because the arguments are attached after construction; it is first read by
     * getLayoutResource during onCreateView.
     */
    private val isFacingUp: Boolean by lazy { getArgumentSafe("tip_arrow_facing_up", false) }

    override fun getLayoutResource(): Int
    {
        return if (isFacingUp) R.layout.overlay_tip_with_button_up else R.layout.overlay_tip_with_button_down
    }

    override fun onInitializeLayout(view: View)
    {
        tipLayout = view.findViewById(R.id.tip_layout)
        tipContent = view.findViewById(R.id.tip_content)
        tipText = view.findViewById(R.id.tip_text)
        tipButton = view.findViewById(R.id.tip_button)
        tipPointer = view.findViewById(R.id.tip_pointer)

        ColorPainter.paintColor(tipContent.background, getColor(R.color.grey_2))
        tipText.text = getArgumentSafe("tip_text", "")
        tipButton.setButtonModel(ButtonViewModel.asTipButton(getArgumentSafe("button_text", "")))
        tipButton.setOnClickListener { onButtonClicked(it) }
        tipTarget = getArgumentSafe("tip_target", TipTarget.empty())

        // Posted so tipLayout is measured before positionTip uses its height.
        view.post { positionTip()  }
    }

    private fun onButtonClicked(view: View)
    {
        dismiss()
    }

    private fun positionTip()
    {
        setCutoutTarget(tipTarget)

        // Up-facing tips sit directly below the target; down-facing tips end at the target's top
        // edge.
        if (isFacingUp)
        {
            setOverlayY((tipTarget.y + tipTarget.height).toFloat())
        }
        else
        {
            setOverlayY((tipTarget.y - tipLayout.height).toFloat())
        }

        tipPointer.x = tipTarget.targetCenterX.toFloat()
        tipTarget.bringTargetViewFront()
    }

    override fun onDismiss(dialogInterface: DialogInterface)
    {
        super.onDismiss(dialogInterface)

        // Undoes the Z raise applied in positionTip.
        tipTarget.resetTargetViewBack()
    }
}
