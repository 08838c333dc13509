/*
 * Lays out components in three fixed groups inside a CoordinatorLayout: a pinned header (id 0), a
 * body inside a NestedScrollView (id 1) and a pinned footer (id 2). A special header component can
 * stand in for group 0. It is created first in onCreateComponents and added at the front of the
 * root view, and choosing it or adding header components clears the other. On each
 * renderAndPopulate, configureLayout runs before the groups render. With a special header it gives
 * the scroll container an AppBarLayout scrolling behavior. Otherwise, after layout, it sizes the
 * scroll container to fit between header and footer and moves the footer just below it. The
 * ScrollableUI queries also count a collapsible title header as room to scroll.
 */
package com.syrino.android.views.fragments.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.syrino.android.R;
import com.syrino.android.extensions.FloatKt;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.interfaces.ScrollableUI;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

public abstract class DynamicComponentFragment extends BaseComponentFragment implements ScrollableUI
{
    /**
     * These fields are assigned by the generated binding each time onCreateView binds the view.
     */
    @BindView(R.id.container_layout) CoordinatorLayout mContainerLayout;
    @BindView(R.id.pinned_header) LinearLayout mPinnedHeader;
    @BindView(R.id.pinned_footer) LinearLayout mPinnedFooter;
    @BindView(R.id.scroll_container) NestedScrollView mScrollContainer;
    @BindView(R.id.scrolling_body) LinearLayout mScrollingBody;
    @BindView(R.id.bottom_scroll_limit) Space mBottomScrollLimit;

    /**
     * When non-null, this component is the header instead of the components in group 0. It lives
     * at index 0 of the root view, outside every group, so the group helpers never touch it.
     */
    private BaseComponent specialHeaderComponent;
    /**
     * Optional outside listener; the scroll container always calls dispatchScrollChange, which
     * forwards to this field if it is set.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener;
    /**
     * Kept from withBodyMargins so adjustScrollHeight can subtract the body's vertical margins;
     * both start at 0.
     */
    private int bodyTopMargin;
    private int bodyBottomMargin;

    @Override
    protected int getLayout()
    {
        return R.layout.container_dynamic_fragment;
    }

    /**
     * Hook for subclasses; its result is what handleTouch returns from the touch callback
     * registered on the scroll container.
     */
    protected boolean onScrollTouch(MotionEvent event)
    {
        return false;
    }

    @Override
    protected void onSetupContainer()
    {
        Timber.v("Initializing Dynamic Container...");

        // group ids: 0 = header, 1 = body, 2 = footer
        createGroup(0, mPinnedHeader);
        createGroup(1, mScrollingBody);
        createGroup(2, mPinnedFooter);

        // Only the scroll container gets this callback, and each event is routed through
        // handleTouch to onScrollTouch.
        ViewHelper.setOnTouchToViews((view, event) -> handleTouch(view, event), mScrollContainer);
    }

    private Boolean handleTouch(View view, MotionEvent event)
    {
        return this.onScrollTouch(event);
    }

    @Override
    protected void onCreateComponents(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        Timber.v("Creating Dynamic Container Components...");

        // The special header is created with the given parent and bundle, then inserted as the
        // first child of the root view.
        if (specialHeaderComponent != null)
        {
            Timber.v("Creating Special Header...");
            View view = specialHeaderComponent.createView(layoutInflater, viewGroup, bundle);
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((ViewGroup) mView).addView(view, 0);
        }

        Timber.v("Creating Component Groups...");
        // Walks the three fixed ids in header, body, footer order and creates the view of every
        // component already in each group.
        int[] groupIds = {0, 1, 2};

        for(int groupId : groupIds)
        {
            ComponentGroup componentGroup = getComponentGroup(groupId);
            ViewGroup componentViewGroup = getViewGroup(groupId);

            Timber.v("%s Components in Group %s", componentGroup.size(), groupId);

            for (BaseComponent component : componentGroup)
            {
                Timber.v("Creating %s", component.getClass().getSimpleName());
                // A view attached elsewhere is detached before the append below, because addView
                // throws for a child that already has a parent.
                View view = component.createView(layoutInflater, viewGroup, bundle);

                if (view.getParent() != null)
                {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                componentViewGroup.addView(view);
            }
            // Runs after all views of the group have been appended.
            componentGroup.applyMargins(componentViewGroup);
        }

        // The cast selects NestedScrollView's own listener type over the View overload of the same
        // method name. Forwarding through dispatchScrollChange means setScrollListener works
        // whether it is called before or after creation.
        mScrollContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> dispatchScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void dispatchScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        if (scrollListener != null)
        {
            scrollListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    protected void setBackgroundColor(int color)
    {
        mContainerLayout.setBackgroundColor(color);
    }

    @Override
    public void renderAndPopulate()
    {
        // The layout is set up before any group renders, and this happens again on every resume.
        configureLayout();
        super.renderAndPopulate();
        if (specialHeaderComponent != null)
        {
            specialHeaderComponent.renderAndPopulate();
        }
    }

    @Override
    public boolean canScrollUp()
    {
        // True while the scroll view has content above, or while a title header is not fully
        // expanded and can still take an upward scroll.
        return mScrollContainer.canScrollVertically(-1) || (hasTitleHeader() && !isTitleFullyExpanded());
    }

    @Override
    public boolean canScrollDown()
    {
        // Scrolling down is also reported as possible when the bottom spacer is not fully on
        // screen, meaning its visible height fraction is not approximately 1.
        float visibilityPercent = ViewHelper.calculateVisibility(mBottomScrollLimit).getHeightPercent();
        return mScrollContainer.canScrollVertically(1) ||
                (hasTitleHeader() && !isTitleFullyCollapsed()) ||
                !FloatKt.isApproxEqual(visibilityPercent, 1f);
    }

    @Override
    public void scrollToTop()
    {
        mScrollContainer.scrollTo(0, 0);
    }

    @Override
    public void scrollToView(View view)
    {
        // The view's top within its own parent is used as the scroll target.
        mScrollContainer.smoothScrollTo(0, view.getTop());
    }

    @Override
    public void scrollToBottom()
    {
        // With a title header, its app bar is collapsed in addition to scrolling the container.
        if (hasTitleHeader())
        {
            AppBarLayout appBarLayout = specialHeaderComponent.getRootView().findViewById(R.id.app_bar_layout);
            appBarLayout.setExpanded(false);
        }

        // Jumps without animation to the top of the bottom spacer.
        mScrollContainer.scrollTo(0, mBottomScrollLimit.getTop());
    }

    public void scrollToComponent(BaseComponent component, boolean matchTop)
    {
        if (component == null)
        {
            Timber.v("Null component provided for scrolling");
        }
        else if (component.getRootView() == null)
        {
            Timber.v("Component does not have a view yet for targeting scrolling");
        }
        else
        {
            View componentView = component.getRootView();
            // matchTop chooses the edge. For a view with top 300 and bottom 500, the target is 300
            // when true and 500 when false.
            int y = matchTop ? componentView.getTop() : componentView.getBottom();
            mScrollContainer.smoothScrollTo(0, y);
        }
    }

    public void setSpecialHeaderComponent(BaseComponent component)
    {
        specialHeaderComponent = component;

        // Only the header component list is cleared; views already added to the header view group
        // are not removed here.
        getComponentGroup(0).clear();
    }

    public void addHeaderComponent(BaseComponent ... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(0, component);
        }

        // After header components are added, the special header is dropped, so configureLayout
        // takes the measured-height path.
        specialHeaderComponent = null;
    }

    public void addFooterComponent(BaseComponent ... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(2, component);
        }
    }

    public void addBodyComponent(BaseComponent ... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(1, component);
        }
    }

    public void removeHeaderComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    public void removeFooterComponent(BaseComponent component)
    {
        removeComponent(2, component);
    }

    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(1, component);
    }

    public void replaceHeaderComponent(BaseComponent component, BaseComponent ... replaceWith)
    {
        replaceComponent(0, component, replaceWith);
    }

    public void replaceHeaderComponent(BaseComponent component, List<BaseComponent> replaceWith)
    {
        replaceComponent(0, component, replaceWith);
    }

    public void replaceFooterComponent(BaseComponent component, BaseComponent ... replaceWith)
    {
        replaceComponent(2, component, replaceWith);
    }

    public void replaceFooterComponent(BaseComponent component, List<BaseComponent> replaceWith)
    {
        replaceComponent(2, component, replaceWith);
    }

    public void replaceBodyComponent(BaseComponent component, BaseComponent ... replaceWith)
    {
        replaceComponent(1, component, replaceWith);
    }

    public void replaceBodyComponent(BaseComponent component, List<BaseComponent> replaceWith)
    {
        replaceComponent(1, component, replaceWith);
    }

    public void clearHeaderComponent()
    {
        clearComponents(0);
    }

    public void clearBodyComponents()
    {
        clearComponents(1);
    }

    public void clearFooterComponents()
    {
        clearComponents(2);
    }

    /**
     * Margins are stored on the header ComponentGroup, whose applyMargins runs after that group's
     * views are created in onCreateComponents.
     */
    public void withHeaderMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(0)
                .withLeftMargin(left)
                .withRightMargin(right)
                .withTopMargin(top)
                .withBottomMargin(bottom);
    }

    /**
     * Body margins go straight onto the scroll container. A null top or bottom leaves the stored
     * value that the height calculation uses unchanged.
     */
    public void withBodyMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        ViewHelper.alterMargins(mScrollContainer, left, right, top, bottom);
        if (top != null)
        {
            bodyTopMargin = top;
        }
        if (bottom != null)
        {
            bodyBottomMargin = bottom;
        }
    }

    public void withFooterMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(2)
                .withLeftMargin(left)
                .withRightMargin(right)
                .withTopMargin(top)
                .withBottomMargin(bottom);
    }

    public void withHeaderBackgroundColor(int backgroundColor)
    {
        getViewGroup(0).setBackgroundColor(backgroundColor);
    }

    public void withBodyBackgroundColor(int backgroundColor)
    {
        getViewGroup(1).setBackgroundColor(backgroundColor);
    }

    public void withFooterBackgroundColor(int backgroundColor)
    {
        getViewGroup(2).setBackgroundColor(backgroundColor);
    }

    /**
     * Assigns a background color to the whole container of the view
     * @param backgroundColor value of the color
     */
    public void withContainerBackgroundColor(int backgroundColor)
    {
        mView.setBackgroundColor(backgroundColor);
    }

    /**
     * Returns true if the view of the component is within the scroll bounds of this fragment
     * @param component The component to check for bounds
     * @return true if the view can be seen by the bound calculations of the scroll container
     */
    public boolean isWithinScrollBounds(BaseComponent component)
    {
        if (component == null)
        {
            Timber.v("Null component provided for scrolling");

            return false;
        }

        if (component.getRootView() == null)
        {
            Timber.v("Component does not have a view yet for checking scroll bounds");

            return false;
        }


        // The check is left to ViewHelper, measured against the scroll container.
        return ViewHelper.isViewInVerticalBound(mScrollContainer, component.getRootView());
    }

    /**
     * Sets the scroll listener for the scroll container
     * @param listener The interface to listen for scroll change actions
     */
    public void setScrollListener(NestedScrollView.OnScrollChangeListener listener)
    {
        scrollListener = listener;
    }

    private void configureLayout()
    {
        Timber.v("Configuring Layout...");
        // ScrollingViewBehavior lets the CoordinatorLayout place the scroll container under the
        // AppBarLayout and move it as the app bar collapses. setLayoutParams is needed for the new
        // behavior to take effect.
        if (specialHeaderComponent != null)
        {
            CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams) mScrollContainer.getLayoutParams());
            AppBarLayout.ScrollingViewBehavior scrollingViewBehavior = new AppBarLayout.ScrollingViewBehavior();
            params.setBehavior(scrollingViewBehavior);
            mScrollContainer.setLayoutParams(params);
        }
        else
        {
            ViewGroup headerGroup = getViewGroup(0);
            ViewGroup footerGroup = getViewGroup(2);
            // Posted so that the header and footer have been measured before their heights are
            // read.
            ViewHelper.viewPost(mView, () -> adjustScrollHeight(headerGroup, footerGroup));
        }
    }

    private void adjustScrollHeight(ViewGroup headerGroup, ViewGroup footerGroup)
    {
        ViewGroup.LayoutParams params = mScrollContainer.getLayoutParams();

        // Example: root 2000, header 200, footer 150, body top 16 and bottom 24 give a height of
        // 2000-200-150-16-24 = 1610.
        params.height = mView.getHeight() - headerGroup.getHeight() - footerGroup.getHeight() - bodyTopMargin - bodyBottomMargin;

        mScrollContainer.setLayoutParams(params);
        // The top margin places the scroll container just below the header's bottom edge,
        // including its margin, plus the body top margin.
        ViewHelper.alterMargins(mScrollContainer, null, null, ViewHelper.getBottomWithMargin(mPinnedHeader) + bodyTopMargin, null);

        // Posted again so the footer is placed against the scroll container's bottom after the new
        // height and margin have been laid out.
        ViewHelper.viewPost(mScrollContainer, () -> adjustFooterMargins());
    }

    private void adjustFooterMargins()
    {
        //place the footer directly below the scroll container
        ViewHelper.alterMargins(mPinnedFooter, null, null, ViewHelper.getBottomWithMargin(mScrollContainer), null);

        // Asks for a new layout pass so the changed footer margin takes effect.
        mView.requestLayout();
    }

    private boolean hasTitleHeader()
    {
        return specialHeaderComponent instanceof DynamicTitleHeaderComponent;
    }

    private boolean isTitleFullyExpanded()
    {
        // Callers check hasTitleHeader first, so this cast only runs when the special header is a
        // DynamicTitleHeaderComponent.
        DynamicTitleHeaderComponent comp = (DynamicTitleHeaderComponent) specialHeaderComponent;
        return comp.getModel().isFullyExpanded();
    }

    private boolean isTitleFullyCollapsed()
    {
        DynamicTitleHeaderComponent comp = (DynamicTitleHeaderComponent) specialHeaderComponent;
        return comp.getModel().isFullyCollapsed();
    }
}
