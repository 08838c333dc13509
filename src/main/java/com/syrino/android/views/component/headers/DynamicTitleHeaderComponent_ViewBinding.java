/*
 * Binds the header component's fields to views looked up by id under the given root view, and
 * clears those fields on unbind.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

/**
 * The constructor has to run before any of the component's bound fields are used.
 */
public class DynamicTitleHeaderComponent_ViewBinding implements Unbinder
{
    private DynamicTitleHeaderComponent target;

    @UiThread
    public DynamicTitleHeaderComponent_ViewBinding(DynamicTitleHeaderComponent target,
            View source)
    {
        // The target is stored so that unbind can find the same component later.
        this.target = target;

        // Each lookup is required. If an id is missing from the inflated layout, or the view has a
        // different class, ButterKnife throws straight away rather than leaving a null field.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", AsyncRoundedImageView.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'mPlayButton'", IconView.class);
        target.mBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'mBarLayout'", RelativeLayout.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CustomTextView.class);
        target.mExpandedTitleView = Utils.findRequiredViewAsType(source, R.id.expanded_title, "field 'mExpandedTitleView'", CustomTextView.class);
        target.mLeftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'mLeftButton'", IconView.class);
        target.mTag = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTag'", BadgeView.class);
        target.mRightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'mRightButton'", IconView.class);
        // The divider is bound as a plain View, so no type check is needed. The component only
        // changes its height and background.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mAvatarAndTagLayout = Utils.findRequiredViewAsType(source, R.id.avatar_and_tag_layout, "field 'mAvatarAndTagLayout'", LinearLayout.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AsyncCircularImageView.class);
        target.mExpandedContextView = Utils.findRequiredViewAsType(source, R.id.expanded_context, "field 'mExpandedContextView'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DynamicTitleHeaderComponent target = this.target;
        // A binding can be cleared only once. A second unbind throws, because the target reference
        // is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding stops holding the
        // component whatever happens next.
        this.target = null;

        target.mAppBarLayout = null;
        target.mCollapsingToolbarLayout = null;
        target.mBackgroundImage = null;
        target.mPlayButton = null;
        target.mBarLayout = null;
        target.mTitleView = null;
        target.mExpandedTitleView = null;
        target.mLeftButton = null;
        target.mTag = null;
        target.mRightButton = null;
        target.mDivider = null;
        target.mAvatarAndTagLayout = null;
        target.mAvatar = null;
        target.mExpandedContextView = null;
    }
}
