/*
 * Renders one member of a members list and lets the user follow, unfollow or greet them. The
 * model's member and space drive onPopulateView, which fills a nested AttributionComponent, shows
 * or hides the detail and buttons by the model's expanded flag, and picks which optional parts
 * appear. Follow and unfollow go through NetworkPresenter. A followInProgress flag is set on the
 * click and cleared by either the success or the failure callback, so a second tap cannot start
 * another request. The more button only hands this row to the expanded listener, and the hello
 * button opens a pair conversation with the member.
 */
package com.syrino.android.views.component.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syrino.android.R;
import com.syrino.android.models.component.content.MemberListModel;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.data.Person;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.content.shared.AttributionComponent;
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.ProgressCircleView;
import com.syrino.android.views.utils.ViewHelper;

import butterknife.BindView;
import timber.log.Timber;

/**
 * A member row of a members list: the member's attribution, and once expanded their bio,
 * location, course progress and buttons to follow them or say hi. The more button expands or
 * collapses the row; the list decides which single row stays expanded through the expanded
 * listener.
 */
public class MemberListComponent extends BaseComponent<MemberListComponent, MemberListModel>
{
    @BindView(R.id.member_attribution) LinearLayout     mMemberAttributionLayout;
    @BindView(R.id.detail_layout)      LinearLayout     mDetailLayout;
    @BindView(R.id.buttons_layout)     LinearLayout     mButtonsLayout;
    @BindView(R.id.follow_button)      CustomButton     mFollowButton;
    @BindView(R.id.hello_button)       CustomButton     mHelloButton;
    @BindView(R.id.bio_textview)       CustomTextView   mBioTextView;
    @BindView(R.id.course_progress)    ProgressCircleView mCourseProgressBar;
    @BindView(R.id.progress_textview)  CustomTextView   mProgressTextView;
    @BindView(R.id.location_imageview) ImageView        mLocationImageView;
    @BindView(R.id.location_textview)  CustomTextView   mLocationTextView;
    @BindView(R.id.more_button)        CustomTextView   mMoreButton;
    @BindView(R.id.progress_bar)       ProgressBar      mProgressBar;
    @BindView(R.id.content_layout)     LinearLayout     mContentLayout;

    /**
     * Created once with its own model; onInitializeLayout attaches it inside the attribution
     * layout, and every populate refills that model from the current member.
     */
    private final AttributionComponent attributionComponent = new AttributionComponent(new AttributionModel());
    private MNConsumer<MemberListComponent> expandedListener;
    /**
     * True from a follow or unfollow tap until that request's success or failure callback runs;
     * while it is true, further follow taps are ignored.
     */
    private boolean followInProgress = false;

    public MemberListComponent(MemberListModel model)
    {
        super(model);
    }

    /**
     * Called when the more button asks to expand or collapse this row.
     */
    public MemberListComponent setOnExpandedListener(MNConsumer<MemberListComponent> listener)
    {
        this.expandedListener = listener;
        return this;
    }

    /**
     * Gives outside code the row's spinner, the same view that onShowSpinner shows and hides.
     */
    public ProgressBar getProgressBar()
    {
        return mProgressBar;
    }

    public LinearLayout getContentLayout()
    {
        return mContentLayout;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_member_list_item;
    }

    @Override
    protected void onInitializeLayout(View rootView)
    {
        // The nested component is attached here once; after that it changes only through its
        // model.
        attributionComponent.attachRootView(mMemberAttributionLayout, getInflater());
        attributionComponent.getModel().setStyle(AttributionModel.Style.MEMBER_LIST);

        ViewHelper.setOnClickToViews(this::onMoreClicked, mMoreButton);
        ViewHelper.setOnClickToViews(this::onFollowClicked, mFollowButton);
        ViewHelper.setOnClickToViews(this::onHelloClicked, mHelloButton);
    }

    @Override
    protected void onRenderLayout()
    {
        mCourseProgressBar.setProgressColor(getThemeContext().getButtonColor());
    }

    @Override
    protected void onPopulateView()
    {
        MemberListModel model = getModel();
        MemberData member = model.getMember();
        SpaceInfo space = model.getSpaceInfo();

        // The attribution model is refilled from the member and space, takes this row's theme and
        // is marked dirty so the nested component shows the new values.
        attributionComponent.getModel()
                            .updateFromMember(member, space)
                            .setThemeContext(getThemeContext())
                            .markDirty();

        boolean expanded = model.isExpanded();
        ViewHelper.toggleViews(expanded, mDetailLayout, mButtonsLayout);
        // An expanded row stays so until another row is expanded, so only a collapsed row offers
        // the button.
        ViewHelper.toggleViews(!expanded, mMoreButton);
        mMoreButton.setText(StringUtil.getString(R.string.see_more));

        // Bio
        ViewHelper.toggleViews(!member.miniBio.isEmpty(), mBioTextView);
        // The text is set even when the bio is empty and hidden, so a reused row never keeps the
        // previous member's bio.
        mBioTextView.setText(member.miniBio);

        // Location
        boolean hasLocation = !member.location.isEmpty();
        // Icon and text are shown or hidden together, and both depend only on whether the location
        // string is empty.
        ViewHelper.toggleViews(hasLocation, mLocationImageView, mLocationTextView);
        mLocationTextView.setText(member.location);

        // Course progress, only inside a course
        boolean showProgress = space.isCourse() && member.courseProgress >= 0;
        // A negative courseProgress hides the ring and the label even inside a course, while 0
        // still shows them. For 40, the ring gets 40 and the label gets the percent template
        // filled with 40.
        ViewHelper.toggleViews(showProgress, mCourseProgressBar, mProgressTextView);
        if (showProgress)
        {
            mCourseProgressBar.setProgress(member.courseProgress);
            mProgressTextView.setText(StringUtil.getStringTemplate(R.string.symbol_percent_template, member.courseProgress));
        }

        // Nobody follows or greets themselves.
        boolean isSelf = User.hasCurrent() && User.current().getId() == member.id;
        // Without a current user isSelf is false, so both buttons show; hasCurrent short-circuits
        // before current() is called.
        ViewHelper.toggleViews(!isSelf, mFollowButton, mHelloButton);
        // The follow label comes from the current user's followed members, not from the member
        // data.
        refreshFollowButton(member);
        mHelloButton.setText(StringUtil.getString(R.string.say_hi));
    }

    @Override
    protected void onShowSpinner(Boolean busy)
    {
        // A null busy value counts as not busy and hides the spinner.
        ViewHelper.toggleViews(busy != null && busy, mProgressBar);
    }

    private void refreshFollowButton(MemberData member)
    {
        // With no current user the label falls back to follow.
        boolean following = User.hasCurrent() && User.current().hasFollowedMember(member);
        mFollowButton.setText(StringUtil.getString(following ? R.string.following : R.string.follow));
    }

    private void onMoreClicked(View view)
    {
        // The row does not change itself: the list marks it expanded or not and binds it again.
        MNCallback.safeInvoke(expandedListener, this);
    }

    private void onFollowClicked(View view)
    {
        // Drops the tap while a request is pending or when there is no current user. The flag is
        // set only after both checks pass, so a dropped tap leaves it unchanged.
        if (followInProgress || !User.hasCurrent()) return;
        followInProgress = true;

        MemberData member = getModel().getMember();
        // The state read at tap time decides the direction: a followed member is unfollowed, and
        // any other member is followed.
        boolean following = User.current().hasFollowedMember(member);

        if (following)
        {
            // Both requests share the same callbacks, so the flag is cleared however the call
            // ends.
            NetworkPresenter.unFollowUser(this, member.id, () -> onFollowChanged(member), this::onFollowFailed);
        }
        else
        {
            NetworkPresenter.followUser(this, member.id, () -> onFollowChanged(member), this::onFollowFailed);
        }
    }

    private void onFollowChanged(MemberData member)
    {
        followInProgress = false;
        // The flag is cleared even without a root view, but the label is updated only while one
        // exists. refreshFollowButton reads the current user again, so it shows the state after
        // the request.
        if (hasRootView()) refreshFollowButton(member);
    }

    private void onFollowFailed(com.syrino.android.presenters.network.CommandError error)
    {
        // Clearing the flag lets the user tap again; the label is not refreshed, and the error is
        // only logged.
        followInProgress = false;
        Timber.w("Could not change follow of member: %s", error.getMessage());
    }

    private void onHelloClicked(View view)
    {
        // Builds a Person from the model's member and hands it to the pair conversation screen.
        PairConversationDetailFragment.Companion.launchForMember(Person.create(getModel().getMember()));
    }
}
