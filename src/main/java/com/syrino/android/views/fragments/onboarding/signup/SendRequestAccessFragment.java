/*
 * Sends the access request built from the collected credentials, then plays a sent animation and
 * shows an approval dialog whose dismissal continues onboarding. onResume makes the API call while
 * mRequestSent is false. Success sets the flag and schedules the checkmark at 2 s and the dialog
 * at 4 s. Failure shows an error dialog and goes back. mApprovalShown keeps the dialog from
 * appearing twice when a later resume reschedules those steps.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class SendRequestAccessFragment extends BaseOnboardingLegacyFragment
{
  @BindView(R.id.sent_textview)
  CustomTextView mSentTextView;
  @BindView(com.facebook.R.id.progress_bar)
  ProgressBar    mSendingSpinner;
  @BindView(R.id.checkmark_imageview)
  ImageView      mCheckMarkImageView;

  /**
   * Set on success, so later resumes skip the network call and only reschedule the confirmation
   * steps.
   */
  private boolean mRequestSent;
  /**
   * Guards the dialog, which continues onboarding when dismissed, against a second showing from
   * rescheduled steps.
   */
  private boolean mApprovalShown;

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.sent_request_access_fragment, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    GeneralViewPopulator.populateSpinner(mSendingSpinner, R.color.white);
    return view;
  }

  @Override
  public void onResume ()
  {
    // The request is sent from onResume until it succeeds, since pausing ends the call. Stopping
    // drops the delayed steps that follow success, so a resume after it starts them again.
    super.onResume();
    if (mRequestSent)
    {
      onRequestAccessSent();
      return;
    }
    SendRequestAccessFragment fragment = this;

    // Send Request Access via API call
    AppConfig.requestAccess(this, Community.intermediate().getId(), fragment.getUserCredentials(),
                            () -> fragment.onRequestAccessSent(),
                            e -> onRequestAccessError(e));
  }

  private void onRequestAccessSent ()
  {
    Timber.d("Request Access Sent");
    mRequestSent = true;

    SendRequestAccessFragment fragment = this;

    // Both delays count from success: the checkmark at 2000 ms and the dialog at 4000 ms, two
    // seconds after it.
    fragment.runWithDelay(() -> fragment.showSentConfirmation(), 2000);
    fragment.runWithDelay(() -> fragment.showApprovalDialog(), 4000);
  }

  private void showSentConfirmation()
  {
    ViewHelper.removeViews(mSendingSpinner);
    ViewHelper.showViews(mCheckMarkImageView, mSentTextView);

    // The cast requires the checkmark's background to be an AnimationDrawable, and a
    // ClassCastException follows otherwise; start then plays its frames.
    AnimationDrawable checkAnimation = (AnimationDrawable) mCheckMarkImageView.getBackground();
    checkAnimation.start();
  }

  private void showApprovalDialog()
  {
    // Onboarding continues only once the dialog is dismissed, and the dialog shows only once.
    if (mApprovalShown)
    {
      return;
    }
    mApprovalShown = true;
    DialogUtil.showInfo(StringUtil.getString(R.string.request_access_approval_instruction), "", () -> onApprovalDismissed());
  }

  private void onApprovalDismissed()
  {
    Timber.d("Dismissing Approval Dialog");
    continueOnboarding();
  }

  /**
   * Shows the error, then presses back on the main activity to leave this screen. mRequestSent
   * stays false, so reaching this screen again sends the request anew.
   */
  private static void onRequestAccessError(CommandError error)
  {
    DialogHelper.showErrorDialog(error.getMessage());
    MBApplication.getMainActivity().onBackPressed();
  }
}
