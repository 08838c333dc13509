/*
 * Binds SpaceMembersFragment's top bar, tab layout and view pager from the inflated layout;
 * findRequiredViewAsType fails when an id is missing or its view has another type. unbind clears
 * the target and the three fields so the fragment keeps no views after unbinding, and a second
 * call throws IllegalStateException.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syrino.android.R;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class SpaceMembersFragment_ViewBinding implements Unbinder
{
    private SpaceMembersFragment target;

    public SpaceMembersFragment_ViewBinding(SpaceMembersFragment target, View source)
    {
        this.target = target;

        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
        target.mTabs = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.tab_layout, "field 'mTabs'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind()
    {
        SpaceMembersFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mTabs = null;
        target.mViewPager = null;
    }
}
