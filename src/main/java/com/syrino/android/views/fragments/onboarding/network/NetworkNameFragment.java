/*
 * Runs the onboarding step that names the network. Next stays disabled until the name field holds
 * non-blank text. Submitting stores the trimmed name in the registration and calls
 * continueOnboarding, whose success and failure callbacks both clear the loading state; a failure
 * also shows an error dialog. For English locales a suggestion button appears after two seconds.
 * It requests a name through NetworkPresenter and keeps its loading state for at least 1.5 seconds
 * before filling the field.
 */
package com.syrino.android.views.fragments.onboarding.network;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.json.data.NameSuggestionData;
import com.syrino.android.models.utils.LocaleUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.utils.DialogUtil;

import timber.log.Timber;

public class NetworkNameFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.name_edittext)
    CustomEditText mNameEditText;

    @BindView(R.id.bottom_bar)
    BottomBarView mNavBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.network_name_fragment, parent, false);
        mUnbinder = ButterKnife.bind(this, view);

        mNavBar.setProgress(Onboarding.getProgress());
        mNavBar.setActionButtonText(R.string.need_a_suggestion);
        // Stays disabled until onTextChanged first sees non-blank text.
        mNavBar.enableNextButton(false);
        mNavBar.setOnNextClickListener(this::submitName);

        // The label is Next when a location prompt is still to follow and Finish when this is the
        // last step.
        if (LocationTracker.shouldPromptForLocation())
        {
            mNavBar.setNextButtonText(R.string.next);
        }
        else
        {
            mNavBar.setNextButtonText(R.string.finish);
        }

        mNameEditText.setMaxLength(40);

        // Both the delayed button and its click handler are set up only for English, so other
        // locales never see the suggestion action.
        if (LocaleUtil.isEnglish())
        {
            runWithDelay(this::showActionButtonDelayed, 2000L);
            mNavBar.setOnActionClickListener(this::onSuggestionRequested);
        }

        Analytics.sendEvent("visited network_create_funnel", "visit", "network_create_funnel", "network_create_name");

        return view;
    }

    private void submitName() throws Exception
    {
        Timber.d("Next Button Clicked");
        AppUtil.hideKeyboard();
        // The spinner stays on until onContinueSuccess or onContinueFailed turns it off.
        mNavBar.showLoadingNextButton(true);

        getNetworkRegistration().setName(mNameEditText.getTrimmedText());

        continueOnboarding(this::onContinueSuccess, this::onContinueFailed);
    }

    private void onContinueSuccess() throws Exception
    {
        mNavBar.showLoadingNextButton(false);
    }

    private void onContinueFailed(CommandError error) throws Exception
    {
        Timber.e("Continue Onboarding Failed: %s", error.getMessage());
        DialogUtil.showError(error);
        mNavBar.showLoadingNextButton(false);
    }

    private void showActionButtonDelayed()
    {
        Timber.d("Toggling Action Button On");
        mNavBar.showActionButton(true);
    }

    private void onSuggestionRequested() throws Exception
    {
        Timber.d("Requested Name Suggestion");
        onSuggestionClick();
    }

    @OnTextChanged(value = R.id.name_edittext,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged(Editable editable)
    {
        boolean enabled = !mNameEditText.isBlank();
        mNavBar.enableNextButton(enabled);
    }

    @OnFocusChange(R.id.name_edittext)
    protected void onFocusChanged(View view, boolean hasFocus)
    {
        // The hint is cleared while the field has focus and restored when focus leaves.
        mNameEditText.setHint(hasFocus ? "" : StringUtil.getString(R.string.name_network_hint));
    }

    protected void onSuggestionClick()
    {
        mNavBar.showActionButtonLoading(true);

        // Server time is read both here and when the reply arrives, so the elapsed time is
        // measured on a single clock.
        long clickTime = TimeKeeper.getInstance().getServerTimeMillis();

        NetworkPresenter.generateNetworkName(this, result -> onSuggestionReceived(clickTime, result), this::onSuggestionFailed);
    }

    private void onSuggestionReceived(long clickTime, NameSuggestionData data) throws Exception
    {
        // Keep the loading state visible for at least 1.5 seconds
        if (TimeKeeper.getInstance().getServerTimeMillis() - clickTime < 1500L)
        {
            runWithDelay(() -> applySuggestionDeferred(data), (int) (1500L - (TimeKeeper.getInstance().getServerTimeMillis() - clickTime)));
            return;
        }

        applySuggestion(data);
    }

    private void applySuggestionDeferred(NameSuggestionData data)
    {
        applySuggestion(data);
    }

    private void onSuggestionFailed(CommandError error) throws Exception
    {
        // A failed request still offers another try, using the same button and label as a
        // successful one.
        mNavBar.showActionRetryButton(true);
        mNavBar.setActionButtonText(R.string.try_another);

        Timber.w(error);
    }

    private void applySuggestion(NameSuggestionData data)
    {
        // setText fires the bound text watcher, so a non-blank suggestion also enables Next
        // through onTextChanged.
        mNameEditText.setText(data.name);
        // The caret is placed after the last character of the suggested name.
        mNameEditText.setSelection(mNameEditText.length());
        mNavBar.showActionRetryButton(true);
        mNavBar.setActionButtonText(R.string.try_another);
    }
}
