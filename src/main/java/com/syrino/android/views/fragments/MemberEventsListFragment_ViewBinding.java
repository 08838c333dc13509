/*
 * Fills the fragment's top bar, recycler view and empty-text fields from the inflated root by view
 * id, and fails if any view is missing or has the wrong type. unbind nulls those fields so the
 * fragment stops holding the views.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class MemberEventsListFragment_ViewBinding implements Unbinder
{
  private MemberEventsListFragment fragment;

  public MemberEventsListFragment_ViewBinding(MemberEventsListFragment fragment, View source)
  {
    this.fragment = fragment;

    fragment.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MNRecyclerView.class);
    fragment.mEmptyListText = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyListText'", CustomTextView.class);
  }

  @Override
  public void unbind()
  {
    MemberEventsListFragment fragment = this.fragment;
    // A second unbind call throws, because the fragment reference was cleared by the first.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mTopBarLayout = null;
    fragment.mRecyclerView = null;
    fragment.mEmptyListText = null;
  }
}
