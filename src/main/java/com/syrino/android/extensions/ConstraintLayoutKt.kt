/*
 * Edits a ConstraintLayout's constraints by cloning its current state into a new ConstraintSet,
 * letting the caller change that copy, then applying it back to the layout.
 */
package com.syrino.android.extensions

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintLayout.updateConstraints(constraintSet: (ConstraintSet) -> Unit) {
    val set = ConstraintSet()
    set.clone(this)
    set.apply(constraintSet)
    set.applyTo(this)
}
