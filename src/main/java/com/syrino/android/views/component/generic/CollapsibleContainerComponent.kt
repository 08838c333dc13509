/*
 * Hosts child components in a container that expands and collapses when its header or summary is
 * tapped. The expanded state lives in model.isExpanded: toggleExpansion changes it and re-runs
 * render and populate. Render recolours the background and texts from the contrast style and the
 * expanded state. Populate redraws the header, fires the model's expansion signal when an
 * animation is pending, fades the child container in or out and changes the vertical padding. The
 * background is built from cornerRadius, backgroundColor and stroke, which onRenderLayout sets
 * before each build.
 */
package com.syrino.android.views.component.generic

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.syrino.android.R
import com.syrino.android.databinding.ComponentCollapsibleContainerBinding
import com.syrino.android.extensions.INVALID_COLOR
import com.syrino.android.extensions.alterPaddingDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.paintStroke
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.CornerRadius
import com.syrino.android.models.data.Stroke
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BackgroundModifierComponent
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.ChildrenHostComponent
import com.syrino.android.views.ui.CustomTextView

open class CollapsibleContainerComponent<C: BaseComponent<*, *>, M : CollapsibleContainerModel<*>>(model: M) : ChildrenHostComponent<C, M>(model), BackgroundModifierComponent
{
	val b: ComponentCollapsibleContainerBinding by lazy {
		createBinding()
	}

	// These defaults are overwritten by every onRenderLayout before applyBackgroundModifiers reads
	// them.
	override var cornerRadius: CornerRadius? = CornerRadius.singleDp(R.dimen.pixel_4dp)
	override var backgroundColor: Int? = INVALID_COLOR
	override var stroke: Stroke = Stroke.empty()

	private fun createBinding(): ComponentCollapsibleContainerBinding
	{
		return ComponentCollapsibleContainerBinding.bind(rootView)
	}

	override fun onInitializeLayout(view: View)
	{
		// Children are attached inside expandedContainer, so hiding that container collapses all
		// of them together.
		attachChildContainer(b.expandedContainer)

		val self = this@CollapsibleContainerComponent

		b.containerHeader.setOnClickListenerNoDebounce { onHeaderClicked(self, it) }
		b.containerSummary.setOnClickListenerNoDebounce { onSummaryClicked(self, it) }
	}

	private fun onHeaderClicked(component: CollapsibleContainerComponent<*, *>, v: View)
	{
		// Passes the negated state explicitly, which has the same effect as calling
		// toggleExpansion() with no argument.
		component.toggleExpansion(!component.model.isExpanded)
	}

	private fun onSummaryClicked(component: CollapsibleContainerComponent<*, *>, v: View)
	{
		// Trigger same action on summary clicked as on header clicked.
		component.toggleExpansion(!component.model.isExpanded)
	}

	override fun onRenderLayout()
	{
		val headerTextColor: Int
		val summaryTextColor: Int

		// Contrast style 0 uses white when expanded and grey_8 when collapsed, with a grey_6
		// stroke. Any other value uses white_alpha10 with no stroke, whatever the expanded state.
		if (model.contrastStyle == 0)
		{
			backgroundColor = when
			{
				model.isExpanded -> MNColor.white
				else             -> MNColor.grey_8
			}
			stroke = Stroke.createDefaultWidth(MNColor.grey_6)
			headerTextColor = MNColor.grey_1
			summaryTextColor = MNColor.grey_1
		}
		else
		{
			backgroundColor = MNColor.white_alpha10
			stroke = Stroke.empty()
			headerTextColor = MNColor.white
			summaryTextColor = MNColor.white_alpha50
		}

		// Must run after the fields above are set, because it builds the drawable from them.
		applyBackgroundModifiers()

		b.containerHeader.setTextColor(headerTextColor)
		b.containerSummary.setTextColor(summaryTextColor)
	}

	override fun onPopulateView()
	{
		val self = this@CollapsibleContainerComponent
		// Both branches run the same refresh. The pre-expansion listener is called first, but only
		// when an animation is pending and a listener exists.
		MNAction { self.refreshExpansion(self) }.run {
			if (model.pendingExpandCollapseAnimation && model.hasPreExpansionListener())
			{
				model.preExpansionListener?.invoke()

				this.run()
			}
			else
			{
				this.run()
			}
		}
	}

	private fun refreshExpansion(component: CollapsibleContainerComponent<*, *>)
	{
		//Make sure we display the correct header
		component.reRenderHeader()

		if (component.model.pendingExpandCollapseAnimation)
		{
			//Trigger event at the component level to update its child
			component.model.signalExpansionEvent()
		}

		// The transition has to begin before the visibility and padding change so that Fade can
		// animate that change.
		TransitionManager.beginDelayedTransition(component.b.expandedContainer, Fade())
		// Uses 16dp of top and bottom padding when expanded and 0dp when collapsed.
		val padding = if(component.model.isExpanded) R.dimen.pixel_16dp else R.dimen.pixel_0dp
		component.rootView.alterPaddingDp(
			top = padding,
			bottom = padding
		)
		//Make sure child is visible or not
		component.b.expandedContainer.visible(component.model.isExpanded)
	}

	override fun applyBackgroundModifiers()
	{
		// Without a cornerRadius it falls back to a plain GradientDrawable with no corner shape.
		val drawable = cornerRadius?.buildShapeDrawable() ?: GradientDrawable()

		// An INVALID_COLOR background leaves the drawable unfilled, while the stroke is applied in
		// every case, including Stroke.empty().
		if (backgroundColor.isValidColor())
			drawable.paintColor(backgroundColor!!)

		drawable.paintStroke(stroke)

		rootView.background = drawable
	}

	@Suppress("UNCHECKED_CAST")
	fun toggleExpansion(expanded: Boolean? = null) : C
	{
		// A null argument flips the current state, and true or false sets it directly.
		model.isExpanded = expanded ?: !model.isExpanded
		renderAndPopulate()
		return this as C
	}

	@Suppress("UNCHECKED_CAST")
	fun reRenderHeader(): C
	{
		if (model.hasCustomHeaderComponent())
		{
			b.containerHeaderCustom.run {
				// The old header view is removed first so repeated renders don't stack copies, and
				// the header's view is created only once, the first time.
				removeAllViews()
				val headerComponent = model.customHeaderComponent!!
				if (!headerComponent.isLayoutInitialized)
				{
					headerComponent.createView(inflater)
				}
				headerComponent.renderAndPopulate()
				addView(headerComponent.rootView)
				visible()
			}

			b.containerHeader.gone()
		}
		else
		{
			b.containerHeaderCustom.gone()
			b.containerHeader.run {
				text = model.headerText
				visible()
			}
			// The error indicator is updated only for the text header, so with a custom header its
			// visibility stays as it was.
			b.containerHeaderError.visible(model.hasHeaderError)
		}

		// The summary is shown and filled only when the model has a content summary, and hidden
		// otherwise.
		b.containerSummary.toggleVisibilityWithAction(model.hasContentSummary(), { applyContentSummary(it) })

		return this as C
	}

	private fun applyContentSummary(view: CustomTextView)
	{
		view.text = model.contentSummary
	}

	override fun getLayoutResource(): Int
	{
		return R.layout.component_collapsible_container
	}

	companion object
	{
	}
}
