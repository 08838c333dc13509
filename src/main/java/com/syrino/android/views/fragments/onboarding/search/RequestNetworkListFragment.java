/*
 * Asks for an email address on an onboarding screen and continues onboarding with it. The address
 * lives in the onboarding user credentials: the field starts from it, every edit writes it back,
 * and submitEmail writes it once more before continuing. Submitting can come from the Send button
 * or from the keyboard's Done action. Both go through submitEmail, which checks the address and
 * shows an inline error instead of continuing when the address is invalid.
 */
package com.syrino.android.views.fragments.onboarding.search;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.generic.EditModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.EditComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

/**
 * Collects the email address the list of the user's networks is sent to (flow 310, screen 550);
 * continuing sends it.
 */
public class RequestNetworkListFragment extends BaseOnboardingFragment
{
    private EditComponent emailComponent;
    /**
     * Kept so the text handler can enable or disable Next as the user types.
     */
    private BottomBarView mNavBar;

    @Override
    public void onSetupComponents()
    {
        mNavBar = getFooterNavBar();
        mNavBar.setProgress(Onboarding.getProgress());
        mNavBar.showBackButton(true);
        // Next stays disabled until the text handler sees a valid email.
        mNavBar.enableNextButton(StringUtil.isValidEmailAddress(getUserCredentials().getEmail()));
        mNavBar.setNextButtonText(R.string.send);
        mNavBar.setOnNextClickListener(this::onNextClicked);

        addBodyComponent(DividerComponent.spaceDivider20dp());
        addBodyComponent(TextComponent.create(R.string.email_address, 2097184));
        addBodyComponent(DividerComponent.spaceDivider20dp());

        // Built and wired before addBodyComponent adds it; its model starts from the stored email.
        emailComponent = new EditComponent(new EditModel());
        emailComponent.setStyle(0);
        emailComponent.setInputStyle(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailComponent.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailComponent.setEditorActionHandler((c, action, event) -> onEmailEditorAction(c, action, event));
        // Every edit re-checks the address and stores it, so the credentials hold what was typed
        // even if it is never submitted.
        emailComponent.setTextChangeHandler((c, s) -> onEmailTextChanged(c, s));
        emailComponent.getModel().setInputText(getUserCredentials().getEmail());
        emailComponent.getModel().setHintText(R.string.email_lowercase);
        emailComponent.getModel().setInputLimit(254); // Maximum email length
        addBodyComponent(emailComponent);

        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_15dp), ViewHelper.getDimen(R.dimen.pixel_15dp), null, null);
        // Focus and the keyboard come half a second after setup rather than at once.
        runWithDelay(this::focusEmailAndShowKeyboard, 500);
    }

    private void onNextClicked()
    {
        submitEmail();
    }

    private Boolean onEmailEditorAction(EditComponent component, Integer actionId, KeyEvent event)
    {
        // Only Done submits and is consumed; other actions return false so their default handling
        // still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            submitEmail();
            return true;
        }
        return false;
    }

    private void onEmailTextChanged(EditComponent component, String text)
    {
        // Reads the field itself rather than the text argument.
        mNavBar.enableNextButton(StringUtil.isValidEmailAddress(emailComponent.getInputText()));
        getUserCredentials().setEmail(emailComponent.getInputText());
    }

    private void focusEmailAndShowKeyboard()
    {
        emailComponent.requestFocus();
        AppUtil.showKeyboard();
    }

    private void submitEmail()
    {
        // Any earlier error is cleared first, so a valid retry shows none.
        emailComponent.getModel().clearErrorText().markDirty();

        // Done on the keyboard bypasses the disabled button, so the address is checked here too.
        if (!StringUtil.isValidEmailAddress(emailComponent.getInputText()))
        {
            Timber.d("Invalid Email Address");
            emailComponent.getModel().setErrorText(R.string.error_email_invalid).markDirty();
            // Renders the error and returns; the keyboard stays up so the address can be
            // corrected.
            renderAndPopulate();
            return;
        }

        // The keyboard is hidden before moving on.
        AppUtil.hideKeyboard();
        getUserCredentials().setEmail(emailComponent.getInputText());
        continueOnboarding();
    }
}
