/*
 * ButterKnife view binding for NetworkCategoryFragment: the constructor looks up the fragment's
 * five bound views in the inflated layout and assigns them to its fields. unbind clears those
 * fields and drops its reference to the fragment, so calling it a second time throws.
 */
package com.syrino.android.views.fragments.onboarding.network;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.melissaradke.R;

public class NetworkCategoryFragment_ViewBinding implements Unbinder {
  private NetworkCategoryFragment target;

  public NetworkCategoryFragment_ViewBinding(NetworkCategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field text is used in that error message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle_textview, "field 'mSubtitleTextView'", CustomTextView.class);
    // The separator is stored as a plain View, so only its presence is checked.
    target.mSeparator = Utils.findRequiredView(source, com.syrino.android.R.id.separator, "field 'mSeparator'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.recyclerView, "field 'mRecyclerView'", MNRecyclerView.class);
    target.mNavBar = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
  }

  @Override
  public void unbind() {
    NetworkCategoryFragment target = this.target;
    // The cleared target marks the binding as used, which is why a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mSeparator = null;
    target.mRecyclerView = null;
    target.mNavBar = null;
  }
}
