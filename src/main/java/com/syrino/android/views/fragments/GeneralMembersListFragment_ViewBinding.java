/*
 * Looks up the three views the fragment binds by id when it is constructed and stores them in the
 * fragment's fields. unbind clears those fields and forgets the fragment, so a second unbind
 * throws.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class GeneralMembersListFragment_ViewBinding implements Unbinder
{
    private GeneralMembersListFragment target;

    public GeneralMembersListFragment_ViewBinding(GeneralMembersListFragment target, View source)
    {
        this.target = target;
        
        // findRequiredViewAsType fails with the quoted field name when the id is missing from the
        // layout or the view has a different type.
        target.mTopBarLayout = Utils.findRequiredViewAsType(source,
                R.id.top_bar_layout,
                "field 'mTopBarLayout'",
                SelfBalancingTitleLayout.class);

        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recyclerview,
                "field 'mRecyclerView'",
                MNRecyclerView.class);
        
        target.mEmptyListText = Utils.findRequiredViewAsType(source,
                R.id.empty_textview,
                "field 'mEmptyListText'",
                CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        GeneralMembersListFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared before the fields, so any later unbind call finds null and throws.
        this.target = null;

        target.mTopBarLayout = null;
        target.mRecyclerView = null;
        target.mEmptyListText = null;
    }
}
