/*
 * Hosts UI components in numbered groups, each pairing the ViewGroup that shows the component
 * views with a ComponentGroup that tracks the components. onCreateView inflates the layout, binds
 * the annotated fields and resets the groups. It then calls the subclass hooks in a fixed order:
 * onSetupContainer must create the groups with createGroup, and onSetupComponents and
 * onCreateComponents then fill them. The add, remove, replace and clear helpers change a group's
 * ComponentGroup and its ViewGroup children together, and onResume re-renders every group.
 */
package com.syrino.android.views.fragments.component;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.component.ContainerHost;
import com.syrino.android.views.component.DummyContainerHost;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.fragments.MBFragment;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import timber.log.Timber;

public abstract class BaseComponentFragment extends MBFragment
{
    /**
     * Set on the first full creation; after that, when reinitializeOnCreate returns false, the
     * view inflated earlier is reused and no hooks run again.
     */
    private boolean mInitialized = false;
    /**
     * Keyed by group id; SparseArray keeps keys in ascending order, which is the order
     * renderAndPopulate visits the groups.
     */
    private SparseArray<Pair<ViewGroup,ComponentGroup>> componentGroups = new SparseArray<>();

    protected LayoutInflater mInflater;
    protected View mView;
    protected ContainerHost mHost;
    protected MBDialog mHostDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // On the reuse path the fields are still rebound to the retained mView, so annotated views
        // point into the view being returned.
        if (mInitialized && !reinitializeOnCreate())
        {
            Timber.v("Skipping Initialization");
            mUnbinder = ButterKnife.bind(this, mView);
            return mView;
        }

        mInitialized = true;
        Timber.v("Creating Base Container Views");

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mView = layoutInflater.inflate(getLayout(), viewGroup, false);
        mUnbinder = ButterKnife.bind(this, mView);
        // Saved before the hooks run, because addComponent inflates with mInflater and may be
        // called from them.
        mInflater = layoutInflater;

        // Drops groups from any earlier creation, so only the groups created in this pass exist.
        componentGroups.clear();

        // Groups must exist before components are set up and created, or getComponentGroup returns
        // null for their ids.
        onSetupContainer();
        onSetupComponents();
        onCreateComponents(layoutInflater, viewGroup, bundle);

        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Timber.v("Resuming Base Container");
        // Runs on every resume, so every group re-renders each time the fragment comes back to the
        // foreground.
        renderAndPopulate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Timber.v("Destroying Base Container");
        onViewDestroy();
    }

    public void renderAndPopulate()
    {
        int length = componentGroups.size();

        for (int i = 0; i < length; i++)
        {
            componentGroups.valueAt(i).second.renderAndPopulate();
        }
    }

    protected abstract int getLayout();
    protected void onViewDestroy() {}
    /**
     * The default true makes every onCreateView inflate and build everything again.
     */
    protected boolean reinitializeOnCreate()
    {
        return true;
    }
    protected abstract void onSetupContainer();
    public abstract void onSetupComponents();
    protected abstract void onCreateComponents(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);
    protected abstract void setBackgroundColor(int color);

    public void attachContainerHost(ContainerHost host)
    {
        mHost = host;
    }

    public ContainerHost getContainerHost()
    {
        // With no host attached, a new DummyContainerHost is returned on each call, so callers get
        // a non-null host but not the same instance twice.
        return mHost == null ? new DummyContainerHost() : mHost;
    }

    public void attachHostDialog(MBDialog dialog)
    {
        mHostDialog = dialog;
    }

    public MBDialog getHostDialog()
    {
        return mHostDialog;
    }

    public View getRootView()
    {
        return mView;
    }

    public Context getViewContext()
    {
        // Before the first creation mView is still null, so the fragment's own context is used.
        return mInitialized ? mView.getContext() : getContext();
    }

    protected void createGroup(int groupId, ViewGroup view)
    {
        // If the id already exists, SparseArray.append replaces its pair, and the earlier
        // ComponentGroup and its components are dropped.
        componentGroups.append(groupId, new Pair<>(view, new ComponentGroup()));
    }

    protected ComponentGroup getComponentGroup(int groupId)
    {
        if( componentGroups.get(groupId) == null)
        {
            return null;
        }
        return componentGroups.get(groupId).second;
    }

    protected ViewGroup getViewGroup(int groupId)
    {
        // Precondition: groupId must have been created with createGroup.
        return componentGroups.get(groupId).first;
    }

    protected void addComponent(int groupId, BaseComponent component)
    {
        // Index -1 makes ViewGroup.addView append the view after the existing children.
        addComponent(groupId, component, -1);
    }

    protected void addComponent(int groupId, BaseComponent component, int index)
    {
        ComponentGroup componentGroup = getComponentGroup(groupId);
        ViewGroup viewGroup = getViewGroup(groupId);

        componentGroup.addComponent(component, index);

        // The fragment root is passed as the parent argument; any parent the returned view already
        // has is handled just below.
        View view = component.createView(mInflater, (ViewGroup) mView, null);

        // ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
        // the view is detached first.
        if (view.getParent() != null)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        viewGroup.addView(view, index);
    }

    protected int removeComponent(int groupId, BaseComponent component)
    {
        ComponentGroup componentGroup = getComponentGroup(groupId);
        ViewGroup viewGroup = getViewGroup(groupId);
        // The position is taken from the view hierarchy; if the component's view is not a direct
        // child, the result is -1 and neither the view nor the component is removed.
        int atIndex = viewGroup.indexOfChild(component.getRootView());

        if (atIndex != -1)
        {
            viewGroup.removeViewAt(atIndex);
            componentGroup.removeComponent(component);
        }

        return atIndex;
    }

    protected void replaceComponent(int groupId, BaseComponent component, BaseComponent... replaceWith)
    {
        int atIndex = removeComponent(groupId, component);

        if (atIndex != -1)
        {
            // Inserting each replacement at the same index pushes earlier ones down, so reversing
            // first keeps the given order. For example, [A,B,C] at index 2 becomes C, then B, then
            // A inserted at 2, which leaves A,B,C at 2,3,4. The reverse is done in place, so a
            // caller's array ends up reversed.
            ArrayUtils.reverse(replaceWith);

            for (BaseComponent replace : replaceWith)
            {
                addComponent(groupId, replace, atIndex);
            }
        }
    }

    protected void replaceComponent(int groupId, BaseComponent component, List<BaseComponent> replaceWith)
    {
        // The list is copied into a new array, so the in-place reverse does not change the
        // caller's list.
        replaceComponent(groupId, component, replaceWith.toArray(new BaseComponent[replaceWith.size()]));
    }

    protected void clearComponents(int groupId)
    {
        ComponentGroup componentGroup = getComponentGroup(groupId);
        ViewGroup viewGroup = getViewGroup(groupId);

        // Both sides are cleared so the component list and the child views stay matched.
        componentGroup.clear();
        viewGroup.removeAllViews();
    }
}
