/*
 * A one-zone variant of the component fragment: every component goes into zone 0, a single
 * LinearLayout inside a NestedScrollView. onSetupContainer binds that zone and routes scroll and
 * touch events to overridable hooks. onCreateComponents then builds and attaches each component's
 * view. Unlike the full variant, it has no pinned zones, badge or background image, and its
 * onScroll receives raw positions rather than deltas.
 */
package com.syrino.android.views.fragments.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

import us.zoom.androidlib.R;

public abstract class ScrollingComponentFragment extends BaseComponentFragment
{
    /**
     * The two ids come from different R classes: the scroll container from the app's own, and the
     * container from the R class imported at the top.
     */
    @BindView(com.syrino.android.R.id.scroll_container)      NestedScrollView    mScrollContainer;
    @BindView(R.id.container)             LinearLayout        mContainer;

    @Override
    protected int getLayout()
    {
        return com.syrino.android.R.layout.container_scrolling_fragment;
    }

    @Override
    protected void onSetupContainer()
    {
        Timber.d("Initializing Scrolling Container...");
        createGroup(0, mContainer);

        // The cast selects NestedScrollView's listener interface, so the method reference does not
        // match the View-level overload.
        mScrollContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        ViewHelper.setOnTouchToViews(this::handleTouch, mScrollContainer);
    }

    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        // Positions are forwarded unchanged; a subclass derives the movement itself. scrollY 340
        // with oldScrollY 300 means 40 pixels down.
        onScroll(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    private Boolean handleTouch(View view, MotionEvent event)
    {
        return onScrollTouch(event);
    }

    protected void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        //Override this with scroll behavior;
    }

    /**
     * Hook for raw touch events on the scroll container; the default returns false.
     */
    protected boolean onScrollTouch(MotionEvent event)
    {
        return false;
    }


    @Override
    protected void onCreateComponents(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        Timber.d("Creating Scrolling Container Components...");

        ComponentGroup group = getComponentGroup(0);
        ViewGroup view = getViewGroup(0);

        // formatTemplate fills the {0} placeholder with the group size.
        Timber.d(StringUtil.formatTemplate("Creating {0} Components", group.size()));
        for (BaseComponent component : group)
        {
            Timber.d(StringUtil.formatTemplate("Creating {0}", component.getClass().getSimpleName()));
            View componentView = component.createView(inflater, container, savedInstance);
            // addView throws for a child that already has a parent, so a reused view is detached
            // first.
            if (componentView.getParent() != null)
            {
                ((ViewGroup) componentView.getParent()).removeView(componentView);
            }
            view.addView(componentView);
        }

        // Margins are applied only after every component view has been added.
        group.applyMargins(view);
    }

    /*******************************
     * Add/Remove *
     *******************************/
    public void addBodyComponent(BaseComponent... components)
    {
        // Components are added in the order given; an empty call adds nothing.
        for (BaseComponent component : components)
        {
            addComponent(0, component);
        }
    }

    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    public void replaceBodyComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(0, oldComponent, newComponents);
    }

    public void clearBodyComponents()
    {
        clearComponents(0);
    }

    /*******************************
     * Margins *
     *******************************/
    public void withBodyMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(0)
            .withLeftMargin(left)
            .withRightMargin(right)
            .withTopMargin(top)
            .withBottomMargin(bottom);
    }

    /*******************************
     * Scrolling *
     *******************************/
    public void scrollToComponent(BaseComponent component, boolean top)
    {
        // Both checks log and return, since a component without a view has no position to scroll
        // to.
        if (component == null)
        {
            Timber.d("Null component provided for scrolling");
            return;
        }

        if (component.getRootView() == null)
        {
            Timber.d("Component does not have a view yet for targeting scrolling");
            return;
        }

        View view = component.getRootView();
        // The component view's top or bottom edge within the container is the scroll target.
        int targetY = top ? view.getTop() : view.getBottom();
        mScrollContainer.smoothScrollTo(0, targetY);
    }

    public void scrollToTop()
    {
        // Jumps to the top at once, without the smooth animation used by scrollToComponent.
        mScrollContainer.scrollTo(0, 0);
    }

    public boolean isWithinScrollBounds(BaseComponent component)
    {
        if (component == null)
        {
            Timber.d("Null component provided for scrolling");
            return false;
        }

        if (component.getRootView() == null)
        {
            Timber.d("Component does not have a view yet for checking scroll bounds");
            return false;
        }

        // Returns false for a null component or one whose view is not built yet.
        return ViewHelper.isViewInVerticalBound(mScrollContainer, component.getRootView());
    }

    /*******************************
     * Background Colors *
     *******************************/
    public void withBodyBackgroundColor(int backgroundColor)
    {
        // Colors the single body container, which holds every component of this fragment.
        getViewGroup(0).setBackgroundColor(backgroundColor);
    }
}
