/*
 * Wraps Glide for the app's images. Both asyncLoadImage overloads funnel into loadImage and pass
 * two ways to show their error image: one set directly when there is no url, one set on Glide's
 * request for a failed load. Bitmap loads run against the application context and check the
 * handler's view before calling back, while preloads only fill Glide's caches.
 */
package com.syrino.android.presenters.asset

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.syrino.android.contexts.MBApplication
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

/**
 * Loads remote images (through Glide, with its memory and disk caches): into image views, as
 * bitmaps, or ahead of time into the cache.
 */
object RemoteAsset
{
    /**
     * Loads the image at url into the view; a blank url or a failed load shows errorImage.
     *
     * @param crossFade Fades the image in; views that can't draw a fade (circular views) pass false.
     * @param onSuccess Runs once the image is shown.
     * @param onError Runs when the load fails.
     */
    @JvmStatic
    @JvmOverloads
    fun asyncLoadImage(
        url: String?,
        imageView: ImageView,
        @DrawableRes errorImage: Int,
        crossFade: Boolean = true,
        onSuccess: MNAction? = null,
        onError: MNAction? = null
    )
    {
        // The error image reaches the view both directly and through Glide's error(), so a blank
        // url and a failed load show the same image.
        loadImage(url, imageView, crossFade, onSuccess, onError,
            showError = { imageView.setImageResource(errorImage) },
            withError = { error(errorImage) })
    }

    /**
     * The same, with the error image given as a drawable (a flat color, for example); a null one
     * leaves the view empty on error.
     */
    @JvmStatic
    @JvmOverloads
    fun asyncLoadImage(
        url: String?,
        imageView: ImageView,
        errorImage: Drawable?,
        crossFade: Boolean = true,
        onSuccess: MNAction? = null,
        onError: MNAction? = null
    )
    {
        loadImage(url, imageView, crossFade, onSuccess, onError,
            showError = { imageView.setImageDrawable(errorImage) },
            withError = { error(errorImage) })
    }

    // withError is an extension on RequestBuilder, so each overload adds its own error() call to
    // the chain without loadImage knowing whether the image is a resource or a drawable.
    private fun loadImage(
        url: String?,
        imageView: ImageView,
        crossFade: Boolean,
        onSuccess: MNAction?,
        onError: MNAction?,
        showError: () -> Unit,
        withError: RequestBuilder<Drawable>.() -> RequestBuilder<Drawable>
    )
    {
        if (url.isNullOrBlank())
        {
            // A blank url never reaches Glide; the error image is set at once and onError runs
            // before asyncLoadImage returns.
            showError()
            MNCallback.safeInvoke(onError)
            return
        }

        // Glide.with(imageView) ties the request to the lifecycle of the screen holding the view,
        // so it stops when that screen is gone.
        var request = Glide.with(imageView)
            .load(url)
            .withError()
            .listener(object : RequestListener<Drawable>
            {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean
                {
                    Timber.d("Image load failed for %s: %s", model, e?.message)
                    MNCallback.safeInvoke(onError)
                    // Returning false lets Glide go on and put the error image into the view; true
                    // would leave that to the listener.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                {
                    MNCallback.safeInvoke(onSuccess)
                    // Returning false lets Glide set the image into the view and run the
                    // cross-fade itself.
                    return false
                }
            })
        if (crossFade) request = request.transition(DrawableTransitionOptions.withCrossFade())
        // into replaces any earlier request on the same view, so a recycled view does not end up
        // showing an older image.
        request.into(imageView)
    }

    /**
     * Loads the image at url as a bitmap and hands it to onSuccess, or runs onError when it
     * can't be had. Nothing is delivered once the handler's view is gone.
     */
    @JvmStatic
    fun asyncLoadBitmap(handler: SubscriptionHandler, url: String?, onSuccess: MNConsumer<Bitmap>, onError: MNAction?)
    {
        if (url.isNullOrBlank())
        {
            MNCallback.safeInvoke(onError)
            return
        }

        // With the application context, the request outlives any screen, which is why both
        // callbacks check the handler's view before delivering.
        Glide.with(MBApplication.getContext())
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>()
            {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?)
                {
                    if (handler.isViewAvailable()) MNCallback.safeInvoke(onSuccess, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?)
                {
                    Timber.d("Bitmap load failed for %s", url)
                    if (handler.isViewAvailable()) MNCallback.safeInvoke(onError)
                }

                // This target keeps no reference to the bitmap it handed on, so there is nothing
                // to release when Glide clears it.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /** Loads the image at url into the cache, so showing it later is quick. */
    @JvmStatic
    fun preloadImage(url: String?)
    {
        if (url.isNullOrBlank()) return
        // preload fills the caches without a target, so no callback reports success or failure.
        Glide.with(MBApplication.getContext()).load(url).preload()
    }
}
