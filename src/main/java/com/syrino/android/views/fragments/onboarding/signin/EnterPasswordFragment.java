/*
 * Password step of sign-in. The next button is enabled only while the field is not blank; next or
 * the keyboard's Done action stores the password in the credentials and calls continueOnboarding
 * while the next button shows loading. On a 401 it counts failed attempts, and from the third one
 * it shows a hint and swaps the forgot button for the send-email-link button. Both of those
 * buttons clear the password and branch onboarding. Editing the field hides the error and the link
 * button and shows the forgot button again.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.FieldEditText;
import com.syrino.android.views.utils.ViewHelper;

import java.net.HttpURLConnection;

import timber.log.Timber;

public class EnterPasswordFragment extends BaseOnboardingLegacyFragment
{
    //region Members and Binders
    @BindView(R.id.pw_edittext) FieldEditText mPwEditText;
    @BindView(R.id.error_textview) CustomTextView mErrorTextView;
    @BindView(R.id.forgot_button) CustomTextView mForgotButton;
    @BindView(R.id.send_email_link) CustomTextView mSendEmailLinkButton;
    @BindView(R.id.bottom_bar) BottomBarView mNavBar;

    /**
     * Counts 401 responses for this fragment instance and is never reset. Example: the first and
     * second 401 give 1 and 2, both below 3, so the wrong-password text appears; the third gives 3
     * and switches to the hint, as does every later 401.
     */
    private int failedPasswordAttempts = 0;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.enter_password_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mNavBar.setOnBackClickListener(EnterPasswordFragment::onBackClicked);
        mNavBar.setOnNextClickListener(this::onNextClicked);

        // Every edit resets the error views, so the link button hides again after a new keystroke
        // while failedPasswordAttempts keeps its count.
        mPwEditText.getEditText().addAfterTextChangedWatcher(this::onPasswordTextChanged);
        mPwEditText.getEditText().setOnEditorActionListener(this::onEditorAction);

        Analytics.sendGAScreen("User Password");

        // The 500 ms delay gives the view time to appear before focusing the field and raising the
        // keyboard.
        runWithDelay(this::focusPasswordField, 500L);

        return view;
    }

    private static void onBackClicked() throws Exception
    {
        Timber.d("Back Button Clicked");
        Onboarding.pop();
    }

    private void onNextClicked() throws Exception
    {
        Timber.d("Next Button Clicked");
        onNextButtonClicked();
    }

    private void onPasswordTextChanged(Editable editable) throws Exception
    {
        mNavBar.enableNextButton(!mPwEditText.isBlank());
        ViewHelper.removeViews(mErrorTextView, mSendEmailLinkButton);
        ViewHelper.showViews(mForgotButton);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Done acts only while next is enabled, that is when the field is not blank and no error
        // has disabled it; returning false leaves the key to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE && mNavBar.isNextButtonEnabled())
        {
            Timber.d("Editor Done Clicked");
            onNextButtonClicked();
            return true;
        }
        return false;
    }

    private void focusPasswordField()
    {
        mPwEditText.acquireFocus();
        AppUtil.showKeyboard();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    @Override
    public void onDestroyView()
    {
        // Clears the editor action listener before the base class runs its own onDestroyView.
        mPwEditText.setOnEditorActionListener(null);
        super.onDestroyView();
    }

    @OnClick({R.id.forgot_button, R.id.send_email_link})
    protected void sendEmailConfirm()
    {
        // The typed password is cleared so that it is not carried into the branch taken below.
        getUserCredentials().clearPassword();
        branchOnboarding(210);
    }

    //region Helpers
    private void onNextButtonClicked()
    {
        AppUtil.hideKeyboard();
        mNavBar.showLoadingNextButton(true);

        getUserCredentials().setPassword(mPwEditText.getText(), "");
        // Success only stops the loading indicator; moving to the next step is left to
        // continueOnboarding.
        continueOnboarding(this::hideNextButtonLoading, this::onSignInError);
    }

    private void hideNextButtonLoading() throws Exception
    {
        mNavBar.showLoadingNextButton(false);
    }

    private void onSignInError(CommandError error) throws Exception
    {
        mNavBar.showLoadingNextButton(false);

        // Only 401 and 420 change the error views; any other status only stops loading and leaves
        // the next button enabled.
        switch (error.getStatus())
        {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                failedPasswordAttempts++;

                if (failedPasswordAttempts < 3)
                {
                    mErrorTextView.setText(StringUtil.getString(R.string.error_password_wrong));
                }
                else
                {
                    mErrorTextView.setText(StringUtil.getString(R.string.forgot_password_hint));
                    ViewHelper.removeViews(mForgotButton);
                    ViewHelper.showViews(mSendEmailLinkButton);
                }

                ViewHelper.showViews(mErrorTextView);
                // Next stays disabled until the user edits the field, which re-enables it through
                // onPasswordTextChanged.
                mNavBar.enableNextButton(false);
                break;

            case 420:
                // For status 420 the error's own message is shown instead of a fixed string.
                mErrorTextView.setText(error.getMessage());
                ViewHelper.showViews(mErrorTextView);
                mNavBar.enableNextButton(false);
                break;
        }
    }
    //endregion
}
