/*
 * Confirmation screen after a payment that moves on by itself. onCreateView sets up a
 * progress-button populator over the loading layout with a checked-circle animation and its image
 * hidden. onResume reveals the image, hides the progress bar and plays the animation. When the
 * animation ends the screen waits two seconds and then continues onboarding, and it pops back a
 * step if continuing fails.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.populators.ProgressButtonViewPopulator;

import timber.log.Timber;

public class PaymentSuccessFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.loading_button_layout) RelativeLayout mLoadingButtonLayout;
    /**
     * This is created in onCreateView and used in onResume, so it relies on the view being created
     * before the fragment resumes.
     */
    private ProgressButtonViewPopulator progressButtonPopulator;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.payment_success_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        progressButtonPopulator = new ProgressButtonViewPopulator(mLoadingButtonLayout)
                .setCheckedCircleAnimation()
                .setImageSize(R.dimen.pixel_78dp)
                .setProgressBarSize(R.dimen.pixel_49dp)
                .setProgressBarColorId(R.color.white)
                .showImage(false);
        return view;
    }

    @Override public void onResume()
    {
        super.onResume();
        // This runs on every resume, so coming back to this screen replays the animation and
        // schedules another continue.
        progressButtonPopulator.showImage(true)
                .showProgressBar(false)
                .startImageAnimation(this::onCheckmarkAnimationEnd);
    }

    private void onCheckmarkAnimationEnd() throws Exception
    {
        // The 2000 ms pause keeps the finished checkmark on screen for two seconds before moving
        // on.
        runWithDelay(this::continueAutomatically, 2000L);
    }

    private void continueAutomatically()
    {
        Timber.d("Automatically Continuing...");
        continueOnboarding(PaymentSuccessFragment::onContinueResult);
    }

    private static void onContinueResult(Boolean result) throws Exception
    {
        // A failed continue pops this screen off onboarding, and success needs nothing here.
        if (!result)
        {
            Timber.d("Continue Failed. Navigating Back");
            Onboarding.pop();
        }
    }
}
