/*
 * Builds Akamai image URLs by setting w, h and impolicy query parameters through an HTTP URL
 * builder, or by appending raw query text with ImgUtil.addPrefixIfNecessary. Blur builds on the
 * full sized path, while circle and ratio set their own parameters directly. Blank input gives an
 * empty string, except in the greyscale method, which returns it as given. When toHttpUrlBuilder
 * yields null, the input comes back unchanged.
 */
package com.syrino.android.models.utils.images

import com.syrino.android.extensions.toHttpUrlBuilder

object AkamaiUtil {

    @JvmStatic
    private fun applySizeParameters(urlString: String, width: Int, height: Int): String {
        // Blank input never reaches the builder and becomes an empty string; a non-blank path the
        // builder rejects is returned as is.
        return urlString
            .takeIf { it.isNotBlank() }
            ?.toHttpUrlBuilder()
            ?.apply {
                // akamai uses w for width and h for height
                setQueryParameter("w", width.toString())
                setQueryParameter("h", height.toString())
            }?.build()
            ?.toString() ?: if (urlString.isBlank()) "" else urlString
    }

    @JvmStatic
    @JvmOverloads
    fun generateImagePath(
        path: String,
        width: Int, height: Int,
        fit: Int = 3
    ): String {
        return applySizeParameters(path, width, height)
            .takeIf { it.isNotBlank() }
            ?.let { ImgUtil.addPrefixIfNecessary(it) + fitParameter(fit) }
            ?: ""
    }

    fun generatePathForImageRatio(path: String, width: Int): String {
        return path.takeIf { it.isNotBlank() }
            ?.toHttpUrlBuilder()
            ?.apply {
                // akamai uses w for width
                setQueryParameter("w", width.toString())
                setQueryParameter("A", "fill")
                setQueryParameter("impolicy", "Resize")
                // Drops any h already in the URL, leaving w as the only size parameter this method
                // sets.
                removeAllQueryParameters("h")
            }?.build()
            ?.toString()
            ?: if (path.isBlank()) "" else path
    }

    @JvmStatic
    fun generateCircleImagePath(path: String, diameter: Int): String {
        return path
            .takeIf { it.isNotBlank() }
            ?.toHttpUrlBuilder()
            ?.apply {
                // akamai uses w for width and h for height
                setQueryParameter("w", diameter.toString())
                setQueryParameter("h", diameter.toString())
                setQueryParameter("impolicy", "AvatarMask")
            }?.build()
            ?.toString() ?: if (path.isBlank()) "" else path
    }

    @JvmStatic
    @JvmOverloads
    fun generateBlurImagePath(
        path: String, width: Int, height: Int,
        fit: Int = 3
    ): String {
        // The sized URL already ends with policy text, so addPrefixIfNecessary inserts & before
        // im=Blur.
        return generateImagePath(path, width, height, fit)
            .takeIf { it.isNotBlank() }
            ?.let { ImgUtil.addPrefixIfNecessary(it) + "im=Blur" }
            ?: ""
    }

    @JvmStatic
    fun generateGreyScaleImagePath(path: String): String {
        return path
            .takeIf { it.isNotBlank() }
            ?.let { ImgUtil.addPrefixIfNecessary(it) + "im=Grayscale" }
            ?: path
    }

    /**
     * Fit 2 adds Aspect=fit, 3 is plain ResizeCrop, and any other value, including 0 (ImgUtil's
     * default), uses Resize with Aspect=ignore.
     */
    private fun fitParameter(fit: Int): String {
        return when (fit) {
            2 -> "impolicy=ResizeCrop&Aspect=fit"
            3 -> "impolicy=ResizeCrop"
            else -> "impolicy=Resize&Aspect=ignore"
        }
    }
}
