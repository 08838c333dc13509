/*
 * Binds BaseOnboardingFragment's seven view fields from a root view by resource id, and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, which fails when
 * a view is missing or has the wrong type, so the layout must contain all seven. unbind nulls each
 * field and drops the target reference. A second call throws IllegalStateException because the
 * target is already null.
 */
package com.syrino.android.views.fragments.onboarding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class BaseOnboardingFragment_ViewBinding implements Unbinder
{
    /**
     * Holds the fragment until unbind; null marks the bindings as already cleared.
     */
    private BaseOnboardingFragment target;

    public BaseOnboardingFragment_ViewBinding(BaseOnboardingFragment target, View source)
    {
        this.target = target;

        target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.onboarding_scroll_container, "field 'mScrollContainer'", ScrollView.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        target.mNetworkAvatar = Utils.findRequiredViewAsType(source, R.id.network_avatar, "field 'mNetworkAvatar'", AsyncCircularImageView.class);
        target.mTitleButton = Utils.findRequiredViewAsType(source, R.id.title_button, "field 'mTitleButton'", CustomTextView.class);
        target.mTitleSpinner = Utils.findRequiredViewAsType(source, R.id.title_spinner, "field 'mTitleSpinner'", SpinnerView.class);
        target.mFooterNavBar = Utils.findRequiredViewAsType(source, R.id.footer_navbar, "field 'mFooterNavBar'", BottomBarView.class);
        target.mBodyContainer = Utils.findRequiredViewAsType(source, R.id.body_container, "field 'mBodyContainer'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        BaseOnboardingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later unbind hits the null check at
        // once.
        this.target = null;

        target.mScrollContainer = null;
        target.mTitleLayout = null;
        target.mNetworkAvatar = null;
        target.mTitleButton = null;
        target.mTitleSpinner = null;
        target.mFooterNavBar = null;
        target.mBodyContainer = null;
    }
}
