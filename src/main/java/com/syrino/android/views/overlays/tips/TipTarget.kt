/*
 * Describes the screen rectangle a tip points at, padded by a fixed spacing and clamped to the
 * screen. It can also hold a view whose translation Z can be raised and later restored. fromView
 * measures a view's visible rect and passes it through fromRect.
 */
package com.syrino.android.views.overlays.tips

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.configs.Config
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

class TipTarget private constructor() : Serializable
{
    var x: Int = 0
        private set
    var y: Int = 0
        private set
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    var targetView: View? = null
        private set

    // Saved by bringTargetViewFront; resetTargetViewBack restores it, so calling reset without a
    // prior bring sets Z to 0.
    private var targetZOrder = 0f

    val targetCenterX: Int
        get() = x + width / 2

    val targetCenterY: Int
        get() = y + height / 2

    fun bringTargetViewFront()
    {
        targetView?.let {
            targetZOrder = ViewCompat.getTranslationZ(it)
            ViewCompat.setTranslationZ(it, HIGH_Z_ORDER)
        }
    }

    fun resetTargetViewBack()
    {
        targetView?.let {
            ViewCompat.setTranslationZ(it, targetZOrder)
        }
    }

    companion object
    {
        private const val HIGH_Z_ORDER = 9999f
        private val TARGET_EXTRA_SPACING = getDp(R.dimen.pixel_8dp)

        @JvmStatic
        fun empty(): TipTarget
        {
            return TipTarget()
        }

        @JvmStatic
        fun fromRect(rect: Rect): TipTarget
        {
            return TipTarget().apply {
                // Padding is subtracted at the top-left and added twice to the size. For example,
                // with spacing 16 and a rect at left 10 with width 100, x clamps to 0 and width
                // becomes 132, capped at the screen width.
                x = max(rect.left - TARGET_EXTRA_SPACING, 0)
                y = max(rect.top - TARGET_EXTRA_SPACING, 0)
                width = min(rect.width() + TARGET_EXTRA_SPACING * 2, Config.getScreenWidth())
                height = min(rect.height() + TARGET_EXTRA_SPACING * 2, Config.getScreenHeight())
            }
        }

        @JvmStatic
        fun fromView(view: View): TipTarget
        {
            val viewRect = Rect()
            view.getGlobalVisibleRect(viewRect)

            // Moves the rect up by a fixed status-bar height read from a dimension resource.
            val statusBarHeight = getDp(R.dimen.pixel_24dp)
            viewRect.offset(0, -statusBarHeight)

            return fromRect(viewRect).apply { targetView = view }
        }
    }
}
