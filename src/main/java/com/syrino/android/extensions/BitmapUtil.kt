@file:JvmName("BitmapUtil")

package com.syrino.android.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ExifInterface as Exif
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.Config
import com.syrino.android.presenters.utils.MathUtil

import kotlin.math.max
import kotlin.math.min

import timber.log.Timber

// **************************
//         Checks
// **************************

// TODO: future check nulls/check be safe? not sure if made 2 extensions
fun Bitmap?.isSafeToUse(): Boolean {
  return this != null && !isRecycled
}

/**
 * Returns the aspect ratio of this bitmap as a float (i.e. width / height).
 *
 * @param clampToLimits Whether to limit the value to AppConfig.minimumImageCroppingAspectRatio &
 *                      AppConfig.maximumImageCroppingAspectRatio
 */
@JvmOverloads
fun Bitmap?.getAspectRatio(clampToLimits: Boolean = true): Float {
  // Float.MIN_VALUE is the smallest positive float, not a negative sentinel, so callers cannot
  // tell it apart from a real ratio by sign.
  if (!isSafeToUse()) return Float.MIN_VALUE
  val bitmap = this!!
  // Float division, so 1080x1920 gives 0.5625 rather than 0 from integer division.
  var aspectRatio: Float = bitmap.width.toFloat() / bitmap.height
  // Clamping is on by default, so callers wanting the raw ratio must pass false.
  if (clampToLimits) aspectRatio = MathUtil.clamp(
    aspectRatio,
    AppConfig.minimumImageCroppingAspectRatio,
    AppConfig.maximumImageCroppingAspectRatio
  )
  return aspectRatio
}

// **************************
//         Edit
// **************************

/**
 * Scales a bitmap, center-cropping if necessary (no distortion). The width or height cannot
 * exceed the "new" width or height.
 */
@JvmOverloads
fun Bitmap?.scaleCenterCrop(
  newWidth: Int = Config.screenWidth,
  newHeight: Int = Config.screenHeight,
  recycleOriginal: Boolean = true
): Bitmap? {
  if (!isSafeToUse()) return null
  val bitmap = this!!

  // Ensure the bitmap configuration is non-null for destination configuration
  if (bitmap.config == null) {
    Timber.d("Bitmap configuration was null. Can't perform center crop.")
    return bitmap
  }

  // Calculate the scale - in this case = the largest of the
  // horizontal and vertical scales so that the image fills the view
  val scaleX = newWidth / bitmap.width.toFloat()
  val scaleY = newHeight / bitmap.height.toFloat()
  // The larger scale makes the image cover both target sides, so one side overflows and is
  // cropped. Example: 1000x500 into 500x500 gives scales 0.5 and 1.0; with 1.0 the image draws at
  // 1000x500.
  val scale = max(scaleX, scaleY)

  // Create new bitmap, with the desired size
  val scaledWidth = scale * bitmap.width
  val scaledHeight = scale * bitmap.height

  // Center is absolute coordinate, left is 0 coord.
  val left = (newWidth - scaledWidth) / 2
  val top = (newHeight - scaledHeight) / 2

  val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

  // Center-crop the created bitmap to final dimensions
  val dest = Bitmap.createBitmap(newWidth, newHeight, bitmap.config)
  val canvas = Canvas(dest)
  canvas.drawBitmap(bitmap, null, targetRect, null)

  // Recycle only after drawing onto the destination canvas, since the source is read until then.
  if (recycleOriginal) {
    bitmap.recycle()
  }
  return dest
}

/**
 * Assume an Image is either rotated 90 degrees clockwise or counter clockwise in worst case.
 * Otherwise there's a real mess, and there's no standard way to clear the mess.
 */
@JvmOverloads
fun Bitmap?.rotate(orientation: Int = Exif.ORIENTATION_ROTATE_90, recycleOriginal: Boolean = true): Bitmap? {
  if (!isSafeToUse()) return null
  val bitmap = this!!

  val matrix = Matrix()
  // Values follow the EXIF orientation tags; each case builds the matrix that undoes that stored
  // orientation.
  when (orientation) {
    Exif.ORIENTATION_NORMAL -> {
      // No transform needed, so the same instance is returned and never recycled, whatever
      // recycleOriginal says.
      return bitmap
    }
    Exif.ORIENTATION_FLIP_HORIZONTAL -> {
      matrix.setScale(-1f, 1f)
    }
    Exif.ORIENTATION_ROTATE_180 -> {
      matrix.setRotate(180f)
    }
    Exif.ORIENTATION_FLIP_VERTICAL -> {
      matrix.setRotate(180f)
      // postScale applies after the rotation, so the order of the two calls matters.
      matrix.postScale(-1f, 1f)
    }
    Exif.ORIENTATION_TRANSPOSE -> {
      matrix.setRotate(90f)
      matrix.postScale(-1f, 1f)
    }
    Exif.ORIENTATION_ROTATE_90 -> {
      matrix.setRotate(90f)
    }
    Exif.ORIENTATION_TRANSVERSE -> {
      matrix.setRotate(-90f)
      matrix.postScale(-1f, 1f)
    }
    Exif.ORIENTATION_ROTATE_270 -> {
      matrix.setRotate(-90f)
    }
    else -> {
      Timber.w("Unknown orientation provided: $orientation")
      // Unknown values also return the original unchanged and unrecycled.
      return bitmap
    }
  }

  // The filter flag smooths the result, which matters for the non-right-angle cases.
  val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
  // Recycled only after createBitmap has produced the copy.
  if (recycleOriginal) bitmap.recycle()
  return rotatedBitmap
}


/**
 * Scales a bitmap down if the width or height exceed the limits.
 *
 * @param maxWidth          The maximum width of the resulting bitmap. Defaults to screenWidth.
 * @param maxHeight         The maximum height of the resulting bitmap. Defaults to screenHeight.
 * @param recycleOriginal   Whether to recycle the original bitmap.
 * @return A bitmap that won't necessarily fill the requested width or height.
 */
@Suppress("DEPRECATION")
@JvmOverloads
fun Bitmap?.scale(
  maxWidth: Int = Config.screenWidth,
  maxHeight: Int = Config.screenHeight,
  recycleOriginal: Boolean = true
): Bitmap? {
  if (!isSafeToUse()) return null
  val bitmap = this!!

  // Only scale if needed
  if (bitmap.width <= maxWidth && bitmap.height <= maxHeight) return bitmap

  // Calculate the ratio
  val scaleX = maxWidth.toFloat() / bitmap.width
  val scaleY = maxHeight.toFloat() / bitmap.height
  // The smaller factor keeps both sides within limits. Example: 2000x1000 into 1000x1000 gives 0.5
  // and 1.0, so 0.5 gives 1000x500.
  val factor = min(scaleX, scaleY)

  // Get the scaled dimensions
  val scaledWidth = (bitmap.width * factor).toInt()
  val scaledHeight = (bitmap.height * factor).toInt()

  // Perform resize
  val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)

  if (recycleOriginal) bitmap.recycle()
  return scaledBitmap
}

// TODO: Construct a mechanism to reuse the RenderScript instance rather than constructing a new one every time
@Suppress("DEPRECATION")
@JvmOverloads
fun Bitmap?.blur(context: Context, radius: Float = 25f): Bitmap? {
  if (!isSafeToUse()) return null
  val bitmap = this!!

  // Need ARGB_8888 config because RenderScript requires this format.
  val srcBitmap = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else
    bitmap.copy(Bitmap.Config.ARGB_8888, true)

  val renderScript = RenderScript.create(context)

  // Output uses srcBitmap's config so the copyTo from the ARGB_8888 allocation matches.
  val blurredBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, srcBitmap.config)
  val input = Allocation.createFromBitmap(renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
  val output = Allocation.createTyped(renderScript, input.type)

  val script = ScriptIntrinsicBlur.create(renderScript, output.element)
  // ScriptIntrinsicBlur accepts radii only up to 25, the default here.
  script.setRadius(radius)
  script.setInput(input)
  script.forEach(output)

  output.copyTo(blurredBitmap)
  // Destroyed only after copyTo, since the allocations belong to this RenderScript context.
  renderScript.destroy()

  return blurredBitmap
}
