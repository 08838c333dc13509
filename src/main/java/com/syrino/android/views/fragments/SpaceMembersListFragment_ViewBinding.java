/*
 * Binds the member list fragment's recycler view, empty text and refresh layout from its inflated
 * view; findRequiredViewAsType fails when an id is absent or its view has another type. unbind
 * drops the target and nulls the three fields, and calling it again afterwards throws
 * IllegalStateException, so each binding can be cleared only once.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;

public class SpaceMembersListFragment_ViewBinding implements Unbinder
{
    private SpaceMembersListFragment target;

    public SpaceMembersListFragment_ViewBinding(SpaceMembersListFragment target, View source)
    {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MNRecyclerView.class);
        target.mEmptyListText = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyListText'", CustomTextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind()
    {
        SpaceMembersListFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyListText = null;
        target.mRefreshLayout = null;
    }
}
