/*
 * Wraps a RecyclerView inside a pull-to-refresh layout and keeps it in step with a RecyclerModel,
 * which holds the adapter, layout manager, decorations, edge settings, callbacks and an
 * empty-state component. Layout setup wires the refresh, scroll and touch listeners. Render swaps
 * the adapter and the empty-state view only when the model marks them dirty, then clears those
 * flags. Populate applies decorations and edge settings, then asks the model to refresh its data.
 * An adapter observer re-checks the empty state on each data change, and shows the empty-state
 * container while hiding the adapter footer, or the reverse.
 */
package com.syrino.android.views.component.generic

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syrino.android.R
import com.syrino.android.databinding.ComponentRecyclerBinding
import com.syrino.android.extensions.alterPadding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.constants.ScrollDirection
import com.syrino.android.models.constants.VerticalAlignmentStyle
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.MNRecyclerView
import com.syrino.android.views.utils.AnimationHelper
import kotlin.math.abs

open class RecyclerComponent(model: RecyclerModel)

  : BaseComponent<RecyclerComponent, RecyclerModel>(model) {
  
    companion object {}
  
    override    fun      getLayoutResource(): Int = R.layout.component_recycler
    /**
     * Bound lazily from rootView, so it must not be read before the layout exists; the public
     * members that may run earlier check isLayoutInitialized first.
     */
    private     val      binding: ComponentRecyclerBinding by lazy { ComponentRecyclerBinding.bind(rootView) }
    /**
     * Touch-down position of the current gesture in view pixels, compared against ACTION_MOVE
     * positions to detect a scroll start.
     */
    private     var      touchStartX: Float = 0f
    private     var      touchStartY: Float = 0f
    /**
     * True from the first move past the threshold until ACTION_UP or ACTION_CANCEL, so
     * onStartScroll and onStopScroll fire at most once per gesture and in that order.
     */
    private     var      scrollStarted: Boolean = false
    /**
     * Registered only on the adapter currently set, and moved across in onRenderLayout; every kind
     * of data change funnels into the same empty-state check.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            notifyEmptyState()
        }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyEmptyState()
        }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyEmptyState()
        }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            notifyEmptyState()
        }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyEmptyState()
        }
        private fun notifyEmptyState() {
            // The empty state shows only when the adapter has no items and automatic toggling is
            // on; with toggling off every change hides it, e.g. an empty adapter with
            // automaticEmptyStateToggle false passes false.
            updateEmptyState(model.isAdapterEmpty && model.automaticEmptyStateToggle)
        }
    }

    //********************************************************************************
    // Component Lifecycle
    //********************************************************************************
    override fun onInitializeLayout(view: View) {
        //Setup SwipeRefreshLayout.
        binding.swipeRefresh.setOnRefreshListener { this.dispatchRefresh() }

        //Setup the scroll listener.
        val recyclerView = binding.recyclerView
        // Clearing first keeps a repeated setup from stacking duplicate scroll listeners.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                model.signalOnScroll(dx, dy)
                // Reports both the step deltas and the absolute vertical offset, so the model gets
                // the position without summing deltas.
                model.signalOnScrollFromTop(recyclerView.computeVerticalScrollOffset())
            }
        })

        //Setup the touch listener.
        recyclerView.setOnTouchListener(View.OnTouchListener { _: View?, ev: MotionEvent ->
            onTouch(recyclerView, ev)
        })
        // Turns off change animations for items updated in place; this applies only when the
        // animator is a SimpleItemAnimator.
        val itemAnimator = binding.recyclerView.itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    private fun dispatchRefresh() {
        model.signalOnRefresh()
    }

    private fun onTouch(recyclerView: MNRecyclerView, ev: MotionEvent): Boolean {

        // Gesture tracking is skipped when neither scroll callback is set, but the event is still
        // forwarded below.
        if (null != model.onStartScroll || null != model.onStopScroll) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = ev.x
                    touchStartY = ev.y
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!scrollStarted) {
                        val deltaX = touchStartX - ev.x
                        val deltaY = touchStartY - ev.y

                        // A scroll counts as started only after the finger moves more than 10
                        // pixels in any direction from the touch-down point; the deltas are start
                        // minus current. For example, down at y=200 and move to y=185 gives
                        // deltaY=15 and fires once; the flag stops repeat calls until the gesture
                        // ends.
                        if (abs(deltaX) > 10 || abs(deltaY) > 10) {
                            scrollStarted = true
                            val scrollDirection = ScrollDirection.getDirectionFromDeltas(deltaX, deltaY)
                            model.onStartScroll?.accept(scrollDirection)
                            touchStartX = ev.x
                            touchStartY = ev.y
                        }
                    }
                }
                // Only a gesture that crossed the threshold produces a stop callback; a plain tap
                // never triggers onStopScroll.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (scrollStarted) {
                        scrollStarted = false
                        model.onStopScroll?.run()
                    }
                }
            }
        }


        // The view's own handling result becomes the listener's return value.
        return recyclerView.onTouchEvent(ev)
    }

    override fun onRenderLayout() {
        val recyclerView = binding.recyclerView
        // The old adapter is unregistered before the swap, so the observer never listens to two
        // adapters at once.
        if (model.getAdapterDirty()) {
            recyclerView.adapter?.unregisterAdapterDataObserver(adapterObserver)
            recyclerView.adapter = model.getAdapter()
            recyclerView.adapter?.registerAdapterDataObserver(adapterObserver)
            model.markAdapterClean()
        }

        // Values other than 0, 1 and 2 leave both fading-edge flags as they were.
        when (model.fadingEdgeStyle) {
            1 -> { // vertical fading edge
                recyclerView.setHorizontalFadingEdgeEnabled(false)
                recyclerView.setVerticalFadingEdgeEnabled(true)
            }
            2 -> { // horizontal fading edge
                recyclerView.setHorizontalFadingEdgeEnabled(true)
                recyclerView.setVerticalFadingEdgeEnabled(false)
            }
            0 -> { // no fading edge
                recyclerView.setHorizontalFadingEdgeEnabled(false)
                recyclerView.setVerticalFadingEdgeEnabled(false)
            }
        }

        // Assigned on every render, not gated by a dirty flag.
        recyclerView.layoutManager = model.getLayoutManager()

        val emptyStateContainer = binding.emptyStateContainer

        // Rebuilt only when dirty: the old view is removed, the new one is created full width and
        // placed by emptyStateAlignment, then rendered, and the flag is cleared.
        if (model.emptyStateDirty) {
            emptyStateContainer.removeAllViews()

            val emptyStateView = model.emptyStateComponent.createView(inflater)
            emptyStateView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = VerticalAlignmentStyle.mapStyleToGravity(model.emptyStateAlignment)
            }
            emptyStateContainer.addView(emptyStateView)

            (model.getAdapter() as? ComponentAdapter<*>)?.apply {
                header.setOnRenderComplete { applyHeaderPadding(emptyStateContainer, it) }
                footer.setOnRenderComplete { applyFooterPadding(emptyStateContainer, it) }
            }

            model.emptyStateComponent.renderAndPopulate()
            model.markEmptyStateClean()
        }
    }

    private fun applyHeaderPadding(container: FrameLayout, component: ContainerComponent) {
        // Skipped while the header has no root view.
        component.rootView?.height?.let { container.alterPadding(top = it) }
    }

    private fun applyFooterPadding(container: FrameLayout, component: ContainerComponent) {
        component.rootView?.height?.let { container.alterPadding(bottom = it) }
    }

    override fun onPopulateView() {
        val recyclerView = binding.recyclerView

        // All existing decorations are removed first, so at most the model's single decorator is
        // attached; a null decorator leaves none.
        if (model.itemDecoratorDirty) {
            while (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            model.itemDecorator?.let { recyclerView.addItemDecoration(it) }
            model.markItemDecoratorClean()
        }

        recyclerView.setBottomEdgeEnabled(model.isBottomEdgeEnabled)
        recyclerView.setLeftEdgeEnabled(model.isLeftEdgeEnabled)
        recyclerView.setRightEdgeEnabled(model.isRightEdgeEnabled)
        recyclerView.setTopEdgeEnabled(model.isTopEdgeEnabled)
        recyclerView.setFadingEdgeLength(model.fadingEdgeLength.getDp())
        recyclerView.overScrollMode = model.overScrollMode
        recyclerView.isNestedScrollingEnabled = model.enableNestedScrolling

        binding.swipeRefresh.isEnabled = model.isSwipeToRefreshEnabled

        // Runs on every populate, after all the settings above are applied.
        model.notifyDataSetChanged()
    }

    override fun onComponentViewAttached() {
        super.onComponentViewAttached()
        // A running refresh spinner is cleared on both attach and detach; pull-to-refresh stays
        // disabled while detached and returns to the model's setting on attach.
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = model.isSwipeToRefreshEnabled
    }

    override fun onComponentViewDetached() {
        super.onComponentViewDetached()
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = false
    }

    /**
     * Runs the block on the model, for setting several of its values in one place.
     */
    fun withModel(block: RecyclerModel.() -> Unit): RecyclerComponent {
        // Returns this so calls can be chained.
        model.block()
        return this
    }

    val recycler: MNRecyclerView
        get() = binding.recyclerView

    /**
     * False before the layout is initialized, instead of binding a missing rootView.
     */
    val isRecyclerRefreshing: Boolean
        get() = isLayoutInitialized && binding.swipeRefresh.isRefreshing

    fun toggleRecyclerRefreshing(toggle: Boolean) {
        // Ignored before the layout is initialized.
        if (isLayoutInitialized) { binding.swipeRefresh.isRefreshing = toggle }
    }

    fun toggleTouchIntercept(enable: Boolean) {
        // Inverted: enable=true lets parent views intercept touches again, false asks them not to.
        recycler.requestDisallowInterceptTouchEvent(!enable)
    }

    fun applySunkEdges(
        animateSecond: Boolean = false,
        animateEnd: Boolean = false) {
        
        // Does nothing without an adapter or before the layout is initialized.
        if (null == model.adapter || !isLayoutInitialized) return

        AnimationHelper.sinkingEdges(recycler, animateSecond, animateEnd)
        // Applied once now and again from a posted runnable, which runs after work already queued
        // on the view, such as a pending layout.
        recycler.post { AnimationHelper.applySunkEdges(recycler, animateSecond, animateEnd) }
    }

    /**
     * Sets the same paddings as the render-complete callbacks from the current header and footer
     * heights; a side whose root view is missing stays unchanged.
     */
    fun applyEmptyStatePaddings() {
        val emptyStateContainer = binding.emptyStateContainer
        val adapter = model.adapter

        (adapter as? ComponentAdapter<*>)?.apply {
            header.rootView?.height?.let {
                emptyStateContainer.alterPadding(top = it)
            }
            footer.rootView?.height?.let {
                emptyStateContainer.alterPadding(bottom = it)
            }
        }
    }

    private fun updateEmptyState(show: Boolean) {
        val emptyStateContainer = binding.emptyStateContainer
        emptyStateContainer.visible(show)
        val adapter = model.adapter
        (adapter as? ComponentAdapter<*>)?.toggleFooterVisibility(!show)
    }
}
