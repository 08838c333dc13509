/*
 * Shows the settings screen for one space: a notification switch for that space and, depending on
 * member count and payment state, a leave button or a manage-purchases button. The SpaceInfo comes
 * from the fragment arguments and is shared by every handler; switch changes go to
 * NetworkPresenter and are rolled back on error, while leaving passes through a confirmation
 * dialog, a loading dialog and SpaceInfo.leave before popping back to the main feed.
 */
package com.syrino.android.views.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.generic.SwitchModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.PaymentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.SwitchComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@PopupNavigation
public class SpaceManagementFragment extends FullComponentFragment
{
  public static final String ARGUMENT_SPACE_INFO = "space_info";
  private SpaceInfo mSpaceInfo;

  /**
   * Stores the SpaceInfo under ARGUMENT_SPACE_INFO, which onCreateView reads back.
   */
  public static SpaceManagementFragment newInstance(SpaceInfo spaceInfo)
  {
    SpaceManagementFragment fragment = new SpaceManagementFragment();

    Bundle arguments = new Bundle();
    arguments.putSerializable(ARGUMENT_SPACE_INFO, spaceInfo);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    // Assigned before the superclass call so mSpaceInfo is already set if component setup runs
    // during that call; onSetupComponents and every handler read it.
    mSpaceInfo = (SpaceInfo) getArguments().getSerializable(ARGUMENT_SPACE_INFO);

    View view = super.onCreateView(inflater, parent, savedInstanceState);

    setBackgroundColor(ViewHelper.getColor(R.color.white));

    return view;
  }

  @Override
  public void onSetupComponents()
  {
    TitleModel titleModel = TitleModel.createFor(this)
        .setTitle(R.string.personal_settings)
        .setCornerStyle(1)
        .setColorStyle(0);

    // When shown as a popup inside an open FullScreenContainerDialog, the title goes to that
    // dialog instead of this fragment's header.
    if(FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing()) {
      FullScreenContainerDialog.attachTitleComponent(new TitleComponent(titleModel));
    } else {
      addHeaderComponent(new TitleComponent(titleModel));
    }

    addBodyComponent(DividerComponent.spaceDivider40dp());

    TextModel receiveNotificationsTextModel = new TextModel().setText(R.string.receive_notifications);
    addBodyComponent(new TextComponent(receiveNotificationsTextModel).setStyle(3211536));

    // The switch starts from the space's saved notification flag, and each click sends the model's
    // current state to the server.
    SwitchModel switchModel = new SwitchModel()
      .setTitle(StringUtil.getStringTemplate(R.string.space_notification_settings_label_template, mSpaceInfo.getSpaceTitle()))
      .setToggled(mSpaceInfo.getReceiveNotifications());
    addBodyComponent(new SwitchComponent(switchModel)
                  .setOnClickListener(c -> updateNotificationSetting(switchModel, c)));

    // Footer choice: an unpaid space with more than one member gets a leave button, a paid space
    // gets a manage-purchases button, and an unpaid space with one member or fewer gets no footer.
    // For example, memberCount 3 and unpaid shows leave, while memberCount 1 and paid shows manage
    // purchases.
    if(mSpaceInfo.getMemberCount() > 1 && !mSpaceInfo.isPaid()) {
      addFooterComponent(DividerComponent.lineDividerLightBg());

      ButtonModel leaveSpaceButtonModel = new ButtonModel().setTitle(getLeaveButtonTitle());
      addFooterComponent(new ButtonComponent(leaveSpaceButtonModel)
        .setStyle(121)
        .setOnClickListener(c -> onLeaveSpaceClicked(c)));
      addFooterComponent(DividerComponent.spaceDivider20dp());
    } else if(mSpaceInfo.isPaid()) {
      addFooterComponent(DividerComponent.lineDividerLightBg());

      ButtonModel manageSubscriptionButtonModel = new ButtonModel().setTitle(StringUtil.getString(R.string.manage_purchases));
      addFooterComponent(new ButtonComponent(manageSubscriptionButtonModel)
        .setStyle(126)
        .setOnClickListener(c -> onManagePurchasesClicked(c)));
      addFooterComponent(DividerComponent.spaceDivider20dp());
    }

    // Sets the first two body margins to 20dp and passes null for the other two.
    withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_20dp),
                    ViewHelper.getDimen(R.dimen.pixel_20dp),
                    null,
                    null);

  }

  /**
   * Captures the toggle state at click time, so both callbacks use the value that was sent even if
   * the model changes before the server answers.
   */
  private void updateNotificationSetting(SwitchModel switchModel, SwitchComponent component) throws Exception
  {
    final boolean isToggled = switchModel.isToggled();
    NetworkPresenter.updateSpaceNotificationSetting(this, mSpaceInfo.getSpaceId(), isToggled,
                                                    () -> onNotificationSettingSaved(switchModel, isToggled),
                                                    (e) -> onNotificationSettingError(switchModel, isToggled, e));
  }

  /**
   * Only a successful save writes the new value into mSpaceInfo.
   */
  private void onNotificationSettingSaved(SwitchModel switchModel, boolean isSwitchToggled) throws Exception
  {
    switchModel.markIdle();
    mSpaceInfo.setReceiveNotifications(isSwitchToggled);
  }

  /**
   * Sets the switch to the opposite of the value that failed to save, so a failed turn-on goes
   * back to off, then marks the model dirty.
   */
  private static void onNotificationSettingError(SwitchModel switchModel, boolean isToggled, CommandError e) throws Exception
  {
    Timber.w(e);
    DialogHelper.showErrorDialog(e.getMessage());
    switchModel.markIdle();
    switchModel.setToggled(!isToggled).markDirty();
  }

  private void onLeaveSpaceClicked(ButtonComponent buttonComponent) throws Exception
  {
    showLeaveSpaceDialog();
  }

  private static void onManagePurchasesClicked(ButtonComponent buttonComponent) throws Exception
  {
    PaymentController.launchPurchases(RxUtil.getEmptyAction());
  }

  /**
   * Prepares the success and error callbacks and passes leaveSpace as the action run when the user
   * confirms the dialog, so nothing is sent before confirmation.
   */
  private void showLeaveSpaceDialog()
  {
    MNAction successCallback = () -> onLeaveSpaceSuccess();
    MNConsumer<CommandError> errorCallback = (e) -> onLeaveSpaceError(e);
    DialogHelper.showLeaveGroupDialog(mSpaceInfo, () -> leaveSpace(successCallback, errorCallback));
  }

  private static void onLeaveSpaceSuccess() throws Exception
  {
    // Closes the loading dialog that leaveSpace opened, then navigates back to the main feed.
    LoadingDialog.close();
    FragmentNavigator.popToMainFeedFragment();
  }

  /**
   * Logs and reports the failure, closes the loading dialog and leaves the user on this screen.
   */
  private static void onLeaveSpaceError(CommandError e) throws Exception
  {
    Timber.w(e);
    DialogHelper.showErrorDialog(e.getMessage());
    LoadingDialog.close();
  }

  private void leaveSpace(MNAction followUpAction, MNConsumer<CommandError> errorCallback) throws Exception
  {
    // The loading dialog stays open until onLeaveSpaceSuccess or onLeaveSpaceError closes it.
    LoadingDialog.showDark();
    mSpaceInfo.leave(this, followUpAction, errorCallback);
  }

  private String getLeaveButtonTitle()
  {
    // Circle spaces use the leave-space wording and all others the leave-course wording.
    return (mSpaceInfo.isCircle()) ? StringUtil.getStringTemplate(R.string.leave_space_template)
                                   : StringUtil.getStringTemplate(R.string.leave_course_template);
  }
}
