/*
 * Builds Imgix image URLs by setting w, h, fit and height-bound parameters through an HTTP URL
 * builder. Circle, blur and greyscale then append mask, blur or saturation text with
 * ImgUtil.addPrefixIfNecessary. The size, circle and blur methods turn blank input into an empty
 * string, while greyscale returns it as given. When the builder yields null, the input comes back
 * unchanged.
 */
package com.syrino.android.models.utils.images

import com.syrino.android.extensions.toHttpUrlBuilder

object ImgixUtil {

    @JvmStatic
    @JvmOverloads
    fun generateImagePath(
        path: String,
        width: Int, height: Int,
        fit: Int = 0
    ): String {
        return path
            .takeIf { it.isNotBlank() }
            ?.toHttpUrlBuilder()
            ?.apply {
                setQueryParameter("w", width.toString())
                setQueryParameter("h", height.toString())
                setQueryParameter("fit", fitModeName(fit))
            }?.build()
            ?.toString()
            ?: if (path.isBlank()) "" else path
    }


    fun generatePathForImageRatio(
        path: String,
        width: Int,
        minHeight: Int,
        maxHeight: Int
    ): String {
        // Unlike the other builders, this one skips the blank check and passes any path to
        // toHttpUrlBuilder, returning the input when that gives null.
        return path
            .toHttpUrlBuilder()
            ?.apply {
                // imgix uses w for width
                setQueryParameter("w", width.toString())
                removeAllQueryParameters("h")
                setQueryParameter("min-h", minHeight.toString())
                setQueryParameter("max-h", maxHeight.toString())
            }?.build()
            ?.toString()
            ?: path
    }

    @JvmStatic
    fun generateCircleImagePath(path: String, diameter: Int): String {
        // Uses the default fit 0, which maps to scale, with equal sides; e.g. diameter 80 appends
        // w=80&h=80&fit=scale, then &mask=ellipse&fm=png.
        return generateImagePath(path, diameter, diameter)
            .takeIf { it.isNotBlank() }
            ?.let { ImgUtil.addPrefixIfNecessary(it) + "mask=ellipse&fm=png" }
            ?: ""
    }

    @JvmStatic
    @JvmOverloads
    fun generateBlurImagePath(
        path: String,
        width: Int, height: Int,
        fit: Int = 3
    ): String {
        return generateImagePath(path, width, height, fit)
            .takeIf { it.isNotBlank() }
            ?.let { ImgUtil.addPrefixIfNecessary(it) + "blur=500" }
            ?: ""
    }

    @JvmStatic
    fun generateGreyScaleImagePath(path: String): String {
        return when {
            path.isNotBlank() -> ImgUtil.addPrefixIfNecessary(path) + "sat=-100"
            else -> path
        }
    }

    /**
     * Codes 1 to 7 map to named modes; 0 and any value out of that range become scale.
     */
    private fun fitModeName(fit: Int): String {
        return when (fit) {
            1 -> "clamp"
            2 -> "clip"
            3 -> "crop"
            4 -> "facearea"
            5 -> "fill"
            6 -> "max"
            7 -> "min"
            else -> "scale"
        }
    }
}
