/*
 * Onboarding step that asks the user to share their location. The prompt wording depends on the
 * current flow. The bottom bar's next button is relabelled skip and takes the same path as the
 * maybe-later button: tracking is disabled and onboarding continues. Turning location on requests
 * the permission, then reads coordinates, stores them on the current user and commits them, and
 * onboarding continues only after the commit succeeds. Each asynchronous path turns the bar's
 * loading indicator on before the work and clears it in the result or error callback.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogUtil;

import timber.log.Timber;

public class LocationFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.location_prompt_textview) CustomTextView mLocationPromptTextView;
    @BindView(R.id.bottom_bar)               BottomBarView  mNavBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.location_fragment, container, false);
        // The bound fields stay null until this call, so it must run before setText and the nav
        // bar setup; mUnbinder is kept so the bindings can be released later.
        mUnbinder = ButterKnife.bind(this, view);

        // A current flow of 13 gets the host wording, and every other flow gets the generic
        // prompt.
        if (getCurrentFlow() == 13)
        {
            mLocationPromptTextView.setText(StringUtil.getString(R.string.location_permission_host));
        }
        else
        {
            mLocationPromptTextView.setText(StringUtil.getString(R.string.location_permission));
        }

        // Setup nav bar
        mNavBar.setProgress(Onboarding.getProgress());
        // Back is hidden and its handler only logs, so the bar offers no way off this step except
        // skip.
        mNavBar.showBackButton(false);
        // The next button reads skip, and its handler routes to onLaterClicked.
        mNavBar.setNextButtonText(R.string.skip);
        mNavBar.setOnBackClickListener(LocationFragment::onBackClicked);
        mNavBar.setOnNextClickListener(this::onNextClicked);

        return view;
    }

    /**
     * It is static because it touches no fragment state and only logs.
     */
    private static void onBackClicked() throws Exception
    {
        Timber.d("Back Button Clicked");
    }

    private void onNextClicked() throws Exception
    {
        Timber.d("Next Button Clicked");
        // Next is handled as a skip, so location stays off and onboarding continues.
        onLaterClicked();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppUtil.hideKeyboard();
    }


    @OnClick({R.id.maybe_later_button})
    protected void onLaterClicked()
    {
        Timber.d("Skip Location Sharing");
        // The spinner stays up until continueOnboarding reports back through onSkipContinueResult.
        mNavBar.showLoadingNextButton(true);
        LocationTracker.enableLocation(false);

        continueOnboarding(this::onSkipContinueResult);
    }

    /**
     * The Boolean is ignored, so success and failure both just clear the spinner.
     */
    private void onSkipContinueResult(Boolean result) throws Exception
    {
        mNavBar.showLoadingNextButton(false);
    }

    @OnClick({R.id.okay_button})
    protected void onTurnOnLocationClicked()
    {
        Timber.d("Requesting Location Permission");

        // The request is asynchronous, and the outcome arrives as a Boolean in
        // onLocationPermissionResult.
        DevicePermissionHandler.handlePermission(this::onLocationPermissionResult,
                new DevicePermissionHandler.Permission[]{DevicePermissionHandler.Permission.LOCATION});
    }

    private void onLocationPermissionResult(Boolean result) throws Exception
    {
        // On denial nothing else happens: no spinner and no dialog. The user stays on this step
        // and can tap again or skip.
        if (!result)
        {
            Timber.d("Location Permission Denied");
            return;
        }

        // Start loading indicator
        mNavBar.showLoadingNextButton(true);

        // Enable location tracking
        LocationTracker.enableLocation(true);

        // Get new coordinates.
        LocationTracker.requestRawLocation();
        // The coordinates are read straight after the request, and areValidCoordinates decides
        // below whether they can be used.
        Double latitude =LocationTracker.getLocationLatitude(true);
        Double longitude = LocationTracker.getLocationLongitude(true);

        // Unusable coordinates clear the spinner and show a GPS-unavailable error without
        // continuing, which leaves retry or skip open.
        if (!LocationTracker.areValidCoordinates(latitude, longitude))
        {
            mNavBar.showLoadingNextButton(false);
            DialogUtil.showError(StringUtil.getString(R.string.error_gps_unavailable));
        }
        else
        {
            // Update user's location.
            User.current().setLatitude(latitude);
            User.current().setLongitude(longitude);
            // Success goes to onLocationUpdated and failure to onLocationUpdateError with a
            // CommandError, and the spinner stays on until one of them runs.
            User.current().commitChanges(this, this::onLocationUpdated, this::onLocationUpdateError);
        }
    }

    private void onLocationUpdated() throws Exception
    {
        Timber.d("Updated User Location. Continuing Onboarding.");
        // Onboarding moves on only once the new location has been saved.
        continueOnboarding(this::onLocationContinueResult);
    }

    private void onLocationContinueResult(Boolean result) throws Exception
    {
        // As with a skip, the result flag is ignored and only the spinner is cleared.
        mNavBar.showLoadingNextButton(false);
    }

    private void onLocationUpdateError(CommandError error) throws Exception
    {
        Timber.e("Update User Location Error: %s", error.getMessage());
        // A failed save clears the spinner and shows the error, so the user stays on this step.
        mNavBar.showLoadingNextButton(false);
        DialogUtil.showError(error);
    }
}
