/*
 * Renders a row-style button with an optional image, a title, a subtitle, a progress bar and a
 * right icon that shares a slot with a spinner. The style field, set through setStyle, drives two
 * passes. onRenderLayout sets the text appearance, gravity and centering. onPopulateView then
 * shows or hides each child from the model and the style. onShowSpinner later swaps the spinner
 * and the right icon without repopulating. A style change reaches the screen only after
 * renderAndPopulate runs, either directly or through setStyle with needsReRender.
 */
package com.syrino.android.views.component.generic

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.databinding.ComponentProgressButtonBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.removeRelativeLayoutRule
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ProgressButtonModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ProgressButtonComponent(model: ProgressButtonModel)
    : BaseComponent<ProgressButtonComponent, ProgressButtonModel>(model)
{
    companion object {
        /**
         * Style values are plain Ints that the annotation checks only in source. Any other value
         * reaches the empty else branch in onRenderLayout, which leaves left-aligned, uncentered
         * text with unchanged appearances.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Style {
            companion object {
                const val REGULAR = 0
                const val COMPLETE = 1
                const val NO_CONTENT = 2
            }
        }
    }

    /**
     * Defaults to REGULAR and is read by every render, populate and spinner pass.
     */
    private var style: Int = Style.REGULAR

    /**
     * Bound on first use, so rootView is read only when a render, populate or spinner step first
     * needs it.
     */
    private val binding: ComponentProgressButtonBinding by lazy {
        ComponentProgressButtonBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_progress_button

    /**
     * Both texts are reset to left gravity before the style branch runs, so centered gravity from
     * a no-content pass does not carry over after a switch.
     */
    override fun onRenderLayout() {
        with(binding.titleTextview) {
            gravity = Gravity.LEFT
        }
        with(binding.subtitleTextview) {
            gravity = Gravity.LEFT
        }
        binding.textLayout.removeRelativeLayoutRule(RelativeLayout.CENTER_IN_PARENT)
        when (style) {
            // REGULAR gives the title the TextStyle4 appearance in all caps and the subtitle
            // TextStyle3. COMPLETE swaps these two appearances and turns off all caps.
            Style.REGULAR -> {
                with(binding.titleTextview) {
                    setTextAppearance(R.style.TextStyle4_Grey4_Bold)
                    isAllCaps = true
                }
                with(binding.subtitleTextview) {
                    setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    isAllCaps = false
                }
            }

            Style.COMPLETE -> {
                with(binding.titleTextview) {
                    setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    isAllCaps = false
                }
                with(binding.subtitleTextview) {
                    setTextAppearance(R.style.TextStyle4_Grey4_Bold)
                    isAllCaps = false
                }
            }

            Style.NO_CONTENT -> {
                // Centering the text block is only added here and is removed at the start of each
                // render, so switching out of no-content style undoes it.
                binding.textLayout.addRelativeLayoutRule(RelativeLayout.CENTER_IN_PARENT)
                with(binding.titleTextview) {
                    setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    isAllCaps = false
                    gravity = Gravity.CENTER
                }
                with(binding.subtitleTextview) {
                    setTextAppearance(R.style.TextStyle4_Grey2_Regular)
                    isAllCaps = false
                    gravity = Gravity.CENTER
                }
            }
            else -> {}
        }
    }

    override fun onPopulateView() {
        // Image
        with(binding.progressButtonImage) {
            // The image area is hidden in no-content style, and also when the model has no image
            // unless the style is complete. Complete style always shows its check icon, even
            // without an image.
            if (isNoContentStyle || (!model.hasImage() && !isCompleteStyle)) {
                binding.imageLayout.visible(false)
            } else {
                // Stays 0 when the model's image is shown, so only the complete-style check icon
                // is inset.
                var padding = 0
                with(binding.imageLayout) {
                    visible(true)
                }

                visible(true)

                if (isCompleteStyle) {
                    background = getDrawable(R.drawable.rounded_rectangle_left_6dp_fill)
                    ColorPainter.paint(background, R.color.color_5)

                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // Centers the icon in the image box. For example, a box size of 48 and an
                    // iconSize of 24 give (48 - 24) / 2 = 12 on each side. Integer division drops
                    // an odd remainder.
                    padding = ((getDp(R.dimen.component_progress_button_image_size) - iconSize) / 2)
                    setImageResource(R.drawable.check_breakout_circle_16)
                    ColorPainter.paint(this, R.color.white)
                } else if (model.hasImage()) {
                    background = null
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // The same ImageView may have been tinted white in complete style, so the tint
                    // is cleared before the URL image loads.
                    ColorPainter.removePaint(this)
                    load(model.imageUrl)

                }

                binding.playIcon.apply {
                    visible(model.hasVideoIcon)
                }

                // Runs on every visible pass, so padding left over from complete style is reset to
                // 0.
                setPadding(padding, padding, padding, padding)

                //Corner radius
                setCornerRadius(cornerRadius, 0f,
                                //If our progress bar not shown OR we are complete, use cornerRadius
                                if (!model.hasProgress() || isCompleteStyle) cornerRadius else 0f,
                                0f)
            }
        }

        // Title
        binding.titleTextview.text = model.title

        // Subtitle
        with(binding.subtitleTextview) {
            if (model.hasSubTitle()) {
                visible(true)
                binding.subtitleTextview.text = model.subTitle
            } else {
                visible(false)
            }
        }

        // Progress
        with(binding.progressBar) {
            // The bar appears only in REGULAR style, even when the model has progress.
            if (model.hasProgress() && style == Style.REGULAR) {
                visible(true)
                progress = model.progress
            } else {
                visible(false)
            }
        }

        // Icon
        with(binding.rightIconImageview) {
            if (model.hasRightIcon() && !isNoContentStyle) {
                binding.iconSpinnerLayout.visible(true)
                visible(true)
                setImageResource(model.rightIconResId)
            } else {
                // With no icon to show, the container stays visible only while busy, so the
                // spinner keeps its slot.
                binding.iconSpinnerLayout.visible(model.isBusy)
                visible(false)
            }
        }
    }

    override fun onInitializeLayout(view: View) {
        // no-op
    }

    /**
     * The container is made visible when busy but never hidden here, so its idle state is whatever
     * onPopulateView last chose. The icon returns only under the same rule onPopulateView uses.
     */
    override fun onShowSpinner(busy: Boolean) {
        super.onShowSpinner(busy)

        // Icon and spinner container
        if (busy) binding.iconSpinnerLayout.visible()

        // Spinner
        ViewHelper.toggleViews(busy, binding.spinner)

        // Icon
        ViewHelper.toggleViews(!busy && model.hasRightIcon() && !isNoContentStyle, binding.rightIconImageview)
    }

    /*
     * Private
     */

    private val isCompleteStyle: Boolean
        get() = (style == Style.COMPLETE)

    private val isNoContentStyle: Boolean
        get() = (style == Style.NO_CONTENT)

    /*
     * Public
     */

    @JvmOverloads
    fun setStyle(@Style style: Int,
                 needsReRender: Boolean = false): ProgressButtonComponent
    {
        // Returns this for chaining. Without needsReRender, the new style takes effect at the next
        // renderAndPopulate.
        this.style = style
        if (needsReRender) {
            renderAndPopulate()
        }
        return this
    }
}
