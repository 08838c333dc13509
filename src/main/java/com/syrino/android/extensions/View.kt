/*
 * Extension functions that change a View's visibility, margins, padding, size and parent-specific
 * layout attributes. The margin setters and most padding helpers accept a nullable receiver and
 * funnel into setMargins or alterPadding, where a null argument keeps the current value; the DP
 * variants map zero to null, so a zero side means "leave alone". Layout-parameter helpers edit the
 * existing params object in place and, where offered, reassign it to the view only when
 * setLayoutParams is true. Weight, gravity and RelativeLayout rules are applied only when the
 * params are the matching subclass; otherwise a Timber debug log is written and nothing changes.
 */
package com.syrino.android.extensions

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintSet

import com.syrino.android.views.utils.ViewHelper

import timber.log.Timber

val View.isVisible get() = this.visibility == View.VISIBLE
fun View.gone() { visibility = View.GONE }
/**
 * visible(false) uses GONE rather than INVISIBLE, so the view gives up its layout space.
 */
fun View.visible(visible: Boolean = true) { if (visible) visibility = View.VISIBLE else visibility = View.GONE }
/**
 * The flag is inverted compared with visible(): true gives INVISIBLE, which keeps the view's space
 * in the layout.
 */
fun View.hidden(hidden: Boolean = true) { if (!hidden) visibility = View.VISIBLE else visibility = View.INVISIBLE }
/**
 * Both ConstraintSet forms act through the given set using this view's id, not through the view's
 * own visibility.
 */
fun View.toggleShowGone(visible: Boolean = true, constraintSet: ConstraintSet) = constraintSet.toggleShowGone(visible, id)
fun View.toggleShowInvisible(visible: Boolean = true, constraintSet: ConstraintSet) = constraintSet.toggleShowInvisible(visible, id)
fun View.invisible() { visibility = View.INVISIBLE }

/**
 * Visibility is set before the matching action runs, so the action sees the new state. The gone
 * action defaults to doing nothing. The visible action gets the view both as its receiver and
 * as `it`.
 */
fun <T : View> T.toggleVisibilityWithAction(visible: Boolean, onVisible: T.(T) -> Unit, goneAction: (T) -> Unit = {}) {
    if (visible) {
        visible()
        onVisible(this, this)
    } else {
        gone()
        goneAction(this)
    }
}
/**
 * Same effect as the three-argument form with its default no-op gone action.
 */
fun <T : View> T.toggleVisibilityWithAction(visible: Boolean, onVisible: T.(T) -> Unit) { toggleVisibilityWithAction(visible, onVisible, goneAction = {}) }


/**
 * Asks the parent chain to bring the view's drawing rect on screen with its bottom pushed down by
 * bottomOverscroll, so space below the view is revealed too; a bottom of 100 with overscroll 24
 * requests up to 124.
 */
fun View.requestOnScreen(
    bottomOverscroll: Int = 0
) {
    with(Rect()) {
        getDrawingRect(this)
        bottom += bottomOverscroll
        requestRectangleOnScreen(this)
    }
}

/**
 * Zero maps to null, so that side keeps its current margin instead of becoming 0; nonzero values
 * go through dp first, so setMarginsDP(top = 8) changes only topMargin.
 */
fun View?.setMarginsDP(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0
) = setMargins(
    if (left == 0) null else left.dp,
    if (top == 0) null else top.dp,
    if (right == 0) null else right.dp,
    if (bottom == 0) null else bottom.dp
)

/**
 * Does nothing for a null view or params that are not MarginLayoutParams; otherwise edits the
 * params in place, keeping any side passed as null.
 */
fun View?.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
        leftMargin = left ?: leftMargin
        topMargin = top ?: topMargin
        rightMargin = right ?: rightMargin
        bottomMargin = bottom ?: bottomMargin
    }
}

fun View?.setHorizontalMargin(
    horizontalMargin: Int
) = setMargins(left = horizontalMargin, right = horizontalMargin)

fun View?.setVerticalMargin(
    verticalMargin: Int
) = setMargins(top = verticalMargin, bottom = verticalMargin)

fun View?.setAllMargins(
        margin: Int
) = setMargins(margin, margin, margin, margin)

/**
 * Returns 0 for a null view or params without margins, so totalHorizontalMargins can sum both
 * sides without null checks.
 */
fun View?.getLeftMargin(): Int =
    if (isNull) 0 else (this!!.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0


fun View?.getRightMargin(): Int =
    if (isNull) 0 else (this!!.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

fun View?.totalHorizontalMargins(): Int {
    val left: Int = this.getLeftMargin()
    val right = this.getRightMargin()
    return left + right
}

/**
 * As with setMarginsDP, a zero side keeps its current padding rather than clearing it.
 */
fun View?.alterPaddingDp(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0
) = alterPadding(
    if (left == 0) null else left.dp,
    if (top == 0) null else top.dp,
    if (right == 0) null else right.dp,
    if (bottom == 0) null else bottom.dp
)

fun View?.alterPadding(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // setPadding always takes all four sides, so null arguments fall back to the current padding
    // values.
    if (this != null) {
        setPadding(left ?: paddingLeft,
            top ?: paddingTop,
            right ?: paddingRight,
            bottom ?: paddingBottom)
    }
}

fun View?.alterAllPadding(padding: Int) = alterPadding(padding, padding, padding, padding)


fun View?.setHorizontalPadding(
    horizontalPadding: Int
) = alterPadding(left = horizontalPadding, right = horizontalPadding)


fun View?.setVerticalPadding(
    verticalPadding: Int
) = alterPadding(top = verticalPadding, bottom = verticalPadding)


/**
 * A null view counts as zero padding.
 */
fun View?.getTotalVerticalPadding(): Int {
    if (isNull) { return 0 }
    return this!!.paddingTop + this.paddingBottom
}

fun View?.getTotalHorizontalPadding(): Int {
    if (isNull) { return 0 }
    return this!!.paddingLeft + this.paddingRight
}

/**
 * delay is in milliseconds, as for postDelayed.
 */
fun View?.safePost(action: () -> Unit, delay: Long = 0) {
    // The view is checked again when the delayed action runs
    if (isNotNull) this?.postDelayed({ if (isNotNull) action() }, delay)
}

/**
 * Runs the action with the view as receiver on a later message-loop pass instead of immediately;
 * the !! relies on safePost posting only for a non-null view.
 */
fun View?.postApply(action: View.() -> Unit) = safePost({ action(this!!) }, 0)

/**
 * Built from the view's context, so inflation uses that context's resources.
 */
val View.layoutInflater: LayoutInflater get() = LayoutInflater.from(context)

fun View.updateDimensions(
        newHeight: Int? = null,
        newWidth: Int? = null
) {
    // Nothing happens if the view has no layout params yet; a null argument leaves that dimension
    // unchanged.
    layoutParams?.let {
        newHeight?.let { height -> it.height = height }
        newWidth?.let { width -> it.width = width }
        // You don't have to setLayoutParams because it is updated by reference
    }
}

/**
 * Changes nothing, since both dimensions are null.
 */
fun View.updateDimensions() = updateDimensions(null, null)
fun View.updateDimensions(
        height: Int?
) = updateDimensions(height, null)

fun View.setLayoutParamsHeight(height: Int, setLayoutParams: Boolean = false) {
    layoutParams?.let {
        it.height = height
        // Reassigning the same params object makes the view request a new layout pass.
        if (setLayoutParams) this.layoutParams = it
    }
}
fun View.setLayoutParamsHeight(height: Int) { setLayoutParamsHeight(height, setLayoutParams = false) }

fun View.setLayoutParamsWidth(width: Int, setLayoutParams: Boolean = false) {
    layoutParams?.let {
        it.width = width
        if (setLayoutParams) this.layoutParams = it
    }
}
fun View.setLayoutParamsWidth(width: Int) { setLayoutParamsWidth(width, setLayoutParams = false) }

/**
 * Weight only has meaning for LinearLayout params; any other type is logged by class name and left
 * unchanged.
 */
fun View.setLayoutParamsWeight(weight: Float, setLayoutParams: Boolean = false) {
    layoutParams?.let {
        if (it is LinearLayout.LayoutParams) {
            it.weight = weight
            if (setLayoutParams) { this.layoutParams = it }
        } else {
            Timber.d("Can't set weight on ${it::class.java.name}")
        }
    }
}
fun View.setLayoutParamsWeight(weight: Float) { setLayoutParamsWeight(weight, setLayoutParams = false) }
/**
 * Replaces the gravity outright for LinearLayout or FrameLayout params; appendLayoutParamsGravity
 * merges instead.
 */
fun View.setLayoutParamsGravity(gravity: Int) {
    when {
        layoutParams is LinearLayout.LayoutParams -> (layoutParams as LinearLayout.LayoutParams).gravity = gravity
        layoutParams is FrameLayout.LayoutParams -> (layoutParams as FrameLayout.LayoutParams).gravity = gravity
        else -> {
            Timber.d("Failed to set layout params gravity $gravity on ${ViewHelper.getViewMessage(this)}")
        }
    }
}

/**
 * Combines the new flags with the current gravity by bitwise OR, so existing flags stay: a view
 * already at top that appends center-horizontal ends up with both.
 */
fun View.appendLayoutParamsGravity(gravity: Int) {
    when {
        layoutParams is LinearLayout.LayoutParams -> {
            val currentGravity = (layoutParams as LinearLayout.LayoutParams).gravity
            (layoutParams as LinearLayout.LayoutParams).gravity = currentGravity or gravity
        }
        layoutParams is FrameLayout.LayoutParams -> {
            val currentGravity = (layoutParams as FrameLayout.LayoutParams).gravity
            (layoutParams as FrameLayout.LayoutParams).gravity = currentGravity or gravity
        }
        else -> {
            Timber.d("Failed to set layout params gravity $gravity on ${ViewHelper.getViewMessage(this)}")
        }
    }
}
fun View.addRelativeLayoutRule(verb: Int, targetViewId: Int, setLayoutParams: Boolean = false) {
    // The elvis chain narrows to RelativeLayout params; if the view has none or another type, the
    // let block logs and yields null, and the final ?: return exits before any rule is added.
    val layoutParams: RelativeLayout.LayoutParams = layoutParams?.run {
        if (this is RelativeLayout.LayoutParams) {
            return@run this
        } else {
            null
        }
    } ?: let {
        Timber.d("Tried to apply rule $verb to id '${ViewHelper.viewIdToString(targetViewId)}' in view: ${ViewHelper.getViewMessage(this)}")
        return@let null
    } ?: return

    // This local layoutParams shadows the view property, so the rule goes onto the narrowed params
    // object.
    layoutParams?.addRule(verb, targetViewId)
    if (setLayoutParams) {
        this.layoutParams = layoutParams
    }
}
/**
 * Adds a rule that takes no anchor view id, using the same narrowing and early return.
 */
fun View.addRelativeLayoutRule(verb: Int, setLayoutParams: Boolean = false) {
    val layoutParams: RelativeLayout.LayoutParams = layoutParams?.run {
        if (this is RelativeLayout.LayoutParams) {
            return@run this
        } else {
            null
        }
    } ?: let {
        Timber.d("Tried to apply rule $verb to view: ${ViewHelper.getViewMessage(this)}")
        return@let null
    } ?: return

    layoutParams?.addRule(verb)
    if (setLayoutParams) {
        this.layoutParams = layoutParams
    }
}
/**
 * Both short overloads pass setLayoutParams as false, so the rule change is only made on the
 * existing params object.
 */
fun View.addRelativeLayoutRule(verb: Int) { addRelativeLayoutRule(verb, false) }
fun View.addRelativeLayoutRule(verb: Int, targetViewId: Int) { addRelativeLayoutRule(verb, targetViewId, false) }

/**
 * Removes a rule with the same narrowing; params of any other type are logged and left alone.
 */
fun View.removeRelativeLayoutRule(verb: Int, setLayoutParams: Boolean = false) {
    val layoutParams: RelativeLayout.LayoutParams = layoutParams?.run {
        if (this is RelativeLayout.LayoutParams) {
            return@run this
        } else {
            null
        }
    } ?: let {
        Timber.d("Tried to remove rule $verb from view ${ViewHelper.getViewMessage(this)}")
        return@let null
    } ?: return

    layoutParams?.removeRule(verb)
    if (setLayoutParams) {
        this.layoutParams = layoutParams
    }
}
fun View.removeRelativeLayoutRule(verb: Int) { removeRelativeLayoutRule(verb, false) }
fun View.clearLayoutRules() {
    layoutParams?.run {
        clearLayoutRules()
    }
}
