package com.syrino.android.views.fragments.onboarding.common;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.melissaradke.R;

/**
 * Binding for FeedLoadingFragment. Here the bare R refers to com.syrino.melissaradke.R, so
 * name, loading layout and network-name ids are fully qualified to com.syrino.android.R. Every
 * view is required, so a missing id fails when the view is bound.
 */
public class FeedLoadingFragment_ViewBinding implements Unbinder {
  private FeedLoadingFragment fragment;

  public FeedLoadingFragment_ViewBinding(FeedLoadingFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    fragment.mNameTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.name_textview, "field 'mNameTextView'", CustomTextView.class);
    fragment.mLoadingButtonLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.loading_button_layout, "field 'mLoadingButtonLayout'", RelativeLayout.class);
    fragment.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle_textview, "field 'mSubtitleTextView'", CustomTextView.class);
    fragment.mNewNetworkName = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.new_network_name, "field 'mNewNetworkName'", CustomTextView.class);
  }

  /**
   * Only one unbind is allowed; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    FeedLoadingFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mTitleTextView = null;
    fragment.mNameTextView = null;
    fragment.mLoadingButtonLayout = null;
    fragment.mSubtitleTextView = null;
    fragment.mNewNetworkName = null;
  }
}
