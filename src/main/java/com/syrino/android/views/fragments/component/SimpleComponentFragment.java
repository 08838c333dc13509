/*
 * Shows all of its content as one component group, index 0, backed by the bound LinearLayout.
 * onSetupContainer registers that group around mContainer. onCreateComponents then builds each
 * component's view, detaches it from any earlier parent, appends it to the group's container and
 * applies the group's margins. The public body helpers forward to the base-class group methods
 * with index 0, so subclasses never deal with group indices.
 */
package com.syrino.android.views.fragments.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;

import timber.log.Timber;

import us.zoom.androidlib.R;

public abstract class SimpleComponentFragment extends BaseComponentFragment
{
    /**
     * Assigned by the generated binding class and cleared on unbind. Group 0 is created around
     * whatever this holds when onSetupContainer runs.
     */
    @BindView(R.id.container) LinearLayout mContainer;

    @Override
    protected void onSetupContainer()
    {
        createGroup(0, mContainer);
    }

    @Override
    protected void onCreateComponents(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ComponentGroup bodyComponents = getComponentGroup(0);
        ViewGroup bodyContainer = getViewGroup(0);

        Timber.d(StringUtil.formatTemplate("Creating {0} Components", bodyComponents.size()));
        for (BaseComponent component : bodyComponents)
        {
            View v = component.createView(inflater, container, savedInstanceState);
            // A component can return a view that is still attached to an earlier parent.
            // ViewGroup.addView throws IllegalStateException for a child that already has a
            // parent, so the view is detached first.
            if(v.getParent() != null)
                ((ViewGroup)v.getParent()).removeView(v);
            bodyContainer.addView(v);
        }

        // Runs once, after every body view has been added.
        bodyComponents.applyMargins(bodyContainer);
    }

    @Override
    protected void setBackgroundColor(final int color)
    {
        this.mContainer.setBackgroundColor(color);
    }

    public void addBodyComponent(BaseComponent... components)
    {
        for (BaseComponent component : components)
            addComponent(0, component);
    }

    /**
     * Every component in the varargs receives the same position argument.
     */
    public void addBodyComponent(int position, BaseComponent... components)
    {
        for (BaseComponent component : components)
            addComponent(0, component, position);
    }

    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    public void replaceBodyComponent(BaseComponent componentToRemove, BaseComponent... componentToAdd)
    {
        replaceComponent(0, componentToRemove, componentToAdd);
    }

    public void clearBodyComponents()
    {
        this.clearComponents(0);
    }

    /**
     * Start and end are passed to the group's left and right margins, in that order.
     */
    public void withBodyMargins(Integer startMargin, Integer endMargin, Integer topMargin, Integer bottomMargin)
    {
        getComponentGroup(0)
            .withLeftMargin(startMargin)
            .withRightMargin(endMargin)
            .withTopMargin(topMargin)
            .withBottomMargin(bottomMargin);
    }

    public void withBodyBackgroundColor(int colorResId)
    {
        getViewGroup(0).setBackgroundColor(colorResId);
    }

    @Override
    protected int getLayout()
    {
        return com.syrino.android.R.layout.container_simple_fragment;
    }
}
