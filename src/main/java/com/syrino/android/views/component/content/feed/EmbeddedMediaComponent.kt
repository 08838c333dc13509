/*
 * Draws a link, image, video or file preview card whose constraints are rebuilt on every render.
 * onInitializeLayout snapshots the inflated layout into baseConstraintSet. onRenderLayout resets
 * the root size, copies that snapshot into the working constraintSet and hides the optional views.
 * It then applies the layout chosen by model.type and pushes the set to the ConstraintLayout.
 * onPopulateView fills images and text and toggles each optional view's visibility, passing the
 * same constraintSet along. Size 1 switches the default and compact layouts to smaller fixed
 * dimensions.
 */
package com.syrino.android.views.component.content.feed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.matchHeight
import com.syrino.android.extensions.matchWidth
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.setLeftRightMargins
import com.syrino.android.extensions.toBottomLeft
import com.syrino.android.extensions.toggleShowGone
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import kotlin.Lazy

class EmbeddedMediaComponent(
        model: EmbeddedMediaModel
) : BaseComponent<EmbeddedMediaComponent, EmbeddedMediaModel>(model) {

    companion object {
        /**
         * Root height set by resetLayout before every layout; the small and info-icon layouts
         * override it.
         */
        private const val DEFAULT_HEIGHT_RES = R.dimen.pixel_310dp
        /**
         * Small root height, also used for the image's width and height in the small default
         * layout.
         */
        private const val SMALL_HEIGHT_RES = R.dimen.pixel_130dp
        /**
         * Only the compact layout uses this width, and only at small size.
         */
        private const val SMALL_WIDTH_RES = R.dimen.pixel_175dp

        /**
         * Left margin of the favicon title when a favicon image sits before it.
         */
        private const val FAVICON_TEXTVIEW_MARGIN_RES = R.dimen.pixel_5dp
    }

    /**
     * Built on its first read by cloning the current layout, so rootView must already be a
     * ConstraintLayout by then; resetLayout overwrites it from baseConstraintSet on every render.
     */
    private val constraintSetLazy: Lazy<ConstraintSet> = lazy { createConstraintSet() }
    private val constraintSet: ConstraintSet get() = constraintSetLazy.value

    /**
     * Snapshot of the constraints as inflated, so each render starts from that state instead of
     * the previous type's changes.
     */
    private val baseConstraintSet = ConstraintSet()

    override fun getLayoutResource() = R.layout.component_embedded_media

    override fun onInitializeLayout(view: View) {
        // Taken before any render edits constraints, so the snapshot holds only the inflated
        // layout.
        baseConstraintSet.clone(constraintLayout)

        view.findViewById<AsyncRoundedImageView>(R.id.image_view)
                .background
                .paint(R.color.grey_1)

        view.findViewById<IconView>(R.id.close_button)
                .setOnClickListener { onCloseButtonClick(it) }
    }

    private fun onCloseButtonClick(view: View) {
        model.signalOnCloseButtonClick()
    }

    override fun onRenderLayout() {
        resetLayout()

        // Types 0 and 1 share the default layout; any other value keeps only the reset state.
        when(model.type) {
            0, 1 -> { applyDefaultLayout() }
            2 -> { applyCompactLayout() }
            3 -> { applyInfoIconLayout() }
        }

        // The apply functions only edit constraintSet and the root's layout params; nothing
        // reaches the child views until this call.
        constraintLayout.setConstraintSet(constraintSet)
    }

    override fun onPopulateView() {
        rootView.findViewById<AsyncRoundedImageView>(R.id.image_view).apply {
            // A blank URL clears the drawable, so no earlier image stays on screen.
            if (!model.imageUrl.isBlank()) {
                scaleType = getImageScaleType()
                adjustViewBounds = shouldAdjustImageBounds()
                load(model.imageUrl, R.color.grey_7)
            } else {
                setImageDrawable(null)
            }
        }

        rootView.findViewById<IconView>(R.id.info_icon).apply {
            // The video check comes first, so a model that is both a video link and a file gets
            // the white play icon.
            val shouldShow = model.isVideoLink || model.isFile
            toggleShowGone(shouldShow, constraintSet)
            if (model.isVideoLink) {
                setImageResource(R.drawable.play_button_40)
                paint(R.color.white)
            } else if (model.isFile) {
                setImageResource(R.drawable.file_default_32)
                paintColor(themeContext.linkColor)
            }
        }

        rootView.findViewById<CustomTextView>(R.id.title_textview).apply {
            ellipsize = getTitleEllipsize()
            maxLines = getTitleMaxLines()
            text = model.title
        }

        rootView.findViewById<CustomTextView>(R.id.description_textview).apply {
            toggleShowGone(shouldShowDescription(), constraintSet)
            ellipsize = getTitleEllipsize()
            maxLines = getDescriptionMaxLines()
            text = model.description
        }

        rootView.findViewById<AsyncImageView>(R.id.favicon_imageview).apply {
            toggleShowGone(hasFaviconUrl(), constraintSet)
            // Returning when hidden means a blank favicon URL, or one on a non-link, non-image
            // model, is never loaded.
            if (!hasFaviconUrl()) return@apply

            load(model.faviconUrl)
        }

        rootView.findViewById<CustomTextView>(R.id.favicon_textview).apply {
            toggleShowGone(hasFaviconTitle(), constraintSet)
            text = model.faviconTitle
            setTextColor(getFaviconTextColor())
        }

        rootView.findViewById<IconView>(R.id.close_button)
                .toggleShowGone(model.showCloseButton, constraintSet)
    }

    /**
     * The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
     */
    private val constraintLayout: ConstraintLayout
        get() {
            return rootView as ConstraintLayout
        }

    private fun resetLayout() {
        // The root size is reset first because the small and info-icon layouts change it, and
        // their sizes would otherwise carry into the next type.
        constraintLayout.layoutParams.apply {
            height = getDp(DEFAULT_HEIGHT_RES)
            width = ConstraintLayout.LayoutParams.MATCH_PARENT
        }

        constraintSet.clone(baseConstraintSet)
        // Every optional view starts hidden and each apply function shows only what its type
        // needs; the title is hidden only for images.
        constraintSet.toggleShowGone(false,
                R.id.image_view, R.id.info_icon, R.id.description_textview,
                R.id.favicon_bg, R.id.favicon_imageview, R.id.favicon_textview)
        constraintSet.toggleShowGone(!model.isImage, R.id.title_textview)
    }

    private fun applyDefaultLayout() {
        constraintSet.apply {
            val verticalChainIds = mutableListOf<Int>()

            // Clear the older layout settings from the last type that this application of this
            // embedded media component used.

            clear(R.id.image_view)
            toggleShowGone(true, R.id.image_view)
            // At small size the image is a fixed-size block on the left edge, outside the vertical
            // chain, with the title beside it.
            if (isSmallSize()) {
                //Reset the layout params
                constraintLayout.layoutParams.height = getDp(SMALL_HEIGHT_RES)
                //Reset image view constraints
                constrainHeight(R.id.image_view, getDp(SMALL_HEIGHT_RES))
                constrainWidth(R.id.image_view, getDp(SMALL_HEIGHT_RES))
                connect(R.id.image_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                clear(R.id.image_view, ConstraintSet.RIGHT)
            } else {
                // At normal size a full-width image 160dp high heads the vertical chain, with bias
                // 0.
                matchWidth(R.id.image_view, 0)
                constrainHeight(R.id.image_view, getDp(R.dimen.pixel_160dp))
                verticalChainIds.add(R.id.image_view)
                setVerticalBias(R.id.image_view, 0f)
            }

            //Set the image view corner radius
            rootView.findViewById<AsyncRoundedImageView>(R.id.image_view)
                    .setCornerRadius(cornerRadius, cornerRadius, 0f, 0f)

            // The info icon sits at the image's bottom-left corner, with icon size 40, inset by
            // margin on its left and bottom.
            clear(R.id.info_icon)
            toBottomLeft(R.id.info_icon, R.id.image_view)
            rootView.findViewById<IconView>(R.id.info_icon).setIconSize(40)
            setMargin(R.id.info_icon, ConstraintSet.LEFT, margin)
            setMargin(R.id.info_icon, ConstraintSet.BOTTOM, margin)

            // With a small image the title starts at the image's right edge, 8dp below its top;
            // otherwise it sits 8dp under the parent's top.
            if (isSmallSize()) {
                connect(R.id.title_textview, ConstraintSet.LEFT, R.id.image_view, ConstraintSet.RIGHT)
                connect(R.id.title_textview, ConstraintSet.TOP, R.id.image_view, ConstraintSet.TOP,
                        getDp(R.dimen.pixel_8dp))
            } else {
                connect(R.id.title_textview, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP, getDp(R.dimen.pixel_8dp))
            }
            verticalChainIds.add(R.id.title_textview)

            connect(R.id.title_textview, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            setLeftRightMargins(R.id.title_textview, margin, !isSmallSize())

            // The description takes the title's width and, as a weighted MATCH_CONSTRAINT chain
            // member with bias 0, is the stretchable part between the title and the favicon.
            matchWidth(R.id.description_textview, R.id.title_textview)
            verticalChainIds.add(R.id.description_textview)
            setVerticalWeight(R.id.description_textview, 1f)
            setVerticalBias(R.id.description_textview, 0f)
            constrainHeight(R.id.description_textview, ConstraintSet.MATCH_CONSTRAINT)

            // The chain ends at the favicon image when there is a favicon URL, and at the favicon
            // title otherwise; for example, a link with a blank favicon URL ends at
            // favicon_textview.
            verticalChainIds.add(getFaviconViewId())
            connect(getFaviconViewId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM, margin)
            connect(getFaviconViewId(), ConstraintSet.LEFT, R.id.description_textview, ConstraintSet.LEFT)
            // Smaller gap between the favicon image and its title
            if (hasFaviconUrl()) {
                setMargin(R.id.favicon_textview, ConstraintSet.LEFT, getDp(FAVICON_TEXTVIEW_MARGIN_RES))
            }


            // Spread-inside pins the chain's first and last views to the parent's top and bottom
            // and spreads the rest between them; at normal size the chain runs image, title,
            // description, favicon.
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM, verticalChainIds.toIntArray(), null,
                    ConstraintSet.CHAIN_SPREAD_INSIDE)
        }
    }

    /**
     * The image fills the whole card with all four corners rounded, and the favicon is pinned to
     * the bottom-left by margin, with favicon_bg shown.
     */
    private fun applyCompactLayout() {
        constraintSet.apply {
            clear(R.id.image_view)
            toggleShowGone(true, R.id.image_view)
            // Only small size shrinks the root, to SMALL_HEIGHT_RES by SMALL_WIDTH_RES.
            if (isSmallSize()) {
                constraintLayout.layoutParams.apply {
                    this.height = getDp(SMALL_HEIGHT_RES)
                    this.width = getDp(SMALL_WIDTH_RES)
                }
            }
            matchWidth(R.id.image_view, 0)
            matchHeight(R.id.image_view, 0)

            rootView.findViewById<AsyncRoundedImageView>(R.id.image_view)
                    .setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

            toggleShowGone(true, R.id.favicon_bg)
            connect(getFaviconViewId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM, margin)
            connect(getFaviconViewId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT, margin)
            // Smaller gap between the favicon image and its title
            if (hasFaviconUrl()) {
                setMargin(R.id.favicon_textview, ConstraintSet.LEFT, getDp(FAVICON_TEXTVIEW_MARGIN_RES))
            }
        }
    }

    /**
     * A fixed 115dp row: the info icon is centred vertically 20dp from the left, and the title and
     * description form a packed, vertically centred pair to its right.
     */
    private fun applyInfoIconLayout() {
        constraintLayout.layoutParams.height = getDp(R.dimen.pixel_115dp)

        constraintSet.apply {
            toggleShowGone(true, R.id.info_icon)
            centerVertically(R.id.info_icon, ConstraintSet.PARENT_ID)
            connect(R.id.info_icon, ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT, getDp(R.dimen.pixel_20dp))

            connect(R.id.title_textview, ConstraintSet.LEFT, R.id.info_icon, ConstraintSet.RIGHT,
                    getDp(R.dimen.pixel_20dp))
            // Bias 0 keeps the title against the icon when it is narrower than the space between
            // its two 20dp margins.
            setHorizontalBias(R.id.title_textview, 0f)
            connect(R.id.title_textview, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT, getDp(R.dimen.pixel_20dp))
            // A zero top margin lets the packed pair centre without an offset.
            setMargin(R.id.title_textview, ConstraintSet.TOP, 0)

            connect(R.id.description_textview, ConstraintSet.START, R.id.title_textview, ConstraintSet.START, 0)

            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM, intArrayOf(R.id.title_textview, R.id.description_textview),
                    null, ConstraintSet.CHAIN_PACKED)
        }
    }

    private val margin: Int get() = getDp(R.dimen.pixel_10dp)

    private fun getImageScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Only normal-size images adjust their bounds to the picture; small cards keep fixed image
     * sizes.
     */
    private fun shouldAdjustImageBounds(): Boolean {
        return model.isImage && !isSmallSize()
    }

    /**
     * File names and small cards get one title line; everything else gets two.
     */
    private fun getTitleMaxLines(): Int {
        if (model.isFile || isSmallSize()) return 1

        return 2
    }

    private val cornerRadius: Float get() = getDp(R.dimen.pixel_3dp).toFloat()

    /**
     * Files show one description line; everything else shows up to three.
     */
    private fun getDescriptionMaxLines(): Int {
        if (model.isFile) return 1

        return 3
    }

    /**
     * Middle truncation keeps both ends of a file's title visible.
     */
    private fun getTitleEllipsize(): TextUtils.TruncateAt {
        if (model.isFile) return TextUtils.TruncateAt.MIDDLE

        return TextUtils.TruncateAt.END
    }

    /**
     * Image cards never show a description, and a blank description is never shown.
     */
    private fun shouldShowDescription(): Boolean {
        return !model.isImage && !model.description.isBlank()
    }

    private fun isLinkOrImage(): Boolean {
        return model.isAnyLink || model.isImage
    }

    /**
     * Favicons apply only to links and images, so a file with a favicon URL still returns false.
     */
    private fun hasFaviconUrl(): Boolean {
        return isLinkOrImage() && !model.faviconUrl.isBlank()
    }

    private fun hasFaviconTitle(): Boolean {
        return isLinkOrImage() && !model.faviconTitle.isBlank()
    }

    private fun getFaviconViewId(): Int {
        return if (hasFaviconUrl()) R.id.favicon_imageview else R.id.favicon_textview
    }

    private fun getFaviconTextColor(): Int {
        return if (model.isImage) {
            R.color.white.getColor()
        } else {
            R.color.grey_5.getColor()
        }
    }

    /**
     * Size 1 counts as small; every other value uses the normal dimensions.
     */
    private fun isSmallSize(): Boolean {
        return model.size == 1
    }

    private fun createConstraintSet(): ConstraintSet {
        return ConstraintSet().apply {
            clone(constraintLayout)
        }
    }
}
