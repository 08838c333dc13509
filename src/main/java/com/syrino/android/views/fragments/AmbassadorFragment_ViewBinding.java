/*
 * Connects an AmbassadorFragment to its inflated layout and later disconnects it. The constructor
 * looks up each view by id under the given root and assigns it to the matching fragment field. It
 * also attaches click listeners that call the fragment's copyToClipboard and invite methods.
 * unbind reverses all of this exactly once: it nulls every field and removes both listeners.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class AmbassadorFragment_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind. unbind uses it as the guard against being called
     * twice.
     */
    private AmbassadorFragment target;

    /**
     * Both button views are kept separately, so unbind can detach their listeners after the
     * fragment's fields have been nulled.
     */
    private View copyButtonView;
    private View shareButtonView;

    /**
     * Each required lookup throws if its id is missing under source or the view found has a
     * different type. The layout must therefore contain every bound view.
     */
    public AmbassadorFragment_ViewBinding(final AmbassadorFragment target, View source)
    {
        this.target = target;

        // Reused for the two buttons, because each needs both a typed field assignment and a click
        // listener on the same view.
        View view;
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
        target.mMedalImage = Utils.findRequiredViewAsType(source, R.id.header_medal, "field 'mMedalImage'", AsyncImageView.class);
        target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", CustomTextView.class);
        target.mHeaderSubtitle = Utils.findRequiredViewAsType(source, R.id.header_subtitle, "field 'mHeaderSubtitle'", CustomTextView.class);
        target.mHeaderProgress = Utils.findRequiredViewAsType(source, R.id.header_progress, "field 'mHeaderProgress'", ProgressBar.class);
        target.mRewardsLayout = Utils.findRequiredViewAsType(source, R.id.rewards_layout, "field 'mRewardsLayout'", LinearLayout.class);
        target.mRewardsCollapsedLayout = Utils.findRequiredViewAsType(source, R.id.rewards_collapsed_layout, "field 'mRewardsCollapsedLayout'", LinearLayout.class);
        target.mRewardsTitle = Utils.findRequiredViewAsType(source, R.id.rewards_title, "field 'mRewardsTitle'", CustomTextView.class);
        target.mRewardsIcon = Utils.findRequiredViewAsType(source, R.id.rewards_icon, "field 'mRewardsIcon'", ImageView.class);
        target.mRewardsSubtitle = Utils.findRequiredViewAsType(source, R.id.rewards_subtitle, "field 'mRewardsSubtitle'", CustomTextView.class);
        target.mMemberInfoLayout = Utils.findRequiredViewAsType(source, R.id.member_info_layout, "field 'mMemberInfoLayout'", ConstraintLayout.class);
        target.mReferredMembersCountTextView = Utils.findRequiredViewAsType(source, R.id.referred_members_count_text_view, "field 'mReferredMembersCountTextView'", CustomTextView.class);
        target.mReferredMembersTextView = Utils.findRequiredViewAsType(source, R.id.referred_members_text_view, "field 'mReferredMembersTextView'", CustomTextView.class);
        target.mMembersToNextLevelCountTextView = Utils.findRequiredViewAsType(source, R.id.members_to_next_level_count_text_view, "field 'mMembersToNextLevelCountTextView'", CustomTextView.class);
        target.mMembersToNextLevelTextView = Utils.findRequiredViewAsType(source, R.id.members_to_next_level_text_view, "field 'mMembersToNextLevelTextView'", CustomTextView.class);
        target.mAmbassadorCodeLayout = Utils.findRequiredViewAsType(source, R.id.ambassador_code_layout, "field 'mAmbassadorCodeLayout'", LinearLayout.class);
        target.mAmbassadorCodeTitle = Utils.findRequiredViewAsType(source, R.id.ambassador_code_title, "field 'mAmbassadorCodeTitle'", CustomTextView.class);
        target.mAmbassadorCodeSubtitle = Utils.findRequiredViewAsType(source, R.id.ambassador_code_subtitle, "field 'mAmbassadorCodeSubtitle'", CustomTextView.class);
        target.mAmbassadorCodeLink = Utils.findRequiredViewAsType(source, R.id.ambassador_code_link, "field 'mAmbassadorCodeLink'", CustomTextView.class);
        // The lookup and the cast are split here because the untyped view is also needed for its
        // listener. The message string names both the field and the method, so a failed lookup
        // points to both.
        view = Utils.findRequiredView(source, R.id.ambassador_code_link_copy_button, "field 'mAmbassadorCodeLinkCopyButton' and method 'copyToClipboard'");
        target.mAmbassadorCodeLinkCopyButton = Utils.castView(view, R.id.ambassador_code_link_copy_button, "field 'mAmbassadorCodeLinkCopyButton'", CustomTextView.class);
        copyButtonView = view;
        // The debouncing listener drops quick repeat taps, so one burst of taps copies the link
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.copyToClipboard();
            }
        });
        target.mAmbassadorCodeLinkLayout = Utils.findRequiredViewAsType(source, R.id.ambassador_code_link_layout, "field 'mAmbassadorCodeLinkLayout'", LinearLayout.class);
        target.mShareTitle = Utils.findRequiredViewAsType(source, R.id.share_title, "field 'mShareTitle'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.share_button, "field 'mShareButton' and method 'invite'");
        target.mShareButton = Utils.castView(view, R.id.share_button, "field 'mShareButton'", CustomTextView.class);
        shareButtonView = view;
        // The share button follows the same pattern as the copy button: its field is assigned, and
        // it gets a debounced listener that calls invite.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.invite();
            }
        });
    }

    @Override
    public void unbind()
    {
        AmbassadorFragment target = this.target;
        // Calling unbind a second time fails loudly instead of silently nulling fields that are
        // already null.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields are nulled, so any later call to unbind hits
        // the guard above.
        this.target = null;

        // From this point every bound view field in the fragment is null.
        target.mTopBarLayout = null;
        target.mScrollView = null;
        target.mHeaderLayout = null;
        target.mMedalImage = null;
        target.mHeaderTitle = null;
        target.mHeaderSubtitle = null;
        target.mHeaderProgress = null;
        target.mRewardsLayout = null;
        target.mRewardsCollapsedLayout = null;
        target.mRewardsTitle = null;
        target.mRewardsIcon = null;
        target.mRewardsSubtitle = null;
        target.mMemberInfoLayout = null;
        target.mReferredMembersCountTextView = null;
        target.mReferredMembersTextView = null;
        target.mMembersToNextLevelCountTextView = null;
        target.mMembersToNextLevelTextView = null;
        target.mAmbassadorCodeLayout = null;
        target.mAmbassadorCodeTitle = null;
        target.mAmbassadorCodeSubtitle = null;
        target.mAmbassadorCodeLink = null;
        target.mAmbassadorCodeLinkCopyButton = null;
        target.mAmbassadorCodeLinkLayout = null;
        target.mShareTitle = null;
        target.mShareButton = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer keep it reachable.
        copyButtonView.setOnClickListener(null);
        copyButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
    }
}
