/*
 * Renders the current user's ambassador standing from a set of shared fields: user, community,
 * currentLevel, nextLevel, ambassadorColor and referralLink. onCreateView binds the views,
 * captures the cached user and starts an asynchronous user refresh. It then renders at once, so
 * the screen first shows cached data and re-renders when the refresh succeeds. Each render fires a
 * fresh referral-link request whose response only rewrites the link text. The "got it" handler
 * changes the user locally, re-renders, and then commits the change in the background.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.AmbassadorLevel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.AmbassadorProgramData;
import com.syrino.android.models.json.data.ReferralLinkData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Screen showing the current user's ambassador level, referral counts and referral link. Every
 * view is rebuilt by refreshAllViews from the user fields captured in onCreateView and again after
 * each user refresh.
 */
@PopupNavigation
public class AmbassadorFragment extends MBFragment
{
    /**
     * Root view inflated in onCreateView and returned to the framework; it is assigned nowhere
     * else.
     */
    private View mView;

    /**
     * Resolved once when the class loads; it is the title, header and button color only until
     * onCreateView reads the user's own color.
     */
    private static final int DEFAULT_COLOR = ViewHelper.getColor(R.color.color_12);

    private User user;
    private Community community;
    private String referralLink;
    /**
     * Used by updateHeader to load the medal image and by getTitleText for the welcome title.
     */
    private AmbassadorLevel currentLevel;
    /**
     * Null means the user holds the top level. updateHeader then hides the progress bar, and
     * updateReferredMembers shows the top-level message instead of a count.
     */
    private AmbassadorLevel nextLevel;
    private int ambassadorColor = DEFAULT_COLOR;

    /**
     * Tracks whether the rewards subtitle is shown. refreshAllViews does not reset it, so a
     * re-render leaves the expand state as it was.
     */
    private boolean rewardsExpanded = false;

    @BindView(R.id.top_bar_layout)
    SelfBalancingTitleLayout mTopBarLayout;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.header_layout)
    LinearLayout mHeaderLayout;

    @BindView(R.id.header_medal)
    AsyncImageView mMedalImage;

    @BindView(R.id.header_title)
    CustomTextView mHeaderTitle;

    @BindView(R.id.header_subtitle)
    CustomTextView mHeaderSubtitle;

    @BindView(R.id.header_progress)
    ProgressBar mHeaderProgress;

    @BindView(R.id.rewards_layout)
    LinearLayout mRewardsLayout;

    @BindView(R.id.rewards_collapsed_layout)
    LinearLayout mRewardsCollapsedLayout;

    @BindView(R.id.rewards_title)
    CustomTextView mRewardsTitle;

    @BindView(R.id.rewards_icon)
    ImageView mRewardsIcon;

    @BindView(R.id.rewards_subtitle)
    CustomTextView mRewardsSubtitle;

    @BindView(R.id.member_info_layout)
    ConstraintLayout mMemberInfoLayout;

    @BindView(R.id.referred_members_count_text_view)
    CustomTextView mReferredMembersCountTextView;

    @BindView(R.id.referred_members_text_view)
    CustomTextView mReferredMembersTextView;

    @BindView(R.id.members_to_next_level_count_text_view)
    CustomTextView mMembersToNextLevelCountTextView;

    @BindView(R.id.members_to_next_level_text_view)
    CustomTextView mMembersToNextLevelTextView;

    @BindView(R.id.ambassador_code_layout)
    LinearLayout mAmbassadorCodeLayout;

    @BindView(R.id.ambassador_code_title)
    CustomTextView mAmbassadorCodeTitle;

    @BindView(R.id.ambassador_code_subtitle)
    CustomTextView mAmbassadorCodeSubtitle;

    @BindView(R.id.ambassador_code_link)
    CustomTextView mAmbassadorCodeLink;

    @BindView(R.id.ambassador_code_link_copy_button)
    CustomTextView mAmbassadorCodeLinkCopyButton;

    @BindView(R.id.ambassador_code_link_layout)
    LinearLayout mAmbassadorCodeLinkLayout;

    @BindView(R.id.share_title)
    CustomTextView mShareTitle;

    @BindView(R.id.share_button)
    CustomTextView mShareButton;

    /**
     * Built in the constructor around titleModel, so it exists before any view does. updateTitle
     * reattaches it on every render.
     */
    private TitleComponent titleComponent;
    /**
     * One model instance is reconfigured on each render rather than replaced, so the title
     * component keeps the same model.
     */
    private final TitleModel titleModel = new TitleModel();

    public AmbassadorFragment()
    {
        titleComponent = new TitleComponent(titleModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The views must be bound before refreshAllViews runs, because every update method writes
        // to the bound fields.
        mView = inflater.inflate(R.layout.ambassador_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        community = Community.current();
        user = User.current();
        // The level, color and user are read here. The refresh callback below reads them again
        // before re-rendering.
        currentLevel = user.getCurrentAmbassadorLevel();
        nextLevel = user.getNextAmbassadorLevel();
        ambassadorColor = user.getAmbassadorColor();

        // The refresh is asynchronous. refreshAllViews below draws the cached data now, and
        // onUserRefreshed draws again if the fetch succeeds.
        User.current().refresh(this, this::onUserRefreshed, AmbassadorFragment::logUserFetchError);

        refreshAllViews();

        return mView;
    }

    /**
     * Re-reads only the user-derived fields. The community captured in onCreateView is kept as it
     * was.
     */
    private void onUserRefreshed() throws Exception
    {
        user = User.current();
        currentLevel = user.getCurrentAmbassadorLevel();
        nextLevel = user.getNextAmbassadorLevel();
        ambassadorColor = user.getAmbassadorColor();
        refreshAllViews();
    }

    /**
     * A failed refresh is only logged, and the screen keeps showing the cached render.
     */
    private static void logUserFetchError(CommandError commandError) throws Exception
    {
        Timber.d("Failed to fetch user. Error: %s", commandError.getMessage());
    }

    @Override
    public boolean canScrollUp()
    {
        // A direction of -1 asks whether content lies above the current position, and 1 asks
        // whether content lies below.
        return mScrollView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mScrollView.canScrollVertically(1);
    }

    /**
     * updateHeader first shows or hides the rewards block by ambassador status alone.
     * updateRewards then runs after it and makes the final choice, which also depends on the host
     * message.
     */
    private void refreshAllViews()
    {
        updateTitle();
        updateHeader();
        updateRewards();
        updateReferredMembers();
        updateReferralCode();
    }

    private void updateTitle()
    {
        // markDirty flags the reconfigured model so the component picks up the new title text and
        // color when it is attached.
        titleModel.configureFor(this)
                .setTitle(getTitleText())
                .setCustomStyle(ambassadorColor, false)
                .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void updateHeader()
    {
        ViewHelper.toggleViews(user.isAmbassador(), mRewardsLayout);
        mHeaderLayout.setBackgroundColor(ambassadorColor);

        if (user.isAmbassador())
        {
            mMedalImage.load(currentLevel.getMedalImageUrl(), R.color.transparent);
            // The bar shows only when three things hold: the user is an ambassador, no new level
            // is waiting to be acknowledged, and a next level exists. For example, with no pending
            // level but nextLevel null, the bar is hidden.
            ViewHelper.toggleViews(!user.hasReachedNewAmbassadorLevel() && nextLevel != null, mHeaderProgress);
            ViewHelper.toggleViews(user.hasReachedNewAmbassadorLevel(), mHeaderSubtitle);

            // While a new level waits for acknowledgement, the title shows the congratulations
            // message and the subtitle turns into a tappable "got it" control.
            if (user.hasReachedNewAmbassadorLevel())
            {
                mHeaderTitle.setTextAppearance(R.style.TextStyle2_WhiteAlpha80_Regular_Center);
                mHeaderTitle.setAllCaps(false);
                mHeaderTitle.setText(user.getAmbassadorCongratsMessage());
                mHeaderSubtitle.setTextAppearance(R.style.TextStyle3_White_Bold_Center_AllCaps);
                mHeaderSubtitle.setText(StringUtil.getString(R.string.got_it));
                mHeaderSubtitle.setOnClickListener(this::onGotItClicked);
            }
            else
            {
                // The text appearance is set again on every render, because an earlier render may
                // have left the congratulations or non-member style in place.
                mHeaderTitle.setTextAppearance(R.style.TextStyle2_White_Bold_Center_AllCaps);
                mHeaderTitle.setText(currentLevel.getName().toUpperCase());
                mHeaderProgress.setProgress(user.getNextAmbassadorLevelProgress());
            }
        }
        else
        {
            // For a non-ambassador the progress bar is removed and the subtitle is forced visible,
            // so it can carry the program description from the community data.
            ViewHelper.removeViews(mHeaderProgress);
            ViewHelper.showViews(mHeaderSubtitle);

            AmbassadorProgramData ambassadorProgram = community.getData().ambassadorProgram;
            mMedalImage.load(Community.current().getAmbassadorImageUrl(), R.color.transparent);
            mHeaderTitle.setTextAppearance(R.style.TextStyle2_White_Bold_Center);
            mHeaderTitle.setAllCaps(false);
            mHeaderTitle.setText(ambassadorProgram.title);
            mHeaderSubtitle.setTextAppearance(R.style.TextStyle3_White_Alpha60_Medium_Center);
            mHeaderSubtitle.setText(ambassadorProgram.description);
        }
    }

    private void onGotItClicked(View view)
    {
        Timber.d("Got It button clicked");
        // The local flag is cleared before re-rendering, so the header switches to the normal
        // level view at once. The commit afterwards is asynchronous, and a failure there shows an
        // error dialog without restoring the flag.
        user.confirmNewAmbassadorLevelReached();
        refreshAllViews();
        User.current().commitChanges(FragmentNavigator.getCurrentFragment(),
                AmbassadorFragment::logCommitSuccess, AmbassadorFragment::onCommitError);
    }

    private static void logCommitSuccess() throws Exception
    {
        Timber.d("Successfully committed Ambassador changes");
    }

    private static void onCommitError(CommandError commandError) throws Exception
    {
        Timber.e("Failed to commit Ambassador changes: %s", commandError.getMessage());
        DialogHelper.showErrorDialog(commandError);
    }

    private void updateRewards()
    {
        // The rewards block needs both conditions: a non-blank host message and ambassador status.
        // An ambassador with an empty or whitespace-only message does not see it.
        if (StringUtils.isNotBlank(user.getAmbassadorHostMessage()) && user.isAmbassador())
        {
            ViewHelper.showViews(mRewardsLayout);
            mRewardsSubtitle.setText(user.getAmbassadorHostMessage());
            // The listener is set again on each render. Setting it replaces the previous one, so
            // handlers do not pile up.
            mRewardsCollapsedLayout.setOnClickListener(this::toggleRewardsExpanded);
        }
        else
            ViewHelper.removeViews(mRewardsLayout);
    }

    /**
     * Flips rewardsExpanded and shows or removes the subtitle to match. The arrow icon points up
     * when the block is expanded and down when it is collapsed.
     */
    private void toggleRewardsExpanded(View view)
    {
        if (rewardsExpanded)
        {
            rewardsExpanded = false;
            ViewHelper.removeViews(mRewardsSubtitle);
            mRewardsIcon.setImageResource(R.drawable.arrow_tip_down_16);
        }
        else
        {
            rewardsExpanded = true;
            ViewHelper.showViews(mRewardsSubtitle);
            mRewardsIcon.setImageResource(R.drawable.arrow_tip_up_16);
        }
    }

    private void updateReferredMembers()
    {
        mReferredMembersCountTextView.setTextColor(ambassadorColor);
        // The same referral count drives both the shortened number and the choice of plural form
        // for the label beside it.
        mReferredMembersCountTextView.setText(StringUtil.minifyNumber(user.getReferralCount()));
        mReferredMembersCountTextView.setOnClickListener(this::showReferredMembers);
        mReferredMembersTextView.setText(StringUtil.getPluralTemplate(R.plurals.member_joined_title, user.getReferralCount()));

        // With a next level, the box shows how many members are still needed and names that level.
        // Without one, it shows a party emoji and the top-level text.
        if (nextLevel != null)
        {
            mMembersToNextLevelCountTextView.setTextAppearance(R.style.AmbassadorMemberCount);
            // The color is applied after the text appearance, so the ambassador color wins over
            // any color the style sets.
            mMembersToNextLevelCountTextView.setTextColor(ambassadorColor);
            mMembersToNextLevelCountTextView.setText(StringUtil.minifyNumber(user.getNextAmbassadorLevelUnlockCount()));
            mMembersToNextLevelTextView.setText(StringUtil.getStringTemplate(R.string.ambassador_next_level_template, nextLevel.getName()));
        }
        else
        {
            mMembersToNextLevelCountTextView.setTextAppearance(R.style.AmbassadorTopLevelEmojiStyle);
            mMembersToNextLevelCountTextView.setText(StringUtil.getStringTemplate(R.string.emoji_party_popper));
            mMembersToNextLevelTextView.setText(StringUtil.getString(R.string.ambassador_top_level));
        }
    }

    private void showReferredMembers(View view)
    {
        // Opens the member list for the current user's id, titled with the members-you-referred
        // string.
        FragmentNavigator.showFragment(GeneralMembersListFragment
                .forAssociation(user.getId(), StringUtil.getString(R.string.members_you_referred), 3));
    }

    private void updateReferralCode()
    {
        // The link shown first comes from the cached user. The request below replaces it when its
        // response arrives, and one request is sent on every render.
        referralLink = user.getReferralLink();
        NetworkPresenter.getReferralLink(this, Community.current().getId(), this::onReferralLinkLoaded, AmbassadorFragment::logReferralLinkError);

        mAmbassadorCodeTitle.setText(StringUtil.getStringTemplate(R.string.ambassador_code_title_template, user.getFirstName()));
        // The link row gets a white background, while the copy and share buttons are tinted with
        // the ambassador color so they follow the level.
        ColorPainter.paint(mAmbassadorCodeLinkLayout.getBackground(), R.color.white);
        mAmbassadorCodeSubtitle.setText(StringUtil.getStringTemplate(R.string.ambassador_share_prompt_template));
        mAmbassadorCodeLink.setText(referralLink);
        ColorPainter.paintColor(mAmbassadorCodeLinkCopyButton.getBackground(), ambassadorColor);
        ColorPainter.paintColor(mShareButton.getBackground(), ambassadorColor);
    }

    private void onReferralLinkLoaded(ReferralLinkData data) throws Exception
    {
        // Also updates the field, so copy and share use the fetched link from then on.
        referralLink = data.referralLink;
        mAmbassadorCodeLink.setText(referralLink);
    }

    private static void logReferralLinkError(CommandError commandError) throws Exception
    {
        Timber.w(commandError);
    }

    private String getTitleText()
    {
        // A non-ambassador gets an empty title. A pending new level gets a welcome title naming
        // the current level. Any other ambassador gets the rank title.
        if (!user.isAmbassador())
            return "";
        else if (user.hasReachedNewAmbassadorLevel())
            return StringUtil.getStringTemplate(R.string.ambassador_welcome_template, currentLevel.getName());
        else
            return StringUtil.getString(R.string.ambassador_rank);
    }

    @OnClick(R.id.ambassador_code_link_copy_button)
    protected void copyToClipboard()
    {
        // Copies whatever referralLink holds at tap time: the cached value, or the fetched one
        // once the request has returned.
        AppUtil.setClipboardText(referralLink);
    }

    @OnClick(R.id.share_button)
    protected void invite()
    {
        // Hands the same referralLink to the share helper, so copy and share always use the same
        // link.
        ExternalServiceHelper.share(this, referralLink);
    }
}
