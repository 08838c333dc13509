/*
 * Shows a member's avatar, name, segment, optional bio and optional follow and hello buttons from
 * a MemberAttributionCardModel, colored by the current community's theme or by the space theme
 * context. A follow tap first flips the model's following flag and re-renders so the button
 * changes at once, then sends a follow or unfollow request. Whether the request succeeds or fails,
 * its callback reads the follow status back from User.current() and renders again, so the button
 * ends up matching the user's record. followInProgress ignores further follow taps until that
 * callback has run. A hello tap opens a pair conversation with the member.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MemberAttributionCardComponent
        extends BaseComponent<MemberAttributionCardComponent, MemberAttributionCardModel>
{
  @BindView(R.id.avatar_placeholder) AsyncCircularImageView mAvatarPlaceholder;
  @BindView(R.id.avatar_image) AsyncCircularImageView mAvatarImage;
  @BindView(R.id.name_text) CustomTextView mNameTextView;
  @BindView(R.id.segment_text) CustomTextView mSegmentTextView;
  @BindView(R.id.bio_text) CustomTextView mBioTextView;
  @BindView(R.id.action_layout) LinearLayout mActionLayout;
  @BindView(R.id.follow_button) CustomButton mFollowButton;
  @BindView(R.id.hello_button) CustomButton mHelloButton;

  private MemberAttributionCardModel model;
  /**
   * Set by toggleFollow and cleared only in refreshFollowState, which all four request callbacks
   * call.
   */
  private boolean followInProgress;
  private int mStyle;

  public MemberAttributionCardComponent(MemberAttributionCardModel model)
  {
    super(model);
    this.model = model;
    this.mStyle = Style.COLOR_COMMUNITY;
  }

  /**
   * With SOURCE retention any int can be stored; a value other than 1 or 2 makes onRenderLayout
   * skip applyTheme entirely.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Style
  {
    int COLOR_COMMUNITY = 1;
    int COLOR_SPACE = 2;
  }

  public MemberAttributionCardComponent setStyle(@MemberAttributionCardComponent.Style int style)
  {
    mStyle = style;
    return this;
  }

  private void onFollowClicked(View view)
  {
    toggleFollow();
  }

  @Override
  protected void onInitializeLayout(View view)
  {
    // Each listener ignores the clicked view and goes straight to the follow or hello action.
    ViewHelper.setOnClickToViews(view1 -> onFollowClicked(view1), mFollowButton);
    ViewHelper.setOnClickToViews(view1 -> onHelloClicked(view1), mHelloButton);
  }

  private void onHelloClicked(View view)
  {
    launchHelloConversation();
  }

  @Override
  protected void onRenderLayout()
  {
    switch (mStyle)
    {
      case Style.COLOR_COMMUNITY:
        applyTheme(Community.current().getTheme());
        break;
      case Style.COLOR_SPACE:
        applyTheme(getThemeContext());
        break;
    }
  }

  @Override
  protected void onPopulateView()
  {
    // Without an avatar URL the image view is not loaded, so it keeps whatever it showed before.
    if (model.hasAvatarUrl())
    {
        mAvatarImage.load(model.getAvatarUrl());
    }
    mNameTextView.setText(model.getName());
    mSegmentTextView.setText(model.getSegment());
    ViewHelper.toggleViews(model.hasBio(), mBioTextView);
    mBioTextView.setText(model.getBio());
    ViewHelper.toggleViews(model.hasActions(), mActionLayout);

    // The follow label is set here as well as in applyTheme; both read model.isFollowing, so they
    // agree.
    if (model.hasActions())
    {
      if (model.isFollowing())
      {
        mFollowButton.setText(StringUtil.getString(R.string.following));
      }
      else
      {
        mFollowButton.setText(StringUtil.getString(R.string.follow));
      }
    }
  }

  private void toggleFollow()
  {
    if (followInProgress)
    {
      return;
    }
    // Set before any work so a second tap while a request is pending returns at the check above.
    followInProgress = true;

    // Optimistic update: the model gets the opposite of the user's current status and the card
    // re-renders before the request goes out.
    model.setFollowing(!User.current().hasFollowedMember(model.getMemberObject()));
    renderAndPopulate();

    MemberData member = model.getMemberObject();
    // The request type is chosen from User.current(), not from the model just changed. For
    // example, if the user already follows the member, the model becomes false, the button reads
    // "follow" and an unfollow request is sent.
    if (User.current()
            .hasFollowedMember(member))
    {
      NetworkPresenter.unFollowUser(FragmentNavigator.getCurrentFragment(), member.id,
              () -> onUnfollowSucceeded(),
              (err) -> onUnfollowFailed(err));
    }
    else
    {
      NetworkPresenter.followUser(FragmentNavigator.getCurrentFragment(), member.id,
              () -> onFollowSucceeded(),
              (err) -> onFollowFailed(err));
    }
  }

  /**
   * Success and failure are handled the same way: the error is not examined and the status is
   * simply read back.
   */
  private void onUnfollowSucceeded() throws Exception
  {
    refreshFollowState();
  }

  private void onUnfollowFailed(CommandError err) throws Exception
  {
    refreshFollowState();
  }

  private void onFollowSucceeded() throws Exception
  {
    refreshFollowState();
  }

  private void onFollowFailed(CommandError err) throws Exception
  {
    refreshFollowState();
  }

  /**
   * The final state comes from User.current() after the request, so an optimistic change that did
   * not take effect is undone here.
   */
  private void refreshFollowState()
  {
    model.setFollowing(User.current().hasFollowedMember(model.getMemberObject()));
    renderAndPopulate();
    // Cleared only after the re-render, so a new follow tap cannot start while the card still
    // shows the pending state.
    followInProgress = false;
  }

  private void launchHelloConversation()
  {
    PairConversationDetailFragment.launchForMember(model.getMemberObject());
  }

  /**
   * A followed member gets a filled rounded background in the button color with text-on-button
   * color. Otherwise the button is white with a 1dp outline in the button color and text colored
   * for a white background.
   */
  private void applyTheme(ThemeData themeData)
  {
    if(model.isFollowing())
    {
      // The background drawable is replaced in each branch because the two states use different
      // shapes before painting.
      mFollowButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
      ColorPainter.paintColor(mFollowButton.getBackground(), themeData.getButtonColor());
      mFollowButton.setText(StringUtil.getString(R.string.following));
      mFollowButton.setTextColor(themeData.getTextOnButtonColor());
    }
    else
    {
      mFollowButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp));
      ColorPainter.paint(mFollowButton.getBackground(), R.color.white);
      ColorPainter.paintStrokeColorDp(mFollowButton.getBackground(), R.dimen.pixel_1dp, themeData.getButtonColor());
      mFollowButton.setText(StringUtil.getString(R.string.follow));
      mFollowButton.setTextColor(themeData.getButtonTextOnWhiteBackground());
    }

    // The hello button keeps its existing background and is always painted as an outlined white
    // button, whatever the follow state.
    ColorPainter.paint(mHelloButton.getBackground(), R.color.white);
    ColorPainter.paintStrokeColorDp(mHelloButton.getBackground(), R.dimen.pixel_1dp, themeData.getButtonColor());
    mHelloButton.setTextColor(themeData.getButtonTextOnWhiteBackground());
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_member_attribution_card;
  }
}
