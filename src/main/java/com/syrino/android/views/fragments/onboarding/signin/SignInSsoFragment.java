/*
 * SSO sign-in step, annotated @SingleInstanceNavigation. create stores a show_back_button flag in
 * the fragment's arguments, and onCreateView reads it with false as the default. The next button
 * is hidden; the SSO sign-in button shows loading on it and calls continueOnboarding with a
 * callback that only clears the loading. The sign-up section is shown only when the intermediate
 * community has an SSO registration URL, and its button branches onboarding to another flow. Back
 * hides the keyboard and pops the onboarding stack.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.SingleInstanceNavigation;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@SingleInstanceNavigation
public class SignInSsoFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.bottom_bar) BottomBarView mNavBar;
    @BindView(R.id.sso_sign_in_textview) CustomTextView mSSOSignInTitleTextView;
    @BindView(R.id.sso_no_account_textview) CustomTextView mSSONoAccountTextView;
    @BindView(R.id.sso_sign_in_button) CustomTextView mSSOSignInButton;

    @BindView(R.id.sso_sign_up_layout) LinearLayout mSSOSignUpLayout;
    @BindView(R.id.sso_sign_up_button) CustomTextView mSSOSignUpButton;

    /**
     * Use this factory rather than the constructor: without the stored argument, onCreateView
     * falls back to false and the back button stays hidden.
     */
    public static SignInSsoFragment create(boolean showBackButton)
    {
        SignInSsoFragment fragment = new SignInSsoFragment();
        HackUtil.attachFragmentArg(fragment, "show_back_button", showBackButton);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sign_in_sso_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mNavBar.setProgress(Onboarding.getProgress());
        mNavBar.showNextButton(false);
        // Reads the flag stored by create, falling back to false when the argument is missing.
        mNavBar.showBackButton(getArgumentSafe("show_back_button", false).booleanValue());

        mNavBar.setOnBackClickListener(SignInSsoFragment::onBackClicked);

        // The SSO name comes from the current community, while sign-up visibility below depends on
        // the intermediate community.
        mSSOSignInTitleTextView.setText(StringUtil.getStringTemplate(R.string.sign_in_with_sso_template, Community.current().getSSOName()));
        mSSONoAccountTextView.setText(StringUtil.getStringTemplate(R.string.no_sso_account_template));

        // Tints the sign-in button's background with the white_alpha15 color.
        ColorPainter.paint(mSSOSignInButton.getBackground(), R.color.white_alpha15);

        ViewHelper.setOnClickToViews(this::onSignInClicked, mSSOSignInButton);
        // Visible only when the intermediate community has an SSO registration URL; otherwise the
        // whole sign-up layout is hidden.
        ViewHelper.toggleViews(Community.intermediate().hasSSORegistrationUrl(), mSSOSignUpLayout);
        ViewHelper.setOnClickToViews(this::onSignUpClicked, mSSOSignUpButton);

        return view;
    }

    private static void onBackClicked() throws Exception
    {
        Timber.d("Back Button Clicked");
        // The keyboard is hidden before the stack is popped, so it does not stay open over the
        // previous step.
        AppUtil.hideKeyboard();
        Onboarding.pop();
    }

    private void onSignInClicked(View view)
    {
        Timber.d("Sign In Button Clicked");
        startSignIn();
    }

    private void onSignUpClicked(View view)
    {
        Timber.d("Sign Up Button Clicked");
        startSignUpFlow();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    //region Helpers
    private void startSignIn()
    {
        mNavBar.showLoadingNextButton(true);

        // The callback receives a Boolean but ignores it and clears the loading state in every
        // case.
        continueOnboarding(this::onSignInContinued);
    }

    private void onSignInContinued(Boolean isContinuingOnboarding) throws Exception
    {
        mNavBar.showLoadingNextButton(false);
    }

    private void startSignUpFlow()
    {
        Timber.d("Branching to SSO Sign Up Flow");
        // Clears no credentials before branching, unlike the password step's email branch.
        branchOnboarding(101);
    }
    //endregion
}
