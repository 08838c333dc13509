/*
 * Sends each image URL to ImgixUtil or AkamaiUtil according to the suffix of its host name. Paths
 * on other hosts, and strings that java.net.URL cannot parse, are returned unchanged. Each public
 * builder follows the same steps: detect the host, call the matching helper, and otherwise fall
 * back to the input. The object also holds addPrefixIfNecessary, which both helpers use to append
 * raw query text. The ratio method turns the configured aspect-ratio limits into height bounds.
 */
package com.syrino.android.models.utils.images

import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.Config
import java.net.MalformedURLException
import java.net.URL
import kotlin.math.roundToInt

/**
 + Builds resized and filtered image URLs for images hosted on Imgix or Akamai.
 + URLs from any other host are returned unchanged.
 +*/
object ImgUtil
{
    // Fit defaults to 0 here, which Imgix maps to scale and Akamai to Resize with Aspect=ignore;
    // the blur builders default to 3 instead.
    @JvmStatic
    @JvmOverloads
    fun generateImagePath(
        path: String,
        width: Int, height: Int,
        fit: Int = 0
    ): String
    {
        var finalUrlString = path
        when (detectImageHost(path))
        {
            ImageHost.IMGIX -> finalUrlString = ImgixUtil.generateImagePath(path, width, height, fit)
            ImageHost.AKAMAI -> finalUrlString = AkamaiUtil.generateImagePath(path, width, height, fit)
            else ->
            {
            }
        }
        return finalUrlString
    }

    /*
     | Constrains the image height to the range allowed by the configured
     | image cropping aspect ratios.
     */
    @JvmStatic
    fun generateImagePathForRatio(path: String): String
    {
        // Width is fixed at 100, so each height is 100 divided by a ratio: a maximum ratio of 2
        // gives minHeight 50, and a minimum ratio of 0.5 gives maxHeight 200.
        val width = 100
        val minHeight = (100/AppConfig.maximumImageCroppingAspectRatio.toFloat()).roundToInt()      // maximumImageCroppingAspectRatio sets min height
        val maxHeight = (100/AppConfig.minimumImageCroppingAspectRatio.toFloat()).roundToInt()      // minimumImageCroppingAspectRatio sets max height
        var finalUrlString = path

        when (detectImageHost(path))
        {
            ImageHost.IMGIX ->
            {
                finalUrlString = ImgixUtil.generatePathForImageRatio(path, width, minHeight, maxHeight)
            }

            ImageHost.AKAMAI ->
            {
                // Akamai gets only the width; the min and max heights are used for Imgix alone.
                finalUrlString = AkamaiUtil.generatePathForImageRatio(path, width)
            }

            else ->
            {
            }
        }
        return finalUrlString
    }

    @JvmStatic
    fun generateCircleImagePath(path: String, diameter: Int): String
    {
        var finalUrlString = path
        when (detectImageHost(path))
        {
            ImageHost.IMGIX -> finalUrlString = ImgixUtil.generateCircleImagePath(path, diameter)
            ImageHost.AKAMAI -> finalUrlString = AkamaiUtil.generateCircleImagePath(path, diameter)
            else ->
            {
            }
        }
        return finalUrlString
    }

    // Default width and height come from Config's screen size, read at each call that omits them.
    @JvmStatic
    @JvmOverloads
    fun generateBlurImagePath(
        path: String,
        width: Int = Config.getScreenWidth(),
        height: Int = Config.getScreenHeight(),
        fit: Int = 3
    ): String
    {
        var finalUrlString = path
        when (detectImageHost(path))
        {
            ImageHost.IMGIX -> finalUrlString = ImgixUtil.generateBlurImagePath(path, width, height, fit)
            ImageHost.AKAMAI -> finalUrlString = AkamaiUtil.generateBlurImagePath(path, width, height, fit)
            else ->
            {
            }
        }
        return finalUrlString
    }

    @JvmStatic
    fun generateGreyScaleImagePath(path: String): String
    {
        var finalUrlString = path
        when (detectImageHost(path))
        {
            ImageHost.IMGIX -> finalUrlString = ImgixUtil.generateGreyScaleImagePath(path)
            ImageHost.AKAMAI -> finalUrlString = AkamaiUtil.generateGreyScaleImagePath(path)
            else ->
            {
            }
        }
        return finalUrlString
    }

    /** Helpers **/

    fun addPrefixIfNecessary(path: String): String
    {
        // Readies a URL for a raw parameter: a path with no ? gets one (a.jpg becomes a.jpg?), a
        // query not ending in & or ? gets &, and anything else is returned as is.
        return if (!path.contains("?"))
        {
            "$path?"
        } else if (!path.endsWith(SEPARATOR) && !path.endsWith("?"))
        {
            path + SEPARATOR
        } else path
    }

    // Host codes are plain Int constants inside a source-retention annotation, so detectImageHost
    // returns an Int and each when compares numbers.
    @Retention(AnnotationRetention.SOURCE)
    annotation class ImageHost
    {
        companion object
        {
            const val IMGIX = 1
            const val AKAMAI = 2
            const val UNKNOWN = 3
        }
    }

    // Matching is by host suffix, so cdn.imgix.net and imgix.net both count. Any other host gives
    // UNKNOWN, and so does a string that URL rejects with MalformedURLException.
    private fun detectImageHost(path: String): Int
    {
        var host = ImageHost.UNKNOWN
        try
        {
            val url = URL(path)
            if (url.getHost()
                    .endsWith("imgix.net")
            )
            {
                host = ImageHost.IMGIX
            } else if (url.getHost()
                    .endsWith("akamaized.net")
            )
            {
                host = ImageHost.AKAMAI
            }
        } catch (e: MalformedURLException)
        {
            // ignore and return unknown
        }

        return host
    }

    /** Constants **/
    const val SEPARATOR = "&"

    const val IMAGE_SIZE_MAX = 2048
}
