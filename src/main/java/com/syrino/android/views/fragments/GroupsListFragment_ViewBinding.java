/*
 * ButterKnife binder for GroupsListFragment. The constructor looks up the recycler view,
 * empty-state text and refresh layout by id and type and stores them in the fragment's fields;
 * unbind sets those fields back to null.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SwipeRefreshWithOverscroll;

public class GroupsListFragment_ViewBinding implements Unbinder {
  private GroupsListFragment target;

  public GroupsListFragment_ViewBinding(GroupsListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MNRecyclerView.class);
    target.mEmptyListText = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyListText'", CustomTextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshWithOverscroll.class);
  }

  @Override
  public void unbind() {
    GroupsListFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyListText = null;
    target.mRefreshLayout = null;
  }
}
