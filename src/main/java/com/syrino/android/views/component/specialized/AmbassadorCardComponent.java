/*
 * Shows a card that invites the current user to bring in others as an ambassador, styled by
 * whether the user already is one. On populate, an ambassador sees the medal image and background
 * colour of their current level and the keep_inviting label. Any other user sees the community's
 * ambassador image on a grey_3 button and the start_inviting label. Both see the user's status
 * message. Tapping the button first passes this card to an optional dismiss listener, then opens
 * an AmbassadorFragment. While a spinner is requested, the progress bar takes the place of the
 * button label.
 */
package com.syrino.android.views.component.specialized;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.AmbassadorLevel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.fragments.AmbassadorFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class AmbassadorCardComponent extends BaseComponent<AmbassadorCardComponent, BaseComponentModel>
{
  @BindView(R.id.ambassador_invite_image_view)
  AsyncImageView mAmbassadorImageView;
  @BindView(R.id.ambassador_invite_text_view)
  CustomTextView mAmbassadorTextView;
  @BindView(R.id.invite_ambassador_text_view)
  CustomTextView mAmbassadorButtonTextView;
  @BindView(R.id.invite_ambassador_layout)
  LinearLayout mAmbassadorInviteButton;
  @BindView(R.id.progress_bar)
  ProgressBar mProgress;

  /**
   * Called with this card just before the ambassador screen is shown.
   */
  private MNConsumer<AmbassadorCardComponent> dismissListener;

  public AmbassadorCardComponent()
  {
    super(new BaseComponentModel<>());
  }

  /**
   * Returns this, so it can be chained right after construction.
   */
  public AmbassadorCardComponent setOnDismissListener(MNConsumer<AmbassadorCardComponent> onDismissListener)
  {
    this.dismissListener = onDismissListener;
    return this;
  }

  @Override
  protected void onInitializeLayout(View layout)
  {
    GeneralViewPopulator.populateSpinner(mProgress, R.color.white);
  }

  @Override
  protected void onPopulateView()
  {
    ViewHelper.showViews(mAmbassadorImageView);
    // Set again on every populate, which replaces any earlier listener on the button.
    mAmbassadorInviteButton.setOnClickListener(v -> showAmbassadorFragment(v));

    // User.current() is read again on each line below, so the branch and the message reflect the
    // user at populate time.
    if (User.current().isAmbassador())
    {
      AmbassadorLevel level = User.current().getCurrentAmbassadorLevel();
      mAmbassadorImageView.load(level.getMedalImageUrl(), R.color.transparent);
      // grey_3 is passed along with the level's colour string, and it is the same colour the other
      // branch paints directly.
      ColorPainter.paintColor(mAmbassadorInviteButton.getBackground(), ViewHelper.parseColor(level.getBackgroundColorString(), R.color.grey_3));
      mAmbassadorButtonTextView.setText(StringUtil.getString(R.string.keep_inviting));
    }
    else
    {
      mAmbassadorImageView.load(Community.current().getAmbassadorImageUrl(), R.color.transparent);
      ColorPainter.paint(mAmbassadorInviteButton.getBackground(), R.color.grey_3);
      mAmbassadorButtonTextView.setText(StringUtil.getString(R.string.start_inviting));
    }

    mAmbassadorTextView.setText(User.current().getAmbassadorStatusMessage());
  }

  private void showAmbassadorFragment(View v)
  {
    // The dismiss listener receives this card before the fragment is pushed.
    MNCallback.safeInvoke(this.dismissListener, this);

    FragmentNavigator.showFragment(new AmbassadorFragment());
  }

  @Override
  protected void onShowSpinner(Boolean showSpinner)
  {
    super.onShowSpinner(showSpinner);

    // The progress bar and the label are toggled in opposite directions, so only one shows in the
    // button. For example, true shows mProgress and hides the label. showSpinner must not be null,
    // because negating it unboxes the Boolean.
    ViewHelper.toggleViews(showSpinner, mProgress);
    ViewHelper.toggleViews(!showSpinner, mAmbassadorButtonTextView);
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_ambassador;
  }

  @Override
  protected void onRenderLayout() { }
}
