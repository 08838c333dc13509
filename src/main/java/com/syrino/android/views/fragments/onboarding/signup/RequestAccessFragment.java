/*
 * Builds the request-access email screen from components and keeps the typed email in the shared
 * user credentials. onSetupComponents configures the footer bar and adds a title and an email
 * field prefilled from the credentials. It then focuses that field half a second later. Each edit
 * revalidates the address to enable Next and stores it. Next or Done validates once more, and then
 * either shows an error on the field or hides the keyboard and continues onboarding.
 */
package com.syrino.android.views.fragments.onboarding.signup;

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

public class RequestAccessFragment extends BaseOnboardingFragment
{
  private EditComponent emailComponent;
  private BottomBarView mNavBar;

  @Override
  public void onSetupComponents ()
  {
    RequestAccessFragment fragment = this;

    mNavBar = fragment.getFooterNavBar();
    mNavBar.setProgress(Onboarding.getProgress());
    mNavBar.showBackButton(true);
    mNavBar.enableNextButton(false);
    // The label is finish when the credentials hold no request-access questions, otherwise next,
    // since question pages follow.
    mNavBar.setNextButtonText(fragment.getUserCredentials().hasRequestAccessQuestions() ? R.string.next : R.string.finish);
    mNavBar.setOnNextClickListener(fragment::onNextClicked);

    // Title
    fragment.addBodyComponent(DividerComponent.spaceDivider20dp());
    fragment.addBodyComponent(TextComponent.create(R.string.request_access, 2097184));
    fragment.addBodyComponent(DividerComponent.spaceDivider20dp());

    // Email
    emailComponent = new EditComponent(new EditModel());
    emailComponent.setStyle(0);
    emailComponent.setInputStyle(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    emailComponent.setImeOptions(EditorInfo.IME_ACTION_DONE);
    emailComponent.setEditorActionHandler((c, action, event) -> onEmailEditorAction(c, action, event));
    emailComponent.setTextChangeHandler((c, s) -> onEmailTextChanged(c, s));
    // Prefills from the credentials, so coming back to this step keeps the address typed earlier.
    emailComponent.getModel().setInputText(fragment.getUserCredentials().getEmail());
    emailComponent.getModel().setHintText(R.string.email_lowercase);
    emailComponent.getModel().setInputLimit(254); // Maximum email length
    fragment.addBodyComponent(emailComponent);

    fragment.withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_15dp), ViewHelper.getDimen(R.dimen.pixel_15dp), null, null);
    fragment.runWithDelay(() -> fragment.focusEmailAndShowKeyboard(), 500);
  }

  // region Listeners
  private void onNextClicked ()
  {
    submitEmail();
  }

  /**
   * Done submits even while Next is disabled, so submitEmail's own check is what shows the
   * invalid-address error in that case.
   */
  private Boolean onEmailEditorAction (EditComponent component, Integer actionId, KeyEvent event)
  {
    Boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      Timber.d("Email Field Done");
      submitEmail();
      handled = true;
    }
    return handled;
  }

  private void onEmailTextChanged (EditComponent component, String text)
  {
    // The credentials receive every edit, valid or not; validity only gates the Next button.
    mNavBar.enableNextButton(StringUtil.isValidEmailAddress(emailComponent.getInputText()));
    getUserCredentials().setEmail(emailComponent.getInputText());
  }
  // endregion

  private void focusEmailAndShowKeyboard ()
  {
    emailComponent.requestFocus();
    AppUtil.showKeyboard();
  }

  private void submitEmail ()
  {
    // The earlier error is cleared first, so a corrected address no longer shows it; markDirty
    // flags the model for redraw.
    emailComponent.getModel().clearErrorText().markDirty();

    if (!StringUtil.isValidEmailAddress(emailComponent.getInputText()))
    {
      Timber.d("Invalid Email Address");
      emailComponent.getModel().setErrorText(R.string.error_email_invalid).markDirty();
      // Re-renders so the error text appears, and leaves the keyboard open for correction.
      renderAndPopulate();
      return;
    }

    AppUtil.hideKeyboard();
    getUserCredentials().setEmail(emailComponent.getInputText());
    continueOnboarding();
  }
}
