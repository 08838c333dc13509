/*
 * Holds everything a recycler component needs besides its views, and passes scroll and refresh
 * events back to listeners. Replacing the adapter, the empty-state component or the item
 * decoration raises a dirty flag. The flag getters and the mark*Clean methods let the component
 * apply each new object once and then clear its flag. Scroll, scroll-from-top and refresh events
 * come in through the signal methods, which compute any derived value and forward it through
 * MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.generic;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.component.HeightAdjustableModel;
import com.syrino.android.models.constants.VerticalAlignmentStyle;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.views.adapters.component.ComponentAdapter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.generic.EmptyComponent;

/**
 * Model of a RecyclerComponent: the adapter, layout manager, item decoration and empty state
 * view it shows, its fading edges and swipe-to-refresh, and the scroll and refresh listeners.
 *
 * The adapter, empty state and decoration are each marked dirty when replaced, so the component
 * swaps them only on the next render after a change.
 */
public class RecyclerModel extends BaseComponentModel<RecyclerModel> implements HeightAdjustableModel
{
    /**
     * Either a LayoutParams constant such as WRAP_CONTENT, the default, or a size.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Zero imposes no minimum.
     */
    private int minimumHeight = 0;

    // Adapter
    private RecyclerView.Adapter<?> adapter;
    /**
     * Starts clean because there is no adapter yet. setAdapter raises it even when given the same
     * adapter again.
     */
    private boolean adapterDirty = false;
    /**
     * Left null until set; getLayoutManager fills it lazily.
     */
    private RecyclerView.LayoutManager layoutManager;

    // Empty state
    private BaseComponent<?, ?> emptyStateComponent = new EmptyComponent(new EmptyModel());
    /**
     * Starts dirty so the default EmptyComponent, which exists from construction, is picked up on
     * the first render.
     */
    private boolean emptyStateDirty = true;
    private int emptyStateAlignment = VerticalAlignmentStyle.CENTER;
    private boolean automaticEmptyStateToggle = true;

    // Decoration
    private RecyclerView.ItemDecoration itemDecorator;
    /**
     * Starts clean because no decoration exists until setItemDecorator runs.
     */
    private boolean itemDecoratorDirty = false;

    // Fading edges: style 0 none, 1 vertical, 2 horizontal
    private int fadingEdgeStyle = 0;
    /**
     * Holds a dimension resource id rather than a pixel length.
     */
    @DimenRes private int fadingEdgeLength = R.dimen.pixel_16dp;
    private boolean topEdgeEnabled = true;
    private boolean bottomEdgeEnabled = true;
    private boolean leftEdgeEnabled = true;
    private boolean rightEdgeEnabled = true;

    /**
     * Takes one of View's OVER_SCROLL_ constants. The default lets overscroll effects show only
     * when the content can scroll.
     */
    private int overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
    private boolean enableNestedScrolling = false;
    private boolean swipeToRefreshEnabled = true;

    /**
     * How far (dp) the list must scroll from the top before the scroll-from-top listener reports
     * the full value; as a percent the listener gets 0 to 100 of it.
     */
    private int topScrollTriggerLimit = 100;
    /**
     * When true, signalOnScrollFromTop reports a share of the limit from 0 to 100 instead of
     * pixels.
     */
    private boolean topScrollTriggerAsPercent = false;

    // Listeners
    private MNTriConsumer<RecyclerModel, Integer, Integer> onScrollListener;
    /**
     * Receives the value shaped by signalOnScrollFromTop, not the raw offset.
     */
    private MNBiConsumer<RecyclerModel, Integer> onScrollFromTopListener;
    private MNConsumer<RecyclerModel> onRefreshListener;
    private MNConsumer<Integer> onStartScroll;
    private MNAction onStopScroll;

    // region Size
    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public void setHeight(int height)
    {
        this.height = height;
    }

    @Override
    public int getMinimumHeight()
    {
        return minimumHeight;
    }

    @Override
    public void setMinimumHeight(int minimumHeight)
    {
        this.minimumHeight = minimumHeight;
    }
    // endregion

    // region Adapter
    public RecyclerView.Adapter<?> getAdapter()
    {
        return adapter;
    }

    public RecyclerModel setAdapter(RecyclerView.Adapter<?> adapter)
    {
        this.adapter = adapter;
        // The flag is raised for null or the same adapter too, so every call leads to one more
        // swap.
        this.adapterDirty = true;
        return this;
    }

    public boolean getAdapterDirty()
    {
        return adapterDirty;
    }

    public RecyclerModel markAdapterClean()
    {
        adapterDirty = false;
        return this;
    }

    /**
     * A paged adapter is empty when its source has nothing loaded and nothing left to load; any
     * other adapter when it has no items.
     */
    public boolean isAdapterEmpty()
    {
        // The ComponentAdapter check comes first, so its item count is never consulted. A null
        // adapter counts as empty.
        if (adapter instanceof ComponentAdapter)
        {
            return ((ComponentAdapter<?>) adapter).isSourceEmpty();
        }
        return adapter == null || adapter.getItemCount() == 0;
    }

    public void notifyDataSetChanged()
    {
        // Each notify method does nothing while no adapter is set, so callers need not check
        // first.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position)
    {
        if (adapter != null)
        {
            adapter.notifyItemChanged(position);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount)
    {
        if (adapter != null)
        {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount)
    {
        if (adapter != null)
        {
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * Falls back to a vertical linear layout the first time none was set.
     */
    public RecyclerView.LayoutManager getLayoutManager()
    {
        if (layoutManager == null)
        {
            // Built with the application context. The instance is kept and returned on every later
            // call until setLayoutManager replaces it, and setting null makes the next call build
            // a fresh one.
            layoutManager = new LinearLayoutManager(MBApplication.getContext());
        }
        return layoutManager;
    }

    public RecyclerModel setLayoutManager(RecyclerView.LayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
        return this;
    }
    // endregion

    // region Empty State
    public BaseComponent<?, ?> getEmptyStateComponent()
    {
        return emptyStateComponent;
    }

    public RecyclerModel setEmptyStateComponent(BaseComponent<?, ?> emptyStateComponent)
    {
        this.emptyStateComponent = emptyStateComponent;
        // Marks the empty state dirty so the new component replaces the old one at the next
        // render.
        this.emptyStateDirty = true;
        return this;
    }

    public boolean getEmptyStateDirty()
    {
        return emptyStateDirty;
    }

    public RecyclerModel markEmptyStateClean()
    {
        emptyStateDirty = false;
        return this;
    }

    @VerticalAlignmentStyle
    public int getEmptyStateAlignment()
    {
        return emptyStateAlignment;
    }

    public RecyclerModel setEmptyStateAlignment(@VerticalAlignmentStyle int emptyStateAlignment)
    {
        this.emptyStateAlignment = emptyStateAlignment;
        // Alignment also raises the empty-state flag, so a new alignment is picked up at the next
        // render just like a new component.
        this.emptyStateDirty = true;
        return this;
    }

    public RecyclerModel alignEmptyStateComponentToParentTop()
    {
        // Shorthand for TOP; like setEmptyStateAlignment, it marks the empty state dirty.
        return setEmptyStateAlignment(VerticalAlignmentStyle.TOP);
    }

    /**
     * When on, the empty state shows by itself whenever the adapter is empty.
     */
    public boolean getAutomaticEmptyStateToggle()
    {
        return automaticEmptyStateToggle;
    }

    public RecyclerModel setAutomaticEmptyStateToggle(boolean automaticEmptyStateToggle)
    {
        this.automaticEmptyStateToggle = automaticEmptyStateToggle;
        return this;
    }
    // endregion

    // region Decoration
    public RecyclerView.ItemDecoration getItemDecorator()
    {
        return itemDecorator;
    }

    public RecyclerModel setItemDecorator(RecyclerView.ItemDecoration itemDecorator)
    {
        this.itemDecorator = itemDecorator;
        // The flag is raised for null too, so clearing the decoration is flagged the same way as
        // replacing it.
        this.itemDecoratorDirty = true;
        return this;
    }

    public boolean getItemDecoratorDirty()
    {
        return itemDecoratorDirty;
    }

    public RecyclerModel markItemDecoratorClean()
    {
        itemDecoratorDirty = false;
        return this;
    }
    // endregion

    // region Edges and Scrolling
    public int getFadingEdgeStyle()
    {
        return fadingEdgeStyle;
    }

    public RecyclerModel setFadingEdgeStyle(int fadingEdgeStyle)
    {
        // Values other than 0, 1 and 2 are stored without a check.
        this.fadingEdgeStyle = fadingEdgeStyle;
        return this;
    }

    @DimenRes
    public int getFadingEdgeLength()
    {
        return fadingEdgeLength;
    }

    public RecyclerModel setFadingEdgeLength(@DimenRes int fadingEdgeLength)
    {
        this.fadingEdgeLength = fadingEdgeLength;
        return this;
    }

    public boolean isTopEdgeEnabled()
    {
        return topEdgeEnabled;
    }

    public boolean isBottomEdgeEnabled()
    {
        return bottomEdgeEnabled;
    }

    public boolean isLeftEdgeEnabled()
    {
        return leftEdgeEnabled;
    }

    public boolean isRightEdgeEnabled()
    {
        return rightEdgeEnabled;
    }

    public int getOverScrollMode()
    {
        return overScrollMode;
    }

    public RecyclerModel setOverScrollMode(int overScrollMode)
    {
        this.overScrollMode = overScrollMode;
        return this;
    }

    public boolean getEnableNestedScrolling()
    {
        return enableNestedScrolling;
    }

    public RecyclerModel setEnableNestedScrolling(boolean enableNestedScrolling)
    {
        this.enableNestedScrolling = enableNestedScrolling;
        return this;
    }

    public boolean isSwipeToRefreshEnabled()
    {
        return swipeToRefreshEnabled;
    }

    public RecyclerModel setSwipeToRefreshEnabled(boolean swipeToRefreshEnabled)
    {
        this.swipeToRefreshEnabled = swipeToRefreshEnabled;
        return this;
    }

    public int getTopScrollTriggerLimit()
    {
        return topScrollTriggerLimit;
    }

    /**
     * The limit is in dp. signalOnScrollFromTop converts it to pixels with the screen density on
     * each call, and any value at or below zero behaves as a one-pixel limit.
     */
    public RecyclerModel setTopScrollTriggerLimit(int topScrollTriggerLimit)
    {
        this.topScrollTriggerLimit = topScrollTriggerLimit;
        return this;
    }

    public boolean isTopScrollTriggerAsPercent()
    {
        return topScrollTriggerAsPercent;
    }

    public RecyclerModel setTopScrollTriggerAsPercent(boolean topScrollTriggerAsPercent)
    {
        this.topScrollTriggerAsPercent = topScrollTriggerAsPercent;
        return this;
    }
    // endregion

    // region Listeners
    public RecyclerModel setOnScrollListener(MNTriConsumer<RecyclerModel, Integer, Integer> listener)
    {
        this.onScrollListener = listener;
        return this;
    }

    public RecyclerModel setOnScrollFromTopListener(MNBiConsumer<RecyclerModel, Integer> listener)
    {
        this.onScrollFromTopListener = listener;
        return this;
    }

    public MNConsumer<RecyclerModel> getOnRefreshListener()
    {
        return onRefreshListener;
    }

    public RecyclerModel setOnRefreshListener(MNConsumer<RecyclerModel> listener)
    {
        this.onRefreshListener = listener;
        return this;
    }

    /**
     * Told the direction (ScrollDirection) once a drag passes the start threshold.
     */
    public MNConsumer<Integer> getOnStartScroll()
    {
        return onStartScroll;
    }

    public RecyclerModel setOnStartScroll(MNConsumer<Integer> onStartScroll)
    {
        this.onStartScroll = onStartScroll;
        return this;
    }

    public MNAction getOnStopScroll()
    {
        return onStopScroll;
    }

    public RecyclerModel setOnStopScroll(MNAction onStopScroll)
    {
        this.onStopScroll = onStopScroll;
        return this;
    }

    public void signalOnScroll(int deltaX, int deltaY)
    {
        // Passes the raw scroll deltas through unchanged, together with this model.
        MNCallback.safeInvoke(onScrollListener, this, deltaX, deltaY);
    }

    /**
     * Reports how far the list is from its top: in pixels, capped at the trigger limit, or as a
     * percentage (0 to 100) of the limit.
     */
    public void signalOnScrollFromTop(int offset)
    {
        // Returns before reading the display metrics when no listener is set.
        if (onScrollFromTopListener == null) return;

        // The dp limit becomes pixels through the system display density and is kept at least 1,
        // which guards the division below. For example, 100 dp at density 2.0 gives 200 px.
        int limit = Math.max(1, Math.round(topScrollTriggerLimit * Resources.getSystem().getDisplayMetrics().density));
        // Negative offsets become 0, and offsets past the limit stop at it: with a 200 px limit,
        // an offset of 350 gives 200.
        int clamped = Math.max(0, Math.min(offset, limit));
        // Integer division rounds down: 50 px of 200 gives 25, 199 px gives 99, and only the full
        // limit gives 100.
        int value = topScrollTriggerAsPercent ? clamped * 100 / limit : clamped;

        MNCallback.safeInvoke(onScrollFromTopListener, this, value);
    }

    public void signalOnRefresh()
    {
        // The refresh listener gets this model as its argument.
        MNCallback.safeInvoke(onRefreshListener, this);
    }
    // endregion
}
