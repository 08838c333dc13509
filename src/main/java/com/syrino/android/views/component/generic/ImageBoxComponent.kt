/*
 * Shows a rounded grey box whose inner image area is sized from the available width and a fixed
 * aspect ratio, loads the model's image into it and shows a play icon for videos.
 * onInitializeLayout paints the background once. onRenderLayout defers sizing until the view has
 * been laid out. onPopulateView fills in the content.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.totalHorizontalMargins
import com.syrino.android.extensions.totalHorizontalPadding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ImageBoxModel
import com.syrino.android.models.constants.AspectRatio
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.utils.ViewHelper
import kotlin.math.roundToInt

class ImageBoxComponent(
        model: ImageBoxModel
) : BaseComponent<ImageBoxComponent, ImageBoxModel>(model) {

    override fun getLayoutResource(): Int { return R.layout.component_image_box }

    override fun onInitializeLayout(view: View) {
        with(view) {
            background = ViewHelper.getDrawable(R.drawable.rounded_rectangle_4dp_fill)
            ColorPainter.paint(background, R.color.grey_7)
        }
    }

    override fun onRenderLayout() {
        // Posting runs the resize after the layout pass, so the widths read in resizeImageBox are
        // measured values instead of 0 on first render.
        rootView.post { resizeImageBox() }
    }

    private fun resizeImageBox() {
        // If the parent is not a View, the box is sized from its own width instead.
        val parentWidth = (rootView.parent as? View)?.getWidth() ?: rootView.getWidth()
        val widthMinusMargins = parentWidth - rootView.totalHorizontalMargins() - rootView.totalHorizontalPadding
        // The height follows from the width, e.g. a 300px width with a ratio of 1.5 gives 200px.
        val height = (widthMinusMargins / AspectRatio.getRatio(2)).roundToInt()

        val imageBox = rootView.findViewById<FrameLayout>(R.id.image_box)
        val imageBoxParams = rootView.findViewById<FrameLayout>(R.id.image_box).layoutParams
        imageBoxParams.width = widthMinusMargins
        imageBoxParams.height = height
        // Assigning layoutParams back asks for a new layout, so the new size takes effect.
        imageBox.layoutParams = imageBoxParams

    }

    override fun onPopulateView() {
        // A null result counts as no image, and the view is then left as it was.
        if(model.hasImage() == true)
            rootView.findViewById<AsyncRoundedImageView>(R.id.image).load(model.imageUrl)

        val playIcon: IconView = this.getRootView().findViewById(R.id.play_icon)
        // The play icon is hidden when isVideo is false or null.
        playIcon.visible(model.isVideo == true)
    }
}
