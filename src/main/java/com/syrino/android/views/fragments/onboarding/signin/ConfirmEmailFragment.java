/*
 * Email confirmation step. When its view is created it sends a magic-link email for the
 * intermediate community using the user credentials. On success it shows "sent" with an animated
 * check, waits two seconds, registers an installation channel and opens VerifyEmailPopup.
 * Onboarding continues when that channel reports registration, on the first resume after a stop,
 * or when an update intent carries "Key::confirm_email" as true; a false or missing flag
 * unregisters the channel and goes back. A confirm error shows a dialog whose dismissal reopens
 * the popup, so the user can retry until continueOnboarding succeeds.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.common.VerifyEmailPopup;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.ProgressButtonViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;

public class ConfirmEmailFragment extends BaseOnboardingLegacyFragment
{
    //region Members and Binders
    private ProgressButtonViewPopulator progressButton;
    /**
     * Set in onStop; onResume tries to continue only after the fragment has been stopped, so the
     * resume right after creation does not continue before any link was sent.
     */
    private boolean wasStopped = false;

    @BindView(R.id.confirm_email_textview)   CustomTextView mConfirmEmailTextView;
    @BindView(R.id.confirmed_button_layout)  RelativeLayout mConfirmedButtonLayout;
    @BindView(R.id.request_sent_textview)    CustomTextView mRequestSentTextView;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.confirm_email_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mConfirmEmailTextView.setText(
            StringUtil.getString(R.string.sending_email_link)
        );

        progressButton = new ProgressButtonViewPopulator(mConfirmedButtonLayout)
            .setCheckedCircleAnimation()
            .setImageSize(R.dimen.pixel_78dp)
            .setProgressBarSize(R.dimen.pixel_49dp)
            .setProgressBarColorId(R.color.white)
            .showImage(false);

        Analytics.sendGAScreen("Email Verification");

        // Sent from onCreateView, so each time the view is recreated another email is requested.
        NetworkPresenter.sendMagicLinkEmail(this,
            Community.intermediate().getId(),
            getUserCredentials(),
            this::onMagicLinkSent,
            this::onMagicLinkError);

        return view;
    }

    private void onMagicLinkSent() throws Exception
    {
        showEmailSentState();
    }

    private void onMagicLinkError(CommandError error) throws Exception
    {
        showMagicLinkError(error);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(wasStopped) resumeOnboarding();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        wasStopped = true;
        AppUtil.hideKeyboard();
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);

        if (intent == null) return;

        // A missing extra reads as false and takes the back path below.
        boolean shouldResume = intent.getBooleanExtra("Key::confirm_email", false);
        if(shouldResume) resumeOnboarding();
        else
        {
            // The channel is unregistered before leaving, so its registration callback no longer
            // resumes onboarding.
            AppConfig.unregisterInstallationChannel();
            MBApplication.getMainActivity().onBackPressed();
        }
    }

    //region Helpers
    private void resumeOnboarding()
    {
        // Success needs no action here; only failures are handled, through showConfirmError.
        continueOnboarding(RxUtil.getEmptyAction(), this::showConfirmError);
    }

    private void showConfirmError(CommandError error) throws Exception
    {
        // Status 412 or 401 shows the unconfirmed-email text; any other status shows the error's
        // own message.
        String message = error.isAnyOfStatus(412, 401)
            ? StringUtil.getString(R.string.error_email_unconfirmed)
            : error.getMessage();

        // Dismissing the dialog calls showVerifyPopup, which registers the channel again and
        // reopens the popup for another attempt.
        DialogHelper.showErrorDialog(message,
            this::onConfirmErrorDismissed);
    }

    private void onConfirmErrorDismissed() throws Exception
    {
        showVerifyPopup();
    }

    private void showEmailSentState()
    {
        mRequestSentTextView.setText(StringUtil.getString(R.string.sent));
        progressButton
            .showImage(true)
            .showProgressBar(false)
            .startImageAnimation();
        // The 2000 ms delay lets the check animation play before the popup covers it.
        runWithDelay(this::onSentDelayElapsed, 2000L);
    }

    private void onSentDelayElapsed()
    {
        showVerifyPopup();
    }

    private void showMagicLinkError(CommandError error)
    {
        DialogHelper.showErrorDialog(error.getMessage());
    }

    private void showVerifyPopup()
    {
        // Registered before the popup opens; the callback goes through onInstallationRegistered,
        // which moves the work onto the UI thread.
        AppConfig.registerInstallationChannel(this::onInstallationRegistered);
        FragmentNavigator.showFragment(new VerifyEmailPopup());
    }

    private void onInstallationRegistered() throws Exception
    {
        // With no attached activity the callback is dropped and onboarding does not resume from
        // this path.
        if (getActivity() != null) getActivity().runOnUiThread(this::onInstallationReady);
    }

    private void onInstallationReady()
    {
        // Ends this registration before continuing; if continuing fails, the error dialog's
        // dismissal registers it again.
        AppConfig.unregisterInstallationChannel();
        resumeOnboarding();
    }
    //endregion
}
