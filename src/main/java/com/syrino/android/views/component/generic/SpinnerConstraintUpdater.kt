/*
 * A ConstraintSet function that centers the spinner over the left image or the right icon of a
 * LinkComponent. It connects all four sides of the spinner to the chosen view.
 * LinkComponent.onShowSpinner passes it to updateConstraints only when the spinner is being shown.
 */
package com.syrino.android.views.component.generic

import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.IconView

internal class SpinnerConstraintUpdater(
    private val alignToLeftImage: Boolean, private val component: LinkComponent
) : (ConstraintSet) -> Unit {
    override fun invoke(constraintSet: ConstraintSet) {
        applySpinnerConstraints(constraintSet)
    }

    private fun applySpinnerConstraints(constraintSet: ConstraintSet) =
        with(constraintSet) {
            // The found view's id equals the id it was looked up by, so this yields
            // R.id.left_image or R.id.right_icon. A missing view throws NullPointerException.
            val alignToViewId: kotlin.Int = if (alignToLeftImage) {
                component.rootView.findViewById<AsyncCircularImageView>(R.id.left_image).id
            } else {
                component.rootView.findViewById<IconView>(R.id.right_icon).id
            }

            // Pinning both pairs of opposite sides to the same view centers the spinner on it.
            connect(R.id.spinner, ConstraintSet.TOP, alignToViewId, ConstraintSet.TOP)
            connect(R.id.spinner, ConstraintSet.RIGHT, alignToViewId, ConstraintSet.RIGHT)
            connect(R.id.spinner, ConstraintSet.BOTTOM, alignToViewId, ConstraintSet.BOTTOM)
            connect(R.id.spinner, ConstraintSet.LEFT, alignToViewId, ConstraintSet.LEFT)
        }
}
