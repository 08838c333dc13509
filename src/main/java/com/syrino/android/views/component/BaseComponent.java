/*
 * Wraps one Android view and keeps it in step with a BaseComponentModel. A subclass supplies a
 * layout resource and hooks. This base inflates or adopts a root view, binds it once, and pushes
 * model state onto it: margins, padding, scale, size, alpha, visibility, busy state and animation.
 * Setup runs through createView or attachRootView into setUpRootView, and renderLayout and
 * populateView do nothing to the view until that has run. Model handlers registered during setup
 * call back into the same render and visibility paths, so model edits reach the screen without
 * explicit calls. The component is also a LifecycleOwner whose state follows the root view
 * attaching and detaching.
 */
package com.syrino.android.views.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.component.HeightAdjustableModel;
import com.syrino.android.models.component.WidthAdjustableModel;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.holders.ComponentViewHolder;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * C is the concrete subclass type; fluent methods return it through an unchecked cast of this, so
 * chained calls keep the subclass type. M is the model whose state is rendered.
 */
public abstract class BaseComponent<C extends BaseComponent, M extends BaseComponentModel> implements LifecycleOwner, SubscriptionHandler
{
    /**
     * Set once in the constructor and never replaced; every render, click and animation path reads
     * it.
     */
    private M model;

    /**
     * Assigned only by createView, which passes a fresh empty Bundle when the caller gives none;
     * attachRootView leaves it untouched.
     */
    protected Bundle mSavedInstanceState;
    protected LayoutInflater mInflater;
    private View mRootView;
    /**
     * Result of ButterKnife.bind during the first setUpRootView call; null until then.
     */
    protected   Unbinder mUnbinder;
    /**
     * Read at click time by invokeClickListener, so replacing it takes effect without rewiring any
     * view.
     */
    private MNConsumer<C>           clickListener;
    private MNConsumer<C>           renderCompleteListener;
    /**
     * Weak so this component does not keep the handler alive; getSubscriptionContext falls back to
     * another handler once the reference is cleared.
     */
    private WeakReference<SubscriptionHandler> subscriptionContext;
    /**
     * Created with this as owner; its state is changed only by the constructor, setUpRootView and
     * the attach and detach callbacks.
     */
    private final LifecycleRegistry mLifecycleRegistry;

    /**
     * Set to true when the first setUpRootView finishes its one-time binding and never reset, so a
     * later view passed to attachRootView is not bound again.
     */
    private boolean layoutInitialized;

    /**
     * Read only inside attachViewClickListener, so changing it affects later wiring calls, not
     * views already wired.
     */
    private boolean skipAttachingClickListeners = false;
    private boolean skipAttachingLongClickListeners = false;

    /**
     * Pixel values, given directly or resolved from dimension resources. null means that side was
     * never set, and it is passed to ViewHelper.alterMargins as null.
     */
    private Integer leftMargin = null;
    private Integer rightMargin = null;
    private Integer topMargin = null;
    private Integer bottomMargin = null;

    /**
     * Same convention as the margins: pixels, with null for a side that was never set.
     */
    private Integer leftPadding = null;
    private Integer rightPadding = null;
    private Integer topPadding = null;
    private Integer bottomPadding = null;

    /**
     * The lifecycle starts at INITIALIZED and moves to CREATED only once a root view is set up.
     */
    public BaseComponent(M model)
    {
        this.model = model;
        this.mLifecycleRegistry = new LifecycleRegistry(this);
        this.mLifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
    }

    // Lifecycle

    @Override
    public Lifecycle getLifecycle()
    {
        return mLifecycleRegistry;
    }

    // SubscriptionHandler

    @Override
    public boolean isViewAvailable()
    {
        // Stricter than hasRootView: a view that exists but is off-window, such as a detached list
        // row, reports false.
        return mRootView != null && mRootView.isAttachedToWindow();
    }

    public final boolean hasRootView()
    {
        return mRootView != null;
    }

    public final View getRootView()
    {
        return mRootView;
    }

    public final boolean isLayoutInitialized()
    {
        // Requires both the flag and a root view; the spacing, focus and screen-position helpers
        // gate on this.
        return layoutInitialized && mRootView != null;
    }

    public final boolean hasInflater()
    {
        return mInflater != null;
    }

    public final LayoutInflater getInflater()
    {
        return mInflater;
    }

    public final C attachRootView(View view)
    {
        // The inflater comes from the view's own context, so any later inflation uses that same
        // context.
        attachRootView(view, LayoutInflater.from(view.getContext()));
        return (C) this;
    }

    public final void attachRootView(View view, LayoutInflater inflater)
    {
        mInflater = inflater;
        mRootView = view;
        // Setup runs on every call, but its one-time binding happens only for the first view.
        this.setUpRootView();
    }

    public View createView(LayoutInflater inflater) { return this.createView(inflater, null); }

    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        return this.createView(inflater, container, new Bundle());
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.mInflater = inflater;
        this.mSavedInstanceState = savedInstanceState;

        // A root view that already exists, from attachRootView or an earlier createView, is
        // reused, so repeated calls return the same view.
        if (!this.hasRootView())
        {
            // attachToRoot is false: the container only supplies layout params, and the caller
            // adds the view itself.
            mRootView = inflater.inflate(this.getLayoutResource(), container, false);
        }

        setUpRootView();

        return mRootView;
    }

    public void renderLayout()
    {
        // Before setup there is no view to change, so the call returns without doing anything.
        if(!layoutInitialized) return;

        applyMargins();
        applyPadding();

        // Vertical scale mirrors the expansion ratio; for example, 0.5 draws the view at half its
        // height. It is written only when it differs from the current value.
        if (mRootView.getScaleY() != model.getExpansionRatio())
        {
            mRootView.setScaleY(model.getExpansionRatio());
        }

        // Size comes from the model only when the model implements these interfaces; otherwise
        // this method leaves the layout params as they are.
        if (model instanceof HeightAdjustableModel)
        {
            ViewKt.setLayoutParamsHeight(mRootView, ((HeightAdjustableModel)model).getHeight());
            mRootView.setMinimumHeight(((HeightAdjustableModel)model).getMinimumHeight());
        }

        if (model instanceof WidthAdjustableModel)
        {
            ViewKt.setLayoutParamsWidth(mRootView, ((WidthAdjustableModel)model).getWidth());
            mRootView.setMinimumWidth(((WidthAdjustableModel)model).getMinimumWidth());
        }

        // The subclass hook runs last, after base spacing and size, so it can override them.
        onRenderLayout();
    }

    public void populateView()
    {
        if(layoutInitialized)
        {
            // Subclass content comes first. With the default hooks, the base alpha, visibility and
            // spinner state follow, so those model values override anything onPopulateView set on
            // the root view.
            onPopulateView();

            onAlphaChanged(model.getTransparency());

            // Only the three View visibility constants are handled; any other flag leaves
            // visibility unchanged.
            switch (model.getVisibilityFlag())
            {
                case View.VISIBLE:
                    onVisibilityShown();
                    break;
                case View.GONE:
                    onVisibilityGone();
                    break;
                case View.INVISIBLE:
                    onVisibilityHidden();
                    break;
            }

            onShowSpinner(model.isBusy());
        }

        // Runs even when the layout is not initialized, so the dirty flag is cleared whether or
        // not anything was drawn.
        model.markClean();
    }

    public int getXOnScreen()
    {
        // Integer.MIN_VALUE marks the case where there is no laid-out view; callers must check for
        // it rather than treat it as a coordinate.
        return isLayoutInitialized() ? ViewHelper.getViewXOnScreen(mRootView) : Integer.MIN_VALUE;
    }
    public int getXCenterOnScreen()
    {
        return isLayoutInitialized() ? ViewHelper.getViewXCenterOnScreen(mRootView) : Integer.MIN_VALUE;
    }

    public C requestFocus()
    {
        if(isLayoutInitialized())
            mRootView.requestFocus();
        else
            Timber.v("Trying to request focus on %s, but rootView is not initialized yet!", getClass().getSimpleName());

        return (C) this;
    }

    public M getModel()
    {
        return model;
    }

    public void renderAndPopulate()
    {
        renderLayout();
        populateView();
        if (isLayoutInitialized())
        {
            // Notify the render complete listener once the root view has processed the pending layout pass
            mRootView.post(this::notifyRenderComplete);
        }
    }

    private void notifyRenderComplete()
    {
        MNCallback.safeInvoke(renderCompleteListener, (C)this);
    }

    /**
     * Skips the full redraw when nothing has marked the model dirty since the last populateView
     * cleared the flag.
     */
    public void renderAndPopulateIfDirty()
    {
        if (getModel().isDirty())
        {
            renderAndPopulate();
        }
    }

    /**
     * Unchecked cast: the caller's declared type must accept a ComponentViewHolder, or a
     * ClassCastException surfaces at the call site.
     */
    public <VH> VH wrapInVH()
    {
        return (VH) new ComponentViewHolder<>(this);
    }

    public boolean hasSubscriptionContext()
    {
        return subscriptionContext != null && subscriptionContext.get() != null;
    }

    public SubscriptionHandler getSubscriptionContext()
    {
        // Falls back to FragmentNavigator.getCurrentFragment() when no handler was attached or its
        // weak reference has been cleared.
        return hasSubscriptionContext() ? subscriptionContext.get() : FragmentNavigator.getCurrentFragment();
    }

    public C attachSubscriptionContext(SubscriptionHandler handler)
    {
        subscriptionContext = new WeakReference<>(handler);
        return (C) this;
    }

    // Margins

    public C applyMargins()
    {
        // Only here do recorded margins reach the view; the with* setters just store values until
        // this runs, usually from renderLayout.
        if (isLayoutInitialized()) ViewHelper.alterMargins(mRootView, leftMargin, rightMargin, topMargin, bottomMargin);
        return (C) this;
    }

    public C withMargins(int margin)
    {
        // Chained assignment: for example, withMargins(8) sets all four sides to 8 pixels.
        bottomMargin = topMargin = rightMargin = leftMargin = margin;
        return (C) this;
    }

    public C withMargins(Integer leftMargin, Integer rightMargin, Integer topMargin, Integer bottomMargin)
    {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        return (C) this;
    }

    public C withMarginsRes(Integer leftMargin, Integer rightMargin, Integer topMargin, Integer bottomMargin)
    {
        // Each non-null argument is a dimension resource id, resolved to pixels here; null ids
        // stay null, so those sides remain unset.
        this.leftMargin = leftMargin != null ? ViewHelper.getDimen(leftMargin) : null;
        this.rightMargin = rightMargin != null ? ViewHelper.getDimen(rightMargin) : null;
        this.topMargin = topMargin != null ? ViewHelper.getDimen(topMargin) : null;
        this.bottomMargin = bottomMargin != null ? ViewHelper.getDimen(bottomMargin) : null;
        return (C) this;
    }

    public C withMarginsRes(int dimenRes)
    {
        bottomMargin = topMargin = rightMargin = leftMargin = ViewHelper.getDimen(dimenRes);
        return (C) this;
    }

    public C withZeroMargins()
    {
        bottomMargin = topMargin = rightMargin = leftMargin = 0;
        return (C) this;
    }
    public C withZeroTopMargin()
    {
        topMargin = 0;
        return (C) this;
    }

    public C withZeroBottomMargin()
    {
        bottomMargin = 0;
        return (C) this;
    }

    public C withZeroLeftMargin()
    {
        leftMargin = 0;
        return (C) this;
    }

    public C withZeroRightMargin()
    {
        rightMargin = 0;
        return (C) this;
    }

    public C withDefaultHorizontalMargins()
    {
        return withHorizontalMarginsRes(R.dimen.pixel_20dp);
    }

    public C withHorizontalMarginsRes(int marginRes)
    {
        // The resource is resolved to pixels once, at this call, and only the pixel value is
        // stored.
        return withHorizontalMargins(ViewHelper.getDimen(marginRes));
    }

    public C withHorizontalMargins(int margin)
    {
        leftMargin = margin;
        rightMargin = margin;
        return (C) this;
    }

    public C withLeftMargin(int margin)
    {
        leftMargin = margin;
        return (C) this;
    }

    public C withLeftMarginRes(int marginRes)
    {
        return withLeftMargin(ViewHelper.getDimen(marginRes));
    }

    public C withRightMargin(int margin)
    {
        rightMargin = margin;
        return (C) this;
    }

    public C withRightMarginRes(int marginRes)
    {
        return withRightMargin(ViewHelper.getDimen(marginRes));
    }

    public C withVerticalMargin(int margin)
    {
        topMargin = bottomMargin = margin;
        return (C) this;
    }

    public C withVerticalMarginRes(int marginRes)
    {
        return withVerticalMargin(ViewHelper.getDimen(marginRes));
    }

    public C withTopMargin(int margin)
    {
        topMargin = margin;
        return (C) this;
    }

    public C withTopMarginRes(int marginRes)
    {
        return withTopMargin(ViewHelper.getDimen(marginRes));
    }

    public C withBottomMargin(int margin)
    {
        bottomMargin = margin;
        return (C) this;
    }

    public C withBottomMarginRes(int marginRes)
    {
        return withBottomMargin(ViewHelper.getDimen(marginRes));
    }

    // Padding

    public C applyPadding()
    {
        // Like applyMargins: stored padding reaches the view only here, and only after setup.
        if (isLayoutInitialized()) ViewHelper.alterPadding(mRootView, leftPadding, rightPadding, topPadding, bottomPadding);
        return (C) this;
    }

    public C withPadding(int padding)
    {
        bottomPadding = topPadding = rightPadding = leftPadding = padding;
        return (C) this;
    }

    public C withPadding(Integer leftPadding, Integer rightPadding, Integer topPadding, Integer bottomPadding)
    {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        return (C) this;
    }

    public C withPaddingRes(Integer leftPadding, Integer rightPadding, Integer topPadding, Integer bottomPadding)
    {
        this.leftPadding = leftPadding != null ? ViewHelper.getDimen(leftPadding) : null;
        this.rightPadding = rightPadding != null ? ViewHelper.getDimen(rightPadding) : null;
        this.topPadding = topPadding != null ? ViewHelper.getDimen(topPadding) : null;
        this.bottomPadding = bottomPadding != null ? ViewHelper.getDimen(bottomPadding) : null;
        return (C) this;
    }

    public C withPaddingRes(int dimenRes)
    {
        bottomPadding = topPadding = rightPadding = leftPadding = ViewHelper.getDimen(dimenRes);
        return (C) this;
    }

    public C withZeroPadding()
    {
        bottomPadding = topPadding = rightPadding = leftPadding = 0;
        return (C) this;
    }

    public C withHorizontalPadding(int padding)
    {
        leftPadding = padding;
        rightPadding = padding;
        return (C) this;
    }

    public C withHorizontalPaddingRes(int peddingRes)
    {
        return withHorizontalPadding(ViewHelper.getDimen(peddingRes));
    }

    public C withDefaultHorizontalPadding()
    {
        return withHorizontalPaddingRes(R.dimen.pixel_20dp);
    }

    public C withLeftPadding(int padding)
    {
        leftPadding = padding;
        return (C) this;
    }

    public C withLeftPaddingRes(int peddingRes)
    {
        return withLeftPadding(ViewHelper.getDimen(peddingRes));
    }

    public C withRightPadding(int padding)
    {
        rightPadding = padding;
        return (C) this;
    }

    public C withRightPaddingRes(int peddingRes)
    {
        return withRightPadding(ViewHelper.getDimen(peddingRes));
    }

    public C withVerticalPadding(int padding)
    {
        topPadding = bottomPadding = padding;
        return (C) this;
    }

    public C withVerticalPaddingRes(int peddingRes)
    {
        return withVerticalPadding(ViewHelper.getDimen(peddingRes));
    }

    public C withTopPadding(int padding)
    {
        topPadding = padding;
        return (C) this;
    }

    public C withTopPaddingRes(int peddingRes)
    {
        return withTopPadding(ViewHelper.getDimen(peddingRes));
    }

    public C withBottomPadding(int padding)
    {
        bottomPadding = padding;
        return (C) this;
    }

    public C withBottomPaddingRes(int peddingRes)
    {
        return withBottomPadding(ViewHelper.getDimen(peddingRes));
    }

    // View and Click Listeners

    public C setSkipAttachingClickListeners(boolean skip)
    {
        skipAttachingClickListeners = skip;
        return (C) this;
    }

    @Deprecated
    public C setOnClickListener(MNConsumer<C> listener)
    {
        // Rewires every click view that is still alive; entries whose view was collected, or was
        // null when added, are skipped.
        for (WeakReference<View> clickView : clickViews)
        {
            View view = clickView.get();
            if (view != null)
            {
                // The handler does not capture the listener; it reads clickListener at click time,
                // so assigning the field after wiring is enough.
                ViewHelper.setOnClickToViews(this::handleViewClick, view);
            }
        }

        clickListener = listener;

        return (C) this;
    }

    private void handleViewClick(View view)
    {
        // Passing false keeps the enabled check, so clicks on a disabled model are dropped.
        invokeClickListener(false);
    }

    public C setSkipAttachingLongClickListeners(boolean skip)
    {
        skipAttachingLongClickListeners = skip;
        return (C) this;
    }

    public C setOnRenderComplete(MNConsumer<C> listener)
    {
        renderCompleteListener = listener;
        return (C) this;
    }

    protected boolean shouldInvokeOnClick()
    {
        // This is the default gate for both click and long click; subclasses may override it.
        return model.isEnabled();

    }

    // Abstract

    protected abstract int getLayoutResource();

    protected abstract void onInitializeLayout(View rootView);

    protected abstract void onRenderLayout();

    protected abstract void onPopulateView();

    protected void onEnableChanged(Boolean enabled)
    {

    }

    protected void onAlphaChanged(float newAlpha)
    {
        if (hasRootView()) mRootView.setAlpha(newAlpha);
    }

    protected void onVisibilityShown()
    {
        if(hasRootView()) mRootView.setVisibility(View.VISIBLE);
    }

    protected void onVisibilityHidden()
    {
        if(hasRootView()) mRootView.setVisibility(View.INVISIBLE);
    }

    protected void onVisibilityGone()
    {
        if(hasRootView()) mRootView.setVisibility(View.GONE);
    }

    /**
     * Every listed flag except 0 marks the model as playing before starting an AnimationHelper
     * effect, and the matching completion callback marks it stopped. Flag 0 clears the view
     * animation at once. Unlisted flags are ignored, and nothing happens without a root view.
     */
    protected void onAnimationChanged(int animationFlag)
    {
        if(hasRootView())
        {
            switch (animationFlag)
            {
                case 0:
                    getRootView().clearAnimation();
                    model.markAnimationStopped();
                    break;
                case 10:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeIn(this::onFadeInFinished, getRootView());
                    break;
                case 11:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeOut(this::onFadeOutFinished, getRootView());
                    break;
                case 15:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeOut(this::onFadeOutHiddenFinished, getRootView());
                    break;
                case 16:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeOut(this::onFadeOutGoneFinished, getRootView());
                    break;
                case 20:
                    model.markAnimationPlaying();
                    AnimationHelper.zoomWobbleView(this::onWobbleFinished, getRootView());
                    break;
            }
        }
    }

    private void onFadeInFinished() throws Exception
    {
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onFadeOutFinished() throws Exception
    {
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    /**
     * The model is switched to hidden only after the fade completes, not when it starts.
     */
    private void onFadeOutHiddenFinished() throws Exception
    {
        model.toggleHidden(true);
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onFadeOutGoneFinished() throws Exception
    {
        model.toggleGone(true);
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onWobbleFinished() throws Exception
    {
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    protected ThemeData getThemeContext()
    {
        return model.getThemeContext();
    }

    // Component View & Click Listener Logic

    /* Default Click Listener Logic */

    protected void onShowSpinner(Boolean enabled) { }

    protected void onClick() { }

    /**
     * Attach click view to click listener
     */
    private final ArrayList<WeakReference<View>> clickViews = new ArrayList<>();
    /**
     * Earlier views are cleared first, even when attaching is skipped, so a skipped call also
     * empties the list. Null views are stored here but skipped when wiring.
     */
    protected final void attachViewClickListener(View... clickViews)
    {
        this.clickViews.clear();

        if(skipAttachingClickListeners) return;

        for (View view : clickViews)
        {
            this.clickViews.add(new WeakReference<>(view));
        }

        // Passes the current listener through, so rewiring keeps it.
        setOnClickListener(clickListener);
    }

    /**
     * Detaches the default click listener from the root view
     */
    protected final void detachRootViewClickListener()
    {
        // Only the root view is cleared; other views passed to attachViewClickListener keep their
        // handlers.
        if(hasRootView()) mRootView.setOnClickListener(null);
    }

    /**
     * Invokes the default click listener.
     *
     * @param bypassBlocking - pass true to skip the shouldInvokeOnClick() check and force a click event
     */
    protected final void invokeClickListener(boolean bypassBlocking)
    {
        // Calls run in a fixed order: the subclass onClick hook, then the external listener, then
        // model.signalClick.
        if (bypassBlocking || shouldInvokeOnClick())
        {
            Timber.d("Invoking Default Click Listener");
            onClick();
            MNCallback.safeInvoke(clickListener, (C) this);
            model.signalClick();
        }
    }

    /**
     * Attach long click view to long click listener
     */
    private final ArrayList<WeakReference<View>> longClickViews = new ArrayList<>();
    protected final void attachViewLongClickListener(View... longClickViews)
    {
        this.longClickViews.clear();

        if(skipAttachingLongClickListeners) return;

        for (View view : longClickViews)
        {
            WeakReference<View> clickWeakView = new WeakReference<>(view);
            // Unlike click views, null views are dropped here, and the handler is set on each view
            // directly.
            if (view != null)
            {
                view.setOnLongClickListener(this::handleViewLongClick);
                this.longClickViews.add(clickWeakView);
            }
        }
    }

    private boolean handleViewLongClick(View view)
    {
        // Returning true consumes the long press even if invokeLongClickListener then declines
        // because the model is disabled. Returning false, when the model has no long-click
        // handler, lets the view fall back to its normal handling.
        if(model.hasLongClickHandler())
        {
            invokeLongClickListener(false);
            return true;
        }

        return false;
    }

    /**
     * Detaches the default long click listener from the root view
     */
    protected final void detachRootViewLongClickListener()
    {
        if(hasRootView()) mRootView.setOnLongClickListener(null);
    }

    /**
     * Invokes the default long click listener.
     *
     * @param bypassBlocking - pass true to skip the shouldInvokeOnClick() check and force a long click event
     */
    protected final void invokeLongClickListener(boolean bypassBlocking)
    {
        // Unlike clicks, there is no external listener; only the onLongClick hook and the model
        // signal run.
        if (bypassBlocking || shouldInvokeOnClick())
        {
            Timber.d("Invoking Default Long Click Listener");
            onLongClick();
            model.signalLongClick();
        }
    }

    protected void onLongClick() { }

    private void bindModelHandlers()
    {
        // Reset first because setUpRootView, which calls this, runs on every createView and
        // attachRootView.
        model.resetAllHandlers();
        model.addOnDirtyHandler(this::onDirtyChanged);
        model.addOnBusyHandler(this::onBusyChanged);
        model.addOnEnabledHandler(this::onEnabledChanged);
        model.addOnAlphaChangedHandler(this::onModelAlphaChanged);
        model.addOnVisibilityChangedHandler(this::onModelVisibilityChanged);
        model.addOnAnimationChangedHandler(this::onModelAnimationChanged);
    }

    private void onDirtyChanged(Object value) throws Exception
    {
        // The value is ignored; any dirty notification triggers a full render and populate, and
        // populateView then marks the model clean.
        if(hasRootView()) { renderAndPopulate(); }
    }

    private void onBusyChanged(Object value) throws Exception
    {
        // Each handler casts the value to the type its hook expects; a model sending another type
        // throws ClassCastException.
        if(hasRootView()) { onShowSpinner((Boolean) value); }
    }

    private void onEnabledChanged(Object value) throws Exception
    {
        if(hasRootView()) { onEnableChanged((Boolean) value); }
    }

    private void onModelAlphaChanged(Object value) throws Exception
    {
        if(hasRootView()) { onAlphaChanged((Float) value); }
    }

    private void onModelVisibilityChanged(Object value) throws Exception
    {
        if(!hasRootView()) return;

        switch ((Integer) value)
        {
            case View.VISIBLE:
                onVisibilityShown();
                break;
            case View.INVISIBLE:
                onVisibilityHidden();
                break;
            case View.GONE:
                onVisibilityGone();
                break;
        }
    }

    private void onModelAnimationChanged(Object value) throws Exception
    {
        // While an animation is playing, every new flag is dropped, 0 included, so the model
        // cannot clear a running effect until its completion callback marks it stopped.
        if(!hasRootView() || model.isAnimationPlaying()) return;

        onAnimationChanged((Integer) value);
    }

    // Lifecycle Handling

    public void onComponentViewAttached()
    {
        //Override in individual component
    }

    public void onComponentViewDetached()
    {
        //Override in individual component
    }

    // Specific Private Helpers
    private void setUpRootView()
    {
        // One-time setup. layoutInitialized is set only after onInitializeLayout, so renderLayout
        // called from inside that hook returns early.
        if(!layoutInitialized)
        {
            // Binding comes before onInitializeLayout so that bound fields are set when the
            // subclass reads them.
            mUnbinder = ButterKnife.bind(this, mRootView);

            attachViewClickListener(mRootView);
            attachViewLongClickListener(mRootView);
            onInitializeLayout(mRootView);
            layoutInitialized = true;

            // Added once, with the first root view, so the attach and detach hooks fire only for
            // that view.
            mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onComponentViewAttached();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onComponentViewDetached();
                }
            });
        }
        bindModelHandlers();
        // CREATED is set before attachment is known. doOnAttach runs onRootViewAttached at once if
        // the view is already attached, otherwise on its next attach.
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        androidx.core.view.ViewKt.doOnAttach(mRootView, this::onRootViewAttached);
    }


    private kotlin.Unit onRootViewAttached(View view) {
        // The state stays at CREATED while the view is attached; this class never moves the
        // registry to STARTED or RESUMED.
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // doOnDetach fires only once, so onRootViewDetached re-arms doOnAttach, and the two
        // callbacks keep alternating for as long as the view is attached and detached.
        androidx.core.view.ViewKt.doOnDetach(mRootView, this::onRootViewDetached);
        return kotlin.Unit.INSTANCE;
    }

    private kotlin.Unit onRootViewDetached(View view) {
        // Once the root view detaches, observers tied to this component stop; a view attached
        // again (a list item scrolled back, a screen shown again) brings the component back.
        mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        androidx.core.view.ViewKt.doOnAttach(mRootView, this::onRootViewAttached);
        return kotlin.Unit.INSTANCE;
    }
}
