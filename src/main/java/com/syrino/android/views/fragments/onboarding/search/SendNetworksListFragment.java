/*
 * Shows a white spinner while asking for the network list to be sent to the user's email. On
 * success it swaps the spinner for an animated checkmark and then goes back. onResume sends the
 * request only until one succeeds; after that, mSuccess makes each later resume replay the success
 * sequence instead of sending again. A failed request opens an error dialog and leaves the spinner
 * in place.
 */
package com.syrino.android.views.fragments.onboarding.search;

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
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

public class SendNetworksListFragment extends BaseOnboardingLegacyFragment
{
    //region Members and Binders
    @BindView(R.id.checkmark_imageview) ImageView mCheckmarkImageView;
    @BindView(R.id.progress_bar)        ProgressBar mSendingSpinner;
    @BindView(R.id.sent_textview)       CustomTextView mSentTextView;

    /**
     * Read from the user credentials when the view is created; stays null when there are no
     * credentials and is passed to the request as it is.
     */
    private String mEmail;
    /**
     * Set once the success sequence starts and never cleared, so later resumes do not send a
     * second request.
     */
    private boolean mSuccess;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getUserCredentials is called twice; the null check keeps the second call from
        // dereferencing null.
        if (getUserCredentials() != null)
            mEmail = getUserCredentials().getEmail();

        View view = inflater.inflate(R.layout.sent_networks_list_fragment, container, false);
        // The binding must exist before onResume, which styles and later removes mSendingSpinner.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        GeneralViewPopulator.populateSpinner(mSendingSpinner, R.color.white);

        if(!mSuccess)
        {
            AppConfig.requestNetworkList(this,
                mEmail,
                this::onNetworkListSent,
                SendNetworksListFragment::showNetworkListError);
        }
        else
        {
            startSuccessSequence();
        }
    }

    //region Callbacks
    private void onNetworkListSent() throws Exception
    {
        startSuccessSequence();
    }

    private static void showNetworkListError(CommandError error) throws Exception
    {
        DialogHelper.showErrorDialog(error);
    }
    //endregion

    //region Helpers
    private void startSuccessSequence()
    {
        mSuccess = true;
        // The checkmark appears at 2000 ms and back navigation at 4000 ms, so the checkmark stays
        // on screen for about two seconds. Both timers are scheduled again on every resume after
        // success.
        runWithDelay(this::showCheckmark, 2000L);
        runWithDelay(SendNetworksListFragment::goBack, 4000L);
    }

    private void showCheckmark()
    {
        ViewHelper.removeViews(mSendingSpinner);
        // The background cast needs the layout to give the checkmark an AnimationDrawable
        // background; any other drawable throws ClassCastException here.
        ViewHelper.showViews(mCheckmarkImageView, mSentTextView);
        ((AnimationDrawable) mCheckmarkImageView.getBackground()).start();
    }

    private static void goBack()
    {
        // Goes back through the main activity rather than through this fragment.
        MBApplication.getMainActivity().onBackPressed();
    }
    //endregion
}
