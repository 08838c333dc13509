/*
 * Looks up the fragment's four view fields by id in the inflated layout and assigns them, then
 * clears them again on unbind.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class TopicsFollowFragment_ViewBinding implements Unbinder
{
  private TopicsFollowFragment fragment;

  /**
   * Each lookup is required and type-checked, so a missing id or a view of another class fails
   * here rather than leaving a null field.
   */
  public TopicsFollowFragment_ViewBinding(
      TopicsFollowFragment fragment,
      View source)
  {
    this.fragment = fragment;

    fragment.mTopBarLayout = Utils.findRequiredViewAsType(source,
        R.id.top_bar_layout, "field 'mTopBarLayout'",
        SelfBalancingTitleLayout.class);
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source,
        R.id.topics_listview, "field 'mRecyclerView'", MNRecyclerView.class);
    fragment.mEmptyTextView = Utils.findRequiredViewAsType(source,
        R.id.empty_text_view, "field 'mEmptyTextView'", CustomTextView.class);
    fragment.mRefreshLayout = Utils.findRequiredViewAsType(source,
        R.id.pull_refresh_layout, "field 'mRefreshLayout'",
        SwipeRefreshLayout.class);
  }

  @Override
  public void unbind()
  {
    TopicsFollowFragment fragment = this.fragment;
    // A second unbind throws, because the first call drops the fragment reference.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Nulling the fields releases the views, so the fragment no longer holds them after its view
    // is gone.
    fragment.mTopBarLayout = null;
    fragment.mRecyclerView = null;
    fragment.mEmptyTextView = null;
    fragment.mRefreshLayout = null;
  }
}
