/*
 * Shows an image from a URL or a resource at the model's width and height, with an optional
 * placeholder, overlay icon and tint. onRenderLayout applies the size, and onPopulateView fills in
 * the content. URL loads report completion to the listener set through setOnImageLoadedListener.
 * setScaleTypeCropTop is called separately, once the view and its drawable exist.
 */
package com.syrino.android.views.component.generic

import android.graphics.Matrix
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setLayoutParamsWidth
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ImageModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.IconView

class ImageComponent(
        model: ImageModel
) : BaseComponent<ImageComponent, ImageModel>(model) {

    override fun getLayoutResource() = R.layout.component_image

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {
        val rootView = rootView
        rootView.findViewById<AsyncImageView>(R.id.image)
                .setLayoutParamsHeight(model.imageHeight)
        rootView.findViewById<AsyncImageView>(R.id.image)
                .setLayoutParamsWidth(model.imageWidth)
    }

    override fun onPopulateView() {
        val rootView = rootView

        // Set placeholder if there is one
        if (model.hasPlaceholderImage()) {
            // The placeholder is set before any load, so it shows until the URL result replaces
            // it. The !! relies on hasPlaceholderImage() being true only when the id is set.
            rootView.findViewById<AsyncImageView>(R.id.image)
                    .setImageResource(model.placeholderImageResId!!)
        }

        if (model.hasImage()) {
            // Load lazily vs immediate load
            if (model.hasImageUrl()) {
                rootView.findViewById<AsyncImageView>(R.id.image)
                        .load(model.imageUrl) {
                            // The listener is read when loading finishes, so one set after
                            // population but before completion is still called.
                            notifyImageLoaded(this)
                        }
            } else {
                rootView.findViewById<AsyncImageView>(R.id.image)
                        .setImageResource(model.imageResId!!)
            }

            // Set icon
            rootView.findViewById<IconView>(R.id.icon).apply {
                val hasIconData = model.hasIcon()

                if (hasIconData) {
                    visible()
                    setImageResource(model.iconResId!!)
                } else {
                    gone()
                }

            }

            if (model.imageColorTint != null)
                rootView.findViewById<AsyncImageView>(R.id.image)
                    .setColorFilter(model.imageColorTint!!.toInt(), PorterDuff.Mode.SRC_IN)
            else
                rootView.findViewById<AsyncImageView>(R.id.image)
                    .clearColorFilter()
        }
    }

    // region Events

    private fun notifyImageLoaded(component: ImageComponent) {
        onImageLoadedListener?.accept(component)
    }

    /**
     * While this is null, notifyImageLoaded does nothing.
     */
    private var onImageLoadedListener: MNConsumer<ImageComponent>? = null

    fun setOnImageLoadedListener(
            onImageLoadedListener: MNConsumer<ImageComponent>
    ): ImageComponent {
        this.onImageLoadedListener = onImageLoadedListener
        // Returns this so the call can be chained after construction.
        return this
    }

    fun setScaleTypeCropTop(enabled: Boolean) {
        if (!hasRootView()) {
            // Before the root view exists there is nothing to adjust, so the call is ignored.
            return
        }

        val image = rootView.findViewById<AsyncImageView>(R.id.image)

        if (enabled) {
            val matrix = image.matrix
            // Scales the image to fill the view's width, e.g. a 1080px view and a 540px drawable
            // give 2.0.
            val scale = image.width.toFloat() / image.drawable.intrinsicWidth.toFloat()
            // Pivoting at (0,0) keeps the top-left corner fixed, so any overflow falls off the
            // bottom.
            matrix.postScale(scale, scale, 0f, 0f)
            image.scaleType = ImageView.ScaleType.MATRIX
            image.imageMatrix = matrix
        }
        else {
            // Disabling returns to plain fitted scaling.
            image.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

}
