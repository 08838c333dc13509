/*
 * Collects the email, password and password confirmation for sign-up, checks them when Next is
 * pressed, and writes them into the shared user credentials before onboarding continues.
 * onSetupComponents builds the bottom bar and the three inputs, and every handler below reads
 * them, so it must run first. Each password keystroke is pushed into a subject. While the fragment
 * is resumed, a 500 ms debounce on that subject asks the network for a strength rating. The reply
 * sets a badge and can block the Next click. When strict privacy is configured, a popup must be
 * accepted before the credentials are saved.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.generic.EditModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.PasswordStrengthData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.EditComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.fragments.settings.StrictPrivacyPopup;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class SignUpCredentialsFragment extends BaseOnboardingFragment
{
    /**
     * Created in onResume and disposed in onPause, so strength requests only fire while the screen
     * is resumed; each resume makes a fresh subscription.
     */
    private Disposable debounceSubscription;
    private EditComponent emailInput;
    private EditComponent passwordInput;
    private EditComponent confirmPasswordInput;
    /**
     * Lives as long as the fragment. A PublishSubject keeps no values, so keystrokes made while no
     * subscription exists are never rated later.
     */
    private PublishSubject<String> passwordChangeSubject = PublishSubject.create();
    /**
     * Rating accepted for the text currently in the password field. It is null while a request is
     * in flight, after a failure, or before any rating; null skips the strength check on Next.
     */
    private PasswordStrengthData passwordStrength;

    private BottomBarView mNavBar;

    // region Click Handlers
    @Override
    protected void onNextButtonClicked()
    {
        super.onNextButtonClicked();

        // The guard matters because the Done key on the confirm field calls this method directly;
        // if any field is empty, or a failed check left Next disabled, the press is dropped.
        if (!this.mNavBar.isNextButtonEnabled()) {
            return;
        }

        // Errors from the previous attempt are cleared first. The checks then run in order: email,
        // length, strength, match. The first failure shows its error and disables Next, and the
        // next field change re-enables it through updateNextButtonState.
        this.emailInput.getModel().clearErrorText().markDirty();
        this.passwordInput.getModel().clearErrorText().markDirty();
        // The hint handler is removed so that only the weak-password error below makes the error
        // tappable.
        this.passwordInput.setOnErrorClickHandler(null);

        AppUtil.hideKeyboard();

        // Validate Email Address
        if (!StringUtil.isValidEmailAddress(this.emailInput.getInputText())) {
            Timber.d("Invalid Email Address");
            this.emailInput.getModel().setErrorText(R.string.error_email_invalid).markDirty();
            renderAndPopulate();
            this.mNavBar.enableNextButton(false);
            return;
        }

        // Validate Password Length
        int passwordLength = AppConfig.getMinimumPasswordLength();
        // The password is not auto-trimmed, so spaces count toward the length. For example, with a
        // minimum of 8, "abc 123" has length 7 and is rejected.
        if (this.passwordInput.getInputText().length() < passwordLength) {
            Timber.d("Invalid Password Length");
            this.passwordInput.getModel().setErrorText(StringUtil.getStringTemplate(R.string.error_password_short_template, passwordLength));
            this.passwordInput.getModel().markDirty();
            renderAndPopulate();
            this.mNavBar.enableNextButton(false);
            return;
        }

        // Validate Password Strength
        if (this.passwordStrength != null && this.passwordStrength.reject) {
            Timber.d("Password Too Weak");
            this.passwordInput.setOnErrorClickHandler(SignUpCredentialsFragment::showStrongPasswordHint);
            this.passwordInput.getModel().setErrorText(R.string.error_password_weak).markDirty();
            renderAndPopulate();
            this.mNavBar.enableNextButton(false);
            return;
        }

        // Validate Password Confirmation
        if (!StringUtils.equals(this.passwordInput.getInputText(), this.confirmPasswordInput.getInputText())) {
            Timber.d("Password Confirm Mismatch");
            this.confirmPasswordInput.getModel().setErrorText(R.string.error_password_mismatch).markDirty();
            renderAndPopulate();
            this.mNavBar.enableNextButton(false);
            return;
        }

        // The loading state stays on until onContinueSucceeded, onContinueFailed or a declined
        // privacy popup turns it off.
        this.mNavBar.showLoadingNextButton(true);

        if (AppConfig.hasStrictPrivacy()) {
            FragmentNavigator.showFragment(StrictPrivacyPopup.create(1), this::onStrictPrivacyResult);
        } else {
            saveCredentialsAndContinue();
        }
    }

    private static void showStrongPasswordHint(EditComponent view) throws Exception
    {
        new SmallDialog.SmallDialogBuilder()
                .withTitle(R.string.creating_strong_password)
                .withSubtitle(Community.intermediate().getPasswordStrengthHint())
                .withSubtitleAlignment(3)
                .withGutter(new ActionWithTitle(R.string.okay))
                .show();
    }

    private void onStrictPrivacyResult(Intent data)
    {
        // A missing extra counts as not accepted. The loading spinner is then cleared so the user
        // can press Next again.
        if (data.getBooleanExtra("Key::accepted_tos", false)) {
            saveCredentialsAndContinue();
        } else {
            this.mNavBar.showLoadingNextButton(false);
        }
    }
    // endregion

    // region Lifecycle Handlers
    @Override
    public void onSetupComponents()
    {
        // Every handler in this class dereferences mNavBar, so this assignment must happen before
        // any input can fire.
        this.mNavBar = getFooterNavBar();
        this.mNavBar.setProgress(Onboarding.getProgress());
        this.mNavBar.showBackButton(true);
        this.mNavBar.setNextButtonText(R.string.create_account);

        addBodyComponent(DividerComponent.spaceDivider20dp());
        addBodyComponent(TextComponent.create(R.string.add_your_email_and_password, 2097184));
        addBodyComponent(DividerComponent.spaceDivider20dp());

        this.emailInput = new EditComponent(new EditModel());
        this.emailInput.setStyle(0);
        this.emailInput.setInputStyle(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.emailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.emailInput.setEditorActionHandler(this::onEmailEditorAction);
        this.emailInput.setTextChangeHandler(this::onEmailChanged);
        this.emailInput.setOnClickListener(this::onEmailClicked);
        this.emailInput.getModel().setHintText(R.string.email_lowercase).setInputLimit(254);
        // The email is pre-filled from the shared credentials, and onEmailChanged writes it back,
        // so the value survives leaving and returning to this step.
        this.emailInput.getModel().setInputText(getUserCredentials().getEmail());
        addBodyComponent(this.emailInput);

        this.passwordInput = new EditComponent(new EditModel());
        this.passwordInput.setStyle(0);
        this.passwordInput.setInputStyle(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Auto-trim is turned off on both password fields so that the length check, the match
        // check and the saved password all see the exact characters typed.
        this.passwordInput.setAutoTrim(false);
        this.passwordInput.setEditorActionHandler(this::onPasswordEditorAction);
        this.passwordInput.setTextChangeHandler(this::onPasswordChanged);
        this.passwordInput.setOnClickListener(this::onPasswordClicked);
        this.passwordInput.getModel().setHintText(R.string.password_lowercase);
        addBodyComponent(this.passwordInput);

        this.confirmPasswordInput = new EditComponent(new EditModel());
        this.confirmPasswordInput.setStyle(0);
        this.confirmPasswordInput.setInputStyle(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.confirmPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.confirmPasswordInput.setAutoTrim(false);
        this.confirmPasswordInput.setEditorActionHandler(this::onConfirmEditorAction);
        this.confirmPasswordInput.setTextChangeHandler(this::onConfirmChanged);
        this.confirmPasswordInput.setOnClickListener(this::onConfirmClicked);
        this.confirmPasswordInput.getModel().setHintText(R.string.confirm_password_lowercase);
        addBodyComponent(this.confirmPasswordInput);

        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_15dp), ViewHelper.getDimen(R.dimen.pixel_15dp), null, null);

        Analytics.sendGAScreen("Email Sign Up");
        // The funnel event is skipped when the current flow is 13.
        if (getCurrentFlow() != 13) {
            Analytics.sendEvent("viewed member_funnel", "view", "member_funnel", "sign_up_email");
        }

        // Focusing the email field and opening the keyboard is delayed by 500 ms rather than done
        // during setup.
        runWithDelay(this::focusEmailInput, 500);
    }


    private Boolean onEmailEditorAction(EditComponent edit, Integer action, KeyEvent key)
    {
        if (action == EditorInfo.IME_ACTION_NEXT) {
            updateNextButtonState();
            this.passwordInput.requestFocus();
            return true;
        }

        return false;
    }

    private void onEmailChanged(EditComponent edit, String text)
    {
        // The email is stored on every change, not only on submit.
        getUserCredentials().setEmail(this.emailInput.getInputText());
        updateNextButtonState();
    }

    private void onEmailClicked(EditComponent edit) throws Exception
    {
        updateNextButtonState();
    }

    private Boolean onPasswordEditorAction(EditComponent edit, Integer action, KeyEvent key)
    {
        if (action == EditorInfo.IME_ACTION_NEXT) {
            updateNextButtonState();
            this.confirmPasswordInput.requestFocus();
            return true;
        }

        return false;
    }

    private void onPasswordChanged(EditComponent edit, String text)
    {
        updateNextButtonState();
        // Every keystroke is emitted, and the debounce keeps only the last value in a quiet 500 ms
        // window. For example, typing "a", "ab", "abc" 100 ms apart yields one rating request for
        // "abc".
        this.passwordChangeSubject.onNext(text);
    }

    private void onPasswordClicked(EditComponent edit) throws Exception
    {
        updateNextButtonState();
    }

    private Boolean onConfirmEditorAction(EditComponent edit, Integer action, KeyEvent key)
    {
        // Done on the last field submits the form as Next would; the enabled-state guard in
        // onNextButtonClicked still applies.
        if (action == EditorInfo.IME_ACTION_DONE) {
            updateNextButtonState();
            onNextButtonClicked();
            return true;
        }

        return false;
    }

    private void onConfirmChanged(EditComponent edit, String text)
    {
        updateNextButtonState();
    }

    private void onConfirmClicked(EditComponent edit) throws Exception
    {updateNextButtonState();}

    private void focusEmailInput()
    {
        this.emailInput.requestFocus();
        AppUtil.showKeyboard();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.debounceSubscription = passwordChangeSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(this::onPasswordDebounced);
    }

    private void onPasswordDebounced(String password) throws Exception
    {
        requestPasswordStrength();
    }

    @Override
    public void onPause()
    {
        // The subscription may be null if onPause runs without a prior onResume, so it is checked
        // before disposing.
        if (this.debounceSubscription != null && !this.debounceSubscription.isDisposed()) {
            this.debounceSubscription.dispose();
        }

        super.onPause();
    }

    private void updateNextButtonState()
    {this.mNavBar.enableNextButton(!this.emailInput.isEmpty() && !this.passwordInput.isEmpty() && !this.confirmPasswordInput.isEmpty());}
    // endregion

    // region API
    private void requestPasswordStrength()
    {
        String password = this.passwordInput.getInputText();
        // The old rating is cleared first, so a Next press while this request is pending skips the
        // strength check instead of judging new text by an old rating.
        this.passwordStrength = null;

        // The email is sent along with the password. The password is captured in the lambda so the
        // reply can be matched against the field's current text.
        NetworkPresenter.ratePassword(this, this.emailInput.getInputText(), password,
                (data) -> onPasswordStrengthReceived(password, data),
                this::onPasswordStrengthFailed);
    }

    private void onPasswordStrengthReceived(String password, PasswordStrengthData data) throws Exception
    {
        // The rating is stored and its badge drawn only when the field still holds the text that
        // was rated, so a slow reply for old text never rates or badges new text.
        if (password.equals(this.passwordInput.getInputText())) {
            this.passwordStrength = data;
            this.passwordInput.getModel().setBadge(BadgeModel.createFromPasswordStrength(data));
            this.passwordInput.refreshBadge();
        }
    }

    private void onPasswordStrengthFailed(CommandError error) throws Exception
    {
        Timber.d("Failed to get password strength rating");
        // The badge is cleared on failure. passwordStrength was already nulled when the request
        // was made, so a failed rating never blocks Next.
        this.passwordInput.getModel().setBadge(null);
        this.passwordInput.refreshBadge();
    }
    // endregion

    // region Async Flows
    private void saveCredentialsAndContinue()
    {
        // The email and both password fields are copied into the credentials just before
        // continuing, reading the inputs' final text.
        getUserCredentials().setEmail(this.emailInput.getInputText());
        getUserCredentials().setPassword(this.passwordInput.getInputText(), this.confirmPasswordInput.getInputText());

        // Both callbacks turn off the loading state; the failure path also shows the error.
        continueOnboarding(this::onContinueSucceeded, this::onContinueFailed);
    }

    private void onContinueSucceeded() throws Exception
    {
        this.mNavBar.showLoadingNextButton(false);
    }

    private void onContinueFailed(CommandError error) throws Exception
    {
        Timber.e("Continue Onboarding Failed: %s", error.getMessage());
        DialogHelper.showErrorDialog(error);
        this.mNavBar.showLoadingNextButton(false);
    }
    // endregion
}
