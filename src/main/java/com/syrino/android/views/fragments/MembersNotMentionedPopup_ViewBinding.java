/*
 * Fills the popup's top bar, title text and recycler view fields by view id, and fails if any is
 * missing or of the wrong type. It also attaches ButterKnife's debouncing click listeners, so the
 * left action button calls close and the right one calls postAnyway. It keeps both button
 * references so unbind can detach those listeners after nulling the fields.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class MembersNotMentionedPopup_ViewBinding implements Unbinder
{
  private MembersNotMentionedPopup target;

  /**
   * Kept so unbind can remove the listener from this button.
   */
  private View leftActionButton;

  private View rightActionButton;

  public MembersNotMentionedPopup_ViewBinding(MembersNotMentionedPopup target, View source)
  {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleText'", CustomTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MNRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.left_action_button, "method 'close'");
    leftActionButton = view;
    // The debouncing listener ignores taps that follow too closely, so one result is posted per
    // tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0)
      {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_action_button, "method 'postAnyway'");
    rightActionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0)
      {
        target.postAnyway();
      }
    });
  }

  @Override
  public void unbind()
  {
    MembersNotMentionedPopup target = this.target;
    // Calling unbind a second time throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mTitleText = null;
    target.mRecyclerView = null;

    // Detaching the listeners stops the buttons from calling into the popup after unbinding.
    leftActionButton.setOnClickListener(null);
    leftActionButton = null;
    rightActionButton.setOnClickListener(null);
    rightActionButton = null;
  }
}
