/*
 * Shows the legacy onboarding step that collects a first name, a last name and an optional avatar,
 * with branches to sign-in and to social sign-up. onCreateView wires the bottom bar, adapts the
 * title and sections to the current flow and config, and fills the fields from the shared user
 * credentials. onResume attaches name watchers and a keyboard listener, and onPause removes the
 * watchers. Each name change recomputes whether Next is enabled and writes the trimmed names back
 * into the credentials. Results from the camera and fragment updates refill the fields from the
 * credentials.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.databinding.SignUpNameFragmentBinding;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.CameraFragment;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.SingleInstanceNavigation;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.KeyboardHandler;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@SingleInstanceNavigation
public class SignUpNameFragment extends BaseOnboardingLegacyFragment
{
    /**
     * Set in onCreateView; every other method reads views through it.
     */
    private SignUpNameFragmentBinding layoutBinding;

    /**
     * Both watchers are kept so that onPause removes exactly the ones onResume added; otherwise
     * each resume would stack another pair.
     */
    private TextWatcher firstNameWatcher;
    private TextWatcher lastNameWatcher;

    // region Click Handlers
    public static SignUpNameFragment newInstance(boolean showBackButton)
    {
        SignUpNameFragment f = new SignUpNameFragment();
        // Stores the back-button flag as an argument, which onCreateView reads back with true as
        // the default.
        HackUtil.attachFragmentArg(f, "show_back_button", showBackButton);
        return f;
    }

    private static void onBackClicked() throws Exception
    {
        Timber.d("Back Button Pressed");
        Onboarding.pop();
    }

    private void onNextClicked() throws Exception
    {
        Timber.d("Continuing Onboarding...");
        // No name is passed here; updateNextButtonEnabled has already written the trimmed names
        // into the credentials.
        continueOnboarding();
    }

    private void onSignInBranchClicked(View v)
    {
        Timber.d("Branching from Sign Up to Sign In");
        // Each branch handler passes its own fixed code to branchOnboarding; the codes are used as
        // given.
        branchOnboarding(200);
    }

    private void onGoogleClicked(View v)
    {
        Timber.d("Branching to Sign Up Google (Button Click)");
        branchOnboarding(104);
    }

    private void onFacebookClicked(View v)
    {
        Timber.d("Branching to Sign Up Facebook (Button Click)");
        branchOnboarding(102);
    }

    private void onLinkedinClicked(View v)
    {
        Timber.d("Branching to Sign Up LinkedIn (Button Click)");
        branchOnboarding(103);
    }
    // endregion

    // region Life Cycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtil.hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sign_up_name_fragment, container, false);
        // The ButterKnife binding only wires the avatar click to goToCamera, and mUnbinder keeps
        // the handle to undo it. The data binding on the same view supplies all other widgets.
        mUnbinder = ButterKnife.bind(this, view);
        layoutBinding = SignUpNameFragmentBinding.bind(view);

        layoutBinding.bottomBar.setProgress(Onboarding.getProgress());
        // Falls back to showing the back button when the argument is absent.
        layoutBinding.bottomBar.showBackButton(getArgumentSafe("show_back_button", true));
        layoutBinding.bottomBar.setOnBackClickListener(SignUpNameFragment::onBackClicked);
        layoutBinding.bottomBar.setOnNextClickListener(this::onNextClicked);
        ViewHelper.setOnClickToViews(this::onSignInBranchClicked, layoutBinding.titleLayout, layoutBinding.titleButton);

        // region Network Branding
        if (getCurrentFlow() != 13) {
            if (Config.supportMultipleCommunities())
                layoutBinding.networkAvatar.load(Community.intermediate().getAvatarUrl());
        } else {
            ViewHelper.removeViews(layoutBinding.titleButton);
        }
        // endregion

        // region Profile Creation
        if (getCurrentFlow() == 20) {
            layoutBinding.titleTextview.setText(StringUtil.getString(R.string.tell_us_name));
            ViewHelper.removeViews(layoutBinding.socialNetworksLayout);
        } else {
            layoutBinding.titleTextview.setText(StringUtil.getString(R.string.group_create_account));
        }

        // Disabling saved state stops Android from restoring old EditText text, so the names
        // always come from the credentials via populateProfileFields.
        layoutBinding.profileLayout.firstNameEdittext.getEditText().setSaveEnabled(false);
        layoutBinding.profileLayout.lastNameEdittext.getEditText().setSaveEnabled(false);

        // Filling must come before updateNextButtonEnabled. That method writes the fields' trimmed
        // text into the credentials, so running it on the freshly inflated fields first could
        // replace stored names with empty ones.
        populateProfileFields();

        updateNextButtonEnabled();
        // endregion

        // region Social Buttons
        ColorPainter.paint(layoutBinding.googleButton.getRoot().getBackground(), R.color.white);
        ViewKt.setHorizontalMargin(layoutBinding.googleButton.getRoot(), ViewHelper.getDimen(R.dimen.pixel_20dp));
        layoutBinding.googleButton.socialButtonText.setText(StringUtil.getString(R.string.continue_with_google));
        layoutBinding.googleButton.socialButtonIcon.setImageResource(R.drawable.googleg_standard_color_18);
        ViewHelper.setOnClickToViews(this::onGoogleClicked, layoutBinding.googleButton.getRoot());

        ColorPainter.paint(layoutBinding.fbButton.getRoot().getBackground(), R.color.white);
        ViewKt.setHorizontalMargin(layoutBinding.fbButton.getRoot(), ViewHelper.getDimen(R.dimen.pixel_20dp));
        layoutBinding.fbButton.socialButtonText.setText(StringUtil.getString(R.string.continue_with_facebook));
        layoutBinding.fbButton.socialButtonIcon.setImageResource(R.drawable.com_facebook_button_icon);
        ColorPainter.paint(layoutBinding.fbButton.socialButtonIcon, R.color.com_facebook_blue);
        ViewHelper.setOnClickToViews(this::onFacebookClicked, layoutBinding.fbButton.getRoot());

        ColorPainter.paint(layoutBinding.linkedinButton.getRoot().getBackground(), R.color.white);
        ViewKt.setHorizontalMargin(layoutBinding.linkedinButton.getRoot(), ViewHelper.getDimen(R.dimen.pixel_20dp));
        layoutBinding.linkedinButton.socialButtonText.setText(StringUtil.getString(R.string.continue_with_linkedin));
        layoutBinding.linkedinButton.socialButtonIcon.setImageResource(R.drawable.linkedin_login_54);
        ColorPainter.paint(layoutBinding.linkedinButton.socialButtonIcon, R.color.linkedin_branding);
        ViewHelper.setOnClickToViews(this::onLinkedinClicked, layoutBinding.linkedinButton.getRoot());
        // endregion

        if (AppConfig.hasStrictPrivacy()) {
            // With strict privacy the terms block is removed. Otherwise the terms are rendered as
            // HTML with a link movement method so their links respond to taps.
            ViewHelper.removeViews(layoutBinding.termsLayout);
        } else {
            // region Info
            layoutBinding.termsTextview.setTextAsHtml(Community.intermediate().buildShortTermsText(true));
            layoutBinding.termsTextview.setMovementMethod(LinkMovementMethod.getInstance());
            // endregion
        }

        // region Alerts
        if (Config.supportMultipleCommunities() && AppConfig.getSavedNetworksCount() == 1) {
            Community community = Community.intermediate();
            // The preference is set before the dialog is shown, so the alert appears once even if
            // it is dismissed. It only applies with multiple communities, exactly one saved
            // network, and a public community.
            if (community.isPublic() && !SharedPrefUtil.getBoolean("pref_showed_new_community_alert", false)) {
                SharedPrefUtil.putBoolean("pref_showed_new_community_alert", true);
                DialogUtil.showInfo(StringUtil.getStringTemplate(R.string.new_community_alert_title_template), StringUtil.getString(R.string.new_community_description));
            }
        }
        // endregion

        Analytics.sendGAScreen("User Info");
        if (getCurrentFlow() != 13) {
            Analytics.sendEvent("viewed member_funnel", "view", "member_funnel", "sign_up_names");
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Watchers are attached here rather than in onCreateView, so the initial fill there does
        // not trigger them.
        this.firstNameWatcher = layoutBinding.profileLayout.firstNameEdittext.getEditText().addAfterTextChangedWatcher(SignUpNameFragment.this::onFirstNameChanged);
        this.lastNameWatcher = layoutBinding.profileLayout.lastNameEdittext.getEditText().addAfterTextChangedWatcher(SignUpNameFragment.this::onLastNameChanged);
        KeyboardHandler.bindKeyboardListener(layoutBinding.getRoot(), this, this::onKeyboardVisibilityChanged);
    }

    private void onFirstNameChanged(Editable s) throws Exception
    {
        updateNextButtonEnabled();
    }


    private void onLastNameChanged(Editable s) throws Exception
    {
        updateNextButtonEnabled();
    }


    private void onKeyboardVisibilityChanged(Boolean isVisible) throws Exception
    {
        // The layout change is routed through viewPost on the title view rather than done inside
        // the listener callback.
        if (isVisible) {
            ViewHelper.viewPost(layoutBinding.titleTextview, this::onKeyboardShown);
        } else {
            ViewHelper.viewPost(layoutBinding.titleTextview, this::onKeyboardHidden);
        }
    }

    private void onKeyboardShown() throws Exception
    {
        showKeyboard();
    }

    private void onKeyboardHidden() throws Exception
    {
        hideKeyboard();
    }

    @Override
    public void onPause()
    {
        // The watchers are removed before the base pause so no name change is handled while
        // paused.
        layoutBinding.profileLayout.firstNameEdittext.getEditText().removeTextChangedListener(firstNameWatcher);
        layoutBinding.profileLayout.lastNameEdittext.getEditText().removeTextChangedListener(lastNameWatcher);

        super.onPause();
    }
    // endregion

    // region Helpers
    @Override
    protected void onUpdateFragmentView(Intent data)
    {
        super.onUpdateFragmentView(data);
        // Refills the fields from the credentials whenever this fragment is handed update data.
        populateProfileFields();
    }

    @OnClick(R.id.avatar_image_view)
    protected void goToCamera()
    {
        DevicePermissionHandler.handlePermission(this::onCameraPermissionResult,
                new DevicePermissionHandler.Permission[]{DevicePermissionHandler.Permission.CAMERA});
    }

    private void onCameraPermissionResult(Boolean permissionGranted) throws Exception
    {
        // A denied permission simply ends the flow; the camera opens only when access is granted.
        if (!permissionGranted) return;

        FragmentNavigator.showFragment(CameraFragment.createForOnboarding(), this::onCameraResult);
    }

    /**
     * The camera stores its result in the credentials; refilling picks up the new avatar bitmap.
     */
    private void onCameraResult(Intent data)
    {populateProfileFields();}

    private void populateProfileFields()
    {
        // Missing names become empty strings, which keeps Next disabled.
        layoutBinding.profileLayout.firstNameEdittext.setText(getUserCredentials().hasFirstName() ? getUserCredentials().getFirstName() : "");
        layoutBinding.profileLayout.lastNameEdittext.setText(getUserCredentials().hasLastName() ? getUserCredentials().getLastName() : "");

        if(getUserCredentials().hasAvatarBitmap()){
            // The color filter is cleared before a real photo is shown. Otherwise the white tint
            // used for the placeholder branch would color the bitmap.
            layoutBinding.profileLayout.avatarImageView.setColorFilter(null);
            layoutBinding.profileLayout.avatarImageView.setImageBitmap(getUserCredentials().getAvatarBitmap());
        } else {
            ColorPainter.paint(layoutBinding.profileLayout.avatarImageView, R.color.white);
        }
    }

    private void showKeyboard()
    {
        // While the keyboard is visible, the social section and the top spacer are removed to make
        // room for the name fields.
        ViewHelper.removeViews(layoutBinding.socialNetworksLayout);
        ViewHelper.removeViews(layoutBinding.infoTopSpace);
    }

    private void hideKeyboard()
    {
        ViewHelper.showViews(layoutBinding.infoTopSpace);

        if (getCurrentFlow() != 20) {
            ViewHelper.showViews(layoutBinding.socialNetworksLayout);
        }
    }

    private void updateNextButtonEnabled()
    {
        // While Next is loading, both the button state and the stored names are left as they are,
        // because this returns before setName.
        if (layoutBinding.bottomBar.isNextButtonLoading()) return;

        // isBlank treats whitespace-only names as empty, so "   " keeps Next disabled.
        layoutBinding.bottomBar.enableNextButton(
                !layoutBinding.profileLayout.firstNameEdittext.isBlank() &&
                        !layoutBinding.profileLayout.lastNameEdittext.isBlank()
        );

        // The names are stored trimmed; for example " abc " is saved as "abc".
        getUserCredentials().setName(layoutBinding.profileLayout.firstNameEdittext.getTrimmedText(), layoutBinding.profileLayout.lastNameEdittext.getTrimmedText());
    }
    // endregion
}
