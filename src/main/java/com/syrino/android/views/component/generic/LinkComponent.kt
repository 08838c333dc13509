/*
 * Renders a row with a left image slot, a title, an optional subtitle and a right icon. The left
 * slot holds either a tinted resource icon or a remote avatar. onInitializeLayout caches the root
 * ConstraintLayout and wires the two icon clicks to listeners on the model. onRenderLayout applies
 * the minimum height, avatar preload and style colors. onPopulateView fills the views from the
 * model and then rebuilds the text constraints. onShowSpinner places the spinner over the left
 * image or the right icon, and the alignment and style setters return the component for chaining.
 */
package com.syrino.android.views.component.generic

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.matchHeight
import com.syrino.android.extensions.updateConstraints
import com.syrino.android.extensions.updateDimensions
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.SpinnerView

class LinkComponent(model: LinkModel) :
    BaseComponent<LinkComponent, LinkModel>(model),
    HorizontalAlignableComponent<LinkComponent> {

    /**
     * Assigned in onInitializeLayout; any render, populate or spinner call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var constraintRootLayout: ConstraintLayout
    /**
     * Only Style.DARK changes the title color; any other value gives the light grey_1 title.
     */
    private var style: Int = Style.LIGHT
    /**
     * Read only in onPopulateView, so a new value reaches the title and subtitle gravity on the
     * next populate.
     */
    private var horizontalAlignment = 0

    /**
     * With SOURCE retention this annotation only marks the setStyle parameter; nothing checks the
     * value at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val LIGHT = 0
            const val DARK = 1
        }
    }

    override fun onInitializeLayout(view: View) {
        this.constraintRootLayout = view as ConstraintLayout

        // The clicked view is ignored downstream; the listeners receive the model.
        view.findViewById<AsyncCircularImageView>(R.id.left_image).setOnClickListener {
            this.onLeftIconClick(it)
        }

        view.findViewById<IconView>(R.id.right_icon).setOnClickListener {
            this.onRightIconClick(it)
        }
    }

    private fun onLeftIconClick(view: View?) {
        // Does nothing when the model has no listener set.
        model.leftIconClickListener?.accept(model)
    }

    private fun onRightIconClick(view: View?) {
        model.rightIconClickListener?.accept(model)
    }

    override fun onRenderLayout() {
        // A minimum of 0 removes the height floor, so the row sizes to its content.
        constraintRootLayout.minHeight = if (model.hasMinHeight) {
             R.dimen.component_link_min_height.getDp()
        } else {
            0
        }

        // Warms the image cache; onPopulateView loads the same URL into the left image.
        if(model.hasLeftAvatar()) {
            RemoteAsset.preloadImage(model.leftAvatarUrl)
        }

        // For example, DARK gives a grey_4 title and LIGHT gives grey_1.
        val darkStyle: kotlin.Boolean = style == Style.DARK
        rootView.findViewById<CustomTextView>(R.id.title_text).run {
            setTextColor(if (darkStyle) MNColor.grey_4 else MNColor.grey_1)
        }

        // onPopulateView repaints this drawable with rightIconColor when paintRightIcon is set.
        ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.right_icon), MNColor.grey_5)
    }

    override fun getLayoutResource(): Int =
        R.layout.component_link

    override fun onPopulateView() {
        val leftImage = rootView.findViewById<AsyncCircularImageView>(R.id.left_image)
        // Clears any tint left from an earlier populate, so an avatar shown after a painted icon
        // is not tinted.
        leftImage.clearColorFilter()

        // When the model has both a left icon and an avatar, the icon wins.
        if (model.hasLeftIcon()) {
            leftImage.visible(true)
            leftImage.updateDimensions(
                R.dimen.pixel_24dp.getDp(), R.dimen.pixel_24dp.getDp()
            )
            // Resource icons are never cropped to a circle; avatars follow
            // disableAvatarCircleTransformation.
            leftImage.setDisableCircularTransformation(true)
            leftImage.setImageDrawable(model.leftIconResId.getDrawable())

            if (model.paintLeftIcon) {
                ColorPainter.paintColor(leftImage.drawable, model.leftIconColor)
            }
        } else if (model.hasLeftAvatar()) {
            leftImage.visible(true)

            // An avatarSize of 1 gives 32dp; any other value gives 24dp.
            if (model.avatarSize == 1) {
                leftImage.updateDimensions(
                    R.dimen.pixel_32dp.getDp(), R.dimen.pixel_32dp.getDp()
                )
            } else {
                leftImage.updateDimensions(
                    R.dimen.pixel_24dp.getDp(), R.dimen.pixel_24dp.getDp()
                )
            }

            leftImage.setDisableCircularTransformation(model.disableAvatarCircleTransformation)
            leftImage.load(model.leftAvatarUrl)
        } else {
            leftImage.visible(false)
        }

        // Without a title, the title view is left as it was.
        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title_text).apply {
                text = model.title
                maxLines = model.titleMaxLines
                gravity = HorizontalAlignmentStyle.mapStyleToGravity(horizontalAlignment)
            }
        }

        rootView.findViewById<CustomTextView>(R.id.subtitle_text).apply {
            if (model.hasSubtitle()) {
                visible(true)
                gravity = HorizontalAlignmentStyle.mapStyleToGravity(horizontalAlignment)
                text = model.subtitle
                maxLines = model.subtitleMaxLines
            } else {
                visible(false)
            }
        }

        // Runs after the subtitle visibility is set, because the constraints branch on
        // hasSubtitle.
        updateTextConstraints()

        rootView.findViewById<IconView>(R.id.right_icon).apply {
            visible(model.hasRightIcon())

            if (model.hasRightIcon()) {
                setImageResource(model.rightIconResId)
                if (model.paintRightIcon) {
                    ColorPainter.paintColor(drawable, model.rightIconColor)
                }
            }
        }
    }

    /**
     * The parameter is nullable, but the !! below throws NullPointerException on null.
     */
    override fun onShowSpinner(showSpinner: kotlin.Boolean?) {
        val showSpinner = showSpinner!!

        super.onShowSpinner(showSpinner)

        // A spinnerAlignment of 0 puts the spinner over the left image; any other value puts it
        // over the right icon.
        val alignLeftImage = (model.spinnerAlignment == 0)
        if (showSpinner) {
            // Constraints are applied only when showing the spinner; hiding it leaves them in
            // place and just hides the spinner.
            constraintRootLayout.updateConstraints(
                SpinnerConstraintUpdater(
                    alignLeftImage,
                    this
                )
            )
        }

        rootView.findViewById<SpinnerView>(R.id.spinner).visible(showSpinner)

        if (alignLeftImage) {
            // The image is hidden while the spinner shows and whenever the model has no left icon.
            // For example, with showSpinner false and a left icon it stays shown.
            rootView.findViewById<AsyncCircularImageView>(R.id.left_image).hidden(showSpinner || model.hasLeftIcon().not())
        } else {
            rootView.findViewById<IconView>(R.id.right_icon).hidden(showSpinner || model.hasRightIcon().not())
        }
    }

    override fun setHorizontalAlignment(alignment: Int): LinkComponent {
        horizontalAlignment = alignment
        return this
    }

    fun setStyle(@Style style: Int): LinkComponent {
        this.style = style
        return this
    }

    /***********************************************************************************************
     * Private
     **********************************************************************************************/
    private fun updateTextConstraints() {
        constraintRootLayout.updateConstraints(TitleConstraintUpdater())
    }

    /**
     * Reads the model when invoked, so the constraints follow the model that is current at
     * populate time.
     */
    private inner class TitleConstraintUpdater : (ConstraintSet) -> Unit {
        override fun invoke(constraintSet: ConstraintSet) = with(constraintSet) {
            matchHeight(R.id.title_text, 0)
            connect(R.id.title_text, ConstraintSet.LEFT, R.id.left_edge, ConstraintSet.LEFT)
            connect(R.id.title_text, ConstraintSet.RIGHT, R.id.right_edge, ConstraintSet.RIGHT)

            // Without a subtitle, the title spans from left_edge to right_edge.
            if (!model.hasSubtitle()) return@with

            // An alignment of 1 puts the subtitle inline to the right of the title, 4dp after it
            // and 2dp from the parent top. Clearing the title's right side lets it size to its
            // text.
            if (model.subtitleAlignment == 1) {
                clear(R.id.title_text, ConstraintSet.RIGHT)

                connect(
                    R.id.subtitle_text,
                    ConstraintSet.LEFT,
                    R.id.title_text,
                    ConstraintSet.RIGHT,
                    R.dimen.pixel_4dp.getDp()
                )
                connect(
                    R.id.subtitle_text, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, R.dimen.pixel_2dp.getDp()
                )

            } else {
                // Otherwise the subtitle stacks under the title and shares its left edge. The
                // title's bottom is cleared so it does not stretch down.
                connect(R.id.title_text, ConstraintSet.RIGHT, R.id.right_edge, ConstraintSet.RIGHT)
                clear(R.id.title_text, ConstraintSet.BOTTOM)

                connect(R.id.subtitle_text, ConstraintSet.LEFT, R.id.title_text, ConstraintSet.LEFT)
                connect(R.id.subtitle_text, ConstraintSet.TOP, R.id.title_text, ConstraintSet.BOTTOM)
            }
        }
    }
}
