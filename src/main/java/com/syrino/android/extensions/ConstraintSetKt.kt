/*
 * Adds shorthand to ConstraintSet for centering, corner and edge anchoring, side-by-side
 * placement, visibility toggling and horizontal margins. Each helper only records connections,
 * default sizes, visibility or margins in the set; no view changes until the set is applied, for
 * example through updateConstraints. The fullWidth and fullHeight flags map to
 * MATCH_CONSTRAINT_SPREAD when true and MATCH_CONSTRAINT_WRAP when false, which only matter for a
 * dimension that is match-constraint.
 */
package com.syrino.android.extensions

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintSet

// Match width to other view
fun ConstraintSet.matchWidth(viewId: Int, baseId: Int) {
    // Both side connections make the view span the base only when its width is match-constraint; a
    // wrapped or fixed width is centered over the base instead.
    connect(viewId, ConstraintSet.LEFT, baseId, ConstraintSet.LEFT)
    connect(viewId, ConstraintSet.RIGHT, baseId, ConstraintSet.RIGHT)
}

// Match height to other view
fun ConstraintSet.matchHeight(viewId: Int, baseId: Int) {
    connect(viewId, ConstraintSet.TOP, baseId, ConstraintSet.TOP)
    connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
}

// ------------------------------------------------------------------
// Centering
// ------------------------------------------------------------------

fun ConstraintSet.centerInParent(
    viewId: Int,
    fullWidth: Boolean = false,
    fullHeight: Boolean = false
) {
    // With fullWidth true a match-constraint width spreads to the parent's edges; with false it
    // wraps the content and stays centered.
    constrainDefaultWidth(viewId, fullWidth.toSizeBehavior())
    constrainDefaultHeight(viewId, fullHeight.toSizeBehavior())
    centerVertically(viewId, ConstraintSet.PARENT_ID)
    centerHorizontally(viewId, ConstraintSet.PARENT_ID)
}

// ------------------------------------------------------------------
// Corner and edge alignment
// ------------------------------------------------------------------

// Bottom-left
fun ConstraintSet.toBottomLeft(viewId: Int, baseId: Int, fullWidth: Boolean = false) {
    // Only one horizontal and one vertical edge are connected, so the view sits in that corner of
    // the base.
    constrainDefaultWidth(viewId, fullWidth.toSizeBehavior())
    connect(viewId, ConstraintSet.LEFT, baseId, ConstraintSet.LEFT)
    connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
}

// Bottom-right
fun ConstraintSet.toBottomRight(viewId: Int, baseId: Int, fullWidth: Boolean = false) {
    constrainDefaultWidth(viewId, fullWidth.toSizeBehavior())
    connect(viewId, ConstraintSet.RIGHT, baseId, ConstraintSet.RIGHT)
    connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
}

// Top-right
fun ConstraintSet.toTopRight(viewId: Int, baseId: Int, fullWidth: Boolean = false) {
    constrainDefaultWidth(viewId, fullWidth.toSizeBehavior())
    connect(viewId, ConstraintSet.RIGHT, baseId, ConstraintSet.RIGHT)
    connect(viewId, ConstraintSet.TOP, baseId, ConstraintSet.TOP)
}

// Position this view to the right of the other view
fun ConstraintSet.toRightOf(
    viewId: Int,
    baseId: Int,
    verticalAlignment: Int = 0
) {
    // The view's left edge goes against the base's right edge, and alignVertically then picks top,
    // bottom or both.
    connect(viewId, ConstraintSet.LEFT, baseId, ConstraintSet.RIGHT)
    alignVertically(viewId, baseId, verticalAlignment)
}

// Top, bottom, or both edges: 0 aligns top, 1 aligns top and bottom, 2 aligns bottom
fun ConstraintSet.alignVertically(
    viewId: Int,
    baseId: Int,
    verticalAlignment: Int = 0
) {
    // Traced: 0 passes only this check and connects the top, 1 passes both and connects top and
    // bottom, 2 passes only the next check; any other value, such as 3, connects nothing.
    if (verticalAlignment.isEqualAny(0, 1)) {
        connect(viewId, ConstraintSet.TOP, baseId, ConstraintSet.TOP)
    }
    if (verticalAlignment.isEqualAny(1, 2)) {
        connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
    }
}

// ------------------------------------------------------------------
// Visibility helpers
// ------------------------------------------------------------------

fun ConstraintSet.toggleShowGone(visible: Boolean = true, @IdRes vararg viewIds: Int) {
    for (id in viewIds) {
        // GONE removes the view from layout so neighbors close the gap, whereas INVISIBLE in
        // toggleShowInvisible keeps its space.
        setVisibility(id, if (visible) ConstraintSet.VISIBLE else ConstraintSet.GONE)
    }
}

fun ConstraintSet.toggleShowInvisible(visible: Boolean = true, @IdRes vararg viewIds: Int) {
    for (id in viewIds) {
        setVisibility(id, if (visible) ConstraintSet.VISIBLE else ConstraintSet.INVISIBLE)
    }
}

// ------------------------------------------------------------------
// Margins
// ------------------------------------------------------------------

fun ConstraintSet.setLeftRightMargins(@IdRes viewId: Int, margin: Int, connectSidesToParent: Boolean = true, bias: Float = 0f) {
    // Both sides need anchors for the margins and bias to act on; with false, existing horizontal
    // connections are kept. The default bias of 0 pushes the view to the left, while 0.5 would
    // center it.
    if (connectSidesToParent) {
        connect(viewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        connect(viewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
    }
    setMargin(viewId, ConstraintSet.LEFT, margin)
    setMargin(viewId, ConstraintSet.RIGHT, margin)
    setHorizontalBias(viewId, bias)
}

// ------------------------------------------------------------------
// Utilities
// ------------------------------------------------------------------

private fun Boolean.toSizeBehavior() = if (!this) ConstraintSet.MATCH_CONSTRAINT_WRAP else ConstraintSet.MATCH_CONSTRAINT_SPREAD
