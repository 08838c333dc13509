/*
 * Binds SplashFragment's view fields from whichever splash layout was inflated and clears them on
 * unbind. The background image, loading layout and build info must exist in the layout, or
 * construction fails. The brand area, brand tag and progress bar are looked up as optional and
 * stay null when the chosen layout lacks them, so SplashFragment's use of them has to allow for
 * null.
 */
package com.syrino.android.views.fragments.bootstrap;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    target.mSplashImageView = Utils.findRequiredViewAsType(source, R.id.splash_background, "field 'mSplashImageView'", ImageView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", RelativeLayout.class);
    target.mBuildInfo = Utils.findRequiredViewAsType(source, R.id.build_info, "field 'mBuildInfo'", CustomTextView.class);
    target.mBrandArea = Utils.findOptionalViewAsType(source, R.id.brand_area, "field 'mBrandArea'", ImageView.class);
    target.mBrandTag = Utils.findOptionalViewAsType(source, R.id.brand_tag, "field 'mBrandTag'", ImageView.class);
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.splash_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashFragment target = this.target;
    // A binding can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashImageView = null;
    target.mLoadingLayout = null;
    target.mBuildInfo = null;
    target.mBrandArea = null;
    target.mBrandTag = null;
    target.mProgressBar = null;
  }
}
