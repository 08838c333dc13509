/*
 * Lays out up to three child components side by side in a ConstraintLayout row, each inside its
 * own FrameLayout container, with optional dividers and a styled background. The set methods store
 * children in the left, center and right fields and then call renderAndPopulate. onRenderLayout
 * reads those fields and the model to set backgrounds, divider visibility, height and column
 * weights, while onPopulateView creates each non-null child's view inside its container. The
 * vertical and horizontal alignment fields are shared by both phases: they feed the child gravity
 * in attachComponent and the vertical bias in applyColumnWeight, so they must be set before a
 * render to take effect.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.alterAllPadding
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.updateConstraints
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.constants.ColumnWidth
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.constants.VerticalAlignmentStyle
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.component.VerticalAlignableComponent

/**
 * A component that displays up to three subcomponents (left, center, right) in the same row.
 */
class SplitContainerComponent(
    model: SplitContainerModel
) : BaseComponent<SplitContainerComponent, SplitContainerModel>(model),
    HorizontalAlignableComponent<SplitContainerComponent>,
    VerticalAlignableComponent<SplitContainerComponent> {

    /**
     * Children are held here and only replaced through the setters or cleared by
     * clearComponentAndViews; a null slot means nothing new is attached to that container on the
     * next populate.
     */
    var leftComponent: BaseComponent<*, *>? = null
        private set
    var centerComponent: BaseComponent<*, *>? = null
        private set
    var rightComponent: BaseComponent<*, *>? = null
        private set

    /**
     * Defaults to 0 and is read only during attach and render; changing it through
     * setVerticalAlignment does not redraw anything by itself.
     */
    @VerticalAlignmentStyle
    var verticalAlignment: Int = 0
        private set

    @HorizontalAlignmentStyle
    var horizontalAlignment: Int = 0
        private set

    // ---------------------------------------------------------
    // BaseComponent
    // ---------------------------------------------------------

    override fun onRenderLayout() {
        // Handle background drawable based on 'style'
        when (model.style) {
            // Style 1 uses the fully rounded drawable; when backgroundColor is null the drawable
            // is applied unpainted.
            1 -> {
                // Paint rounded rectangle using background color
                val roundBackground = getDrawable(R.drawable.rounded_rectangle_4dp_fill)
                model.backgroundColor?.let {
                    ColorPainter.paintColor(roundBackground, it)
                }
                rootView.background = roundBackground
            }
            // Style 2 rounds only the top corners and is painted the same way as style 1.
            2 -> {
                // Paint rounded top rectangle using background color
                val topRoundBackground = getDrawable(R.drawable.rounded_top_rectangle_4dp_fill)
                model.backgroundColor?.let {
                    ColorPainter.paintColor(topRoundBackground, it)
                }
                rootView.background = topRoundBackground
            }
            else -> {
                if (model.hasBackgroundColor()) {
                    // The non-null assertion relies on hasBackgroundColor having just been
                    // checked; with no color the background is cleared so a previous style's
                    // drawable does not linger.
                    rootView.setBackgroundColor(model.backgroundColor!!)
                }
                else {
                    rootView.background = null
                }
            }
        }


        // Handle center divider
        // First, lets store the divider vertical margin for later...
        val dividerVerticalMargin = model.dividerVerticalMargin

        // The left divider depends on the center child existing, not the left one, and the right
        // divider on the right child, so a divider only appears in front of a populated slot; both
        // use the model's vertical margin for top and bottom.
        rootView.findViewById<View>(R.id.left_divider).run {
            visible(model.showDivider && centerComponent != null)
            setMargins(top = dividerVerticalMargin, bottom = dividerVerticalMargin)
        }

        // Handle right divider
        rootView.findViewById<View>(R.id.right_divider).run {
            visible(model.showDivider && rightComponent != null)
            setMargins(top = dividerVerticalMargin, bottom = dividerVerticalMargin)
        }

        // Handle fixed height
        rootView.setLayoutParamsHeight(model.height)

        // Apply the column weights to each container
        getConstraintLayout().updateConstraints {
            // Each container gets the weight ColumnWidth derives for its slot from the single
            // model.weight value, all inside one updateConstraints block so the three widths
            // change together.
            rootView.findViewById<FrameLayout>(R.id.left_component_container).apply {
                applyColumnWeight(it, this, ColumnWidth.getLeftWeight(model.weight))
            }
            rootView.findViewById<FrameLayout>(R.id.center_component_container).apply {
                applyColumnWeight(it, this, ColumnWidth.getCenterWeight(model.weight))
            }
            rootView.findViewById<FrameLayout>(R.id.right_component_container).apply {
                applyColumnWeight(it, this, ColumnWidth.getRightWeight(model.weight))
            }
        }

        // Custom Right Component Background Color with optional drawable depending on the style
        rootView.findViewById<FrameLayout>(R.id.right_component_container).let {
            // The right container's own background overrides the row's only when a custom color is
            // set; otherwise it is cleared, so turning the custom color off also removes an
            // earlier drawable.
            if (model.hasCustomRightComponentBgColor()) {
                when (model.style) {
                    // The right-side drawable follows the row style's corner shape: style 2 rounds
                    // only the top right, style 1 the whole right side.
                    2 -> {
                        val rightComponentDrawable = getDrawable(R.drawable.rounded_top_right_rectangle_4dp_fill)
                        ColorPainter.paintColor(rightComponentDrawable, model.customRightComponentBgColor)
                        it.background = rightComponentDrawable
                    }
                    1 -> {
                        val rightComponentDrawable = getDrawable(R.drawable.rounded_right_rectangle_4dp_fill)
                        ColorPainter.paintColor(rightComponentDrawable, model.customRightComponentBgColor)
                        it.background = rightComponentDrawable
                    }
                    else -> {
                        // The drawable is cleared before the plain color is set.
                        it.background = null
                        it.setBackgroundColor(model.customRightComponentBgColor)
                    }
                }
            }
            else it.background = null
        }
    }

    override fun onPopulateView() {
        // A null slot is skipped, so its container keeps whatever views it already holds.
        leftComponent?.also { component ->
            rootView.findViewById<FrameLayout>(R.id.left_component_container).run {
                attachComponent(this, component)
            }
        }

        centerComponent?.also { component ->
            // Add center component's view to our layout container...
            rootView.findViewById<FrameLayout>(R.id.center_component_container).run {
                attachComponent(this, component)
            }
        }

        rightComponent?.also { component ->
            // Add right component's view to our layout container...
            rootView.findViewById<FrameLayout>(R.id.right_component_container).run {
                attachComponent(this, component)
            }
        }
    }

    // ---------------------------------------------------------
    // Alignment
    // ---------------------------------------------------------

    override fun setVerticalAlignment(
        @VerticalAlignmentStyle
        alignment: Int
    ): SplitContainerComponent {
        // Only stores the value; it takes effect on the next render or attach.
        this.verticalAlignment = alignment
        return this
    }

    override fun setHorizontalAlignment(
        @HorizontalAlignmentStyle
        alignment: Int
    ): SplitContainerComponent {
        this.horizontalAlignment = alignment
        return this
    }

    // ---------------------------------------------------------
    // Public Setter
    // ---------------------------------------------------------

    fun setLeftComponent(
        leftComponent: BaseComponent<*, *>
    ): SplitContainerComponent {
        // The other slots are kept; only the left child changes before the container re-renders.
        this.leftComponent = leftComponent
        renderAndPopulate()
        return this
    }

    fun setLeftComponentOnly(
        leftComponent: BaseComponent<*, *>
    ): SplitContainerComponent {
        // clear other components
        this.leftComponent = leftComponent
        this.centerComponent = null
        this.rightComponent = null
        // Dropping the other two children goes together with a column width of 2 passed to the
        // model, so the weights computed on the next render change too.
        model.setColumnWidth(2)
        renderAndPopulate()
        return this
    }

    fun setCenterComponentOnly(
        centerComponent: BaseComponent<*, *>?
    ): SplitContainerComponent {
        // clear other components
        this.leftComponent = null
        this.centerComponent = centerComponent
        this.rightComponent = null
        // Same pattern as setLeftComponentOnly, but with a column width of 311 passed to the
        // model.
        model.setColumnWidth(311)
        renderAndPopulate()
        return this
    }

    fun setCenterComponent(
        centerComponent: BaseComponent<*, *>?
    ): SplitContainerComponent {
        this.centerComponent = centerComponent
        renderAndPopulate()
        return this
    }

    fun setRightComponent(
        rightComponent: BaseComponent<*, *>?
    ): SplitContainerComponent {
        // Passing null empties the slot, which hides the right divider on the next render.
        this.rightComponent = rightComponent
        renderAndPopulate()
        return this
    }

    fun clearComponentAndViews() {
        // Each lookup is skipped when rootView is null, so this can run before the view exists; it
        // does not re-render, so divider visibility stays as last rendered until the next render.
        rootView?.findViewById<FrameLayout>(R.id.left_component_container)?.removeAllViews()
        rootView?.findViewById<FrameLayout>(R.id.center_component_container)?.removeAllViews()
        rootView?.findViewById<FrameLayout>(R.id.right_component_container)?.removeAllViews()
        leftComponent = null
        centerComponent = null
        rightComponent = null
    }

    // ---------------------------------------------------------
    // Private
    // ---------------------------------------------------------

    private fun getConstraintLayout(): ConstraintLayout {
        // Throws ClassCastException if the layout resource's root is not a ConstraintLayout.
        return rootView as ConstraintLayout
    }

    private fun attachComponent(
        container: FrameLayout,
        component: BaseComponent<*, *>
    ) {
        // Inside apply the receiver is the child, so createView runs on the child while the
        // inflater and saved state come from this container. The child's view is detached from any
        // old parent because Android rejects adding a view that already has one. removeAllViews
        // then keeps exactly one child per container, whose width matches the container and whose
        // height wraps its content.
        component.apply {
            // Create view
            val componentView = createView(
                this@SplitContainerComponent.mInflater,
                container,
                this@SplitContainerComponent.mSavedInstanceState
            )

            // If we previously had this view attached to another parent; detach it here
            componentView.parent?.apply {
                (this as ViewGroup).removeView(componentView)
            }

            // Remove any existing views from the container
            container.removeAllViews()

            // Add the view to our container
            container.addView(componentView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    VerticalAlignmentStyle.mapStyleToGravity(verticalAlignment) or
                            HorizontalAlignmentStyle.mapStyleToGravity(horizontalAlignment)
                )
            )
            // Padding comes from this container's model, not the child's.
            container.alterAllPadding(this@SplitContainerComponent.model.internalPadding)
            // This is the child's renderAndPopulate, called after its view is attached so it
            // renders into the view now in the container.
            renderAndPopulate()
        }
    }

    /**
     * Example: weight -2 gives WRAP_CONTENT with no weight, while weight 3 gives MATCH_CONSTRAINT
     * (0dp) with horizontal weight 3f. In ConstraintLayout a horizontal weight only divides space
     * among 0dp views in a horizontal chain, so weights 1, 2 and 1 there would split the free
     * width 25%, 50% and 25%.
     */
    private fun applyColumnWeight(set: ConstraintSet,
                                  layout: FrameLayout,
                                  weight: Int) {
        // If the weight is WRAP, set the preferred width to WRAP
        // Otherwise set the preferred width to 0, and use the weight
        if (weight == -2) {
            set.constrainWidth(layout.id, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        else {
            set.constrainWidth(layout.id, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            set.setHorizontalWeight(layout.id, weight.toFloat())
        }

        // Bias is set for every container whatever its weight.
        set.setVerticalBias(layout.id, VerticalAlignmentStyle.mapStyleToBias(verticalAlignment))
    }

    // ---------------------------------------------------------
    // Override
    // ---------------------------------------------------------

    override fun getLayoutResource(): Int =
        R.layout.component_split_container

    /**
     * Nothing is set up here; all layout work happens in render and populate.
     */
    override fun onInitializeLayout(view: View) {}

}
