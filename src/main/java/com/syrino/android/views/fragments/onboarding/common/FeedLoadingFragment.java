/*
 * Shows a welcome screen while the app runs its initial fetch, then moves onboarding forward.
 * onCreateView fills the name and subtitle and sets up a progress button with its image hidden,
 * and onResume starts App.initialFetch. On success, the progress bar gives way to an animated
 * checked image; when that animation ends, 2000 ms pass before the animation stops and
 * continueOnboarding runs. A failed fetch signs the user out instead.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.TextViewKt;
import com.syrino.android.managers.app.App;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.populators.ProgressButtonViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class FeedLoadingFragment extends BaseOnboardingLegacyFragment
{
    /**
     * Title and subtitle ids come from the com.syrino.melissaradke R class, while the other
     * ids come from com.syrino.android.R. The view binding uses the same split.
     */
    @BindView(com.syrino.melissaradke.R.id.title_textview) CustomTextView mTitleTextView;
    @BindView(R.id.name_textview) CustomTextView mNameTextView;
    @BindView(R.id.loading_button_layout) RelativeLayout mLoadingButtonLayout;
    @BindView(com.syrino.melissaradke.R.id.subtitle_textview) CustomTextView mSubtitleTextView;
    @BindView(R.id.new_network_name) CustomTextView mNewNetworkName;

    private ProgressButtonViewPopulator progressButtonPopulator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.feed_loading_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The image starts hidden; onInitialFetchResult shows it and hides the progress bar on
        // success.
        progressButtonPopulator = new ProgressButtonViewPopulator(mLoadingButtonLayout)
            .setCheckedCircleAnimation()
            .setImageSize(R.dimen.pixel_78dp)
            .setProgressBarSize(R.dimen.pixel_49dp)
            .setProgressBarColorId(R.color.white)
            .showImage(false);

        // The name is filled only when a user is signed in; otherwise the view is left untouched.
        if (User.hasCurrent())
        {
            mNameTextView.setText(User.current().getFirstName());
            TextViewKt.enableAutosizing(mNameTextView, true);
        }

        // Flow 13 is the create-network flow
        if (getCurrentFlow() == 13)
        {
            // Both branches read Community.current().getName(), so a current community must exist
            // before this view is created.
            mSubtitleTextView.setText(StringUtil.getString(R.string.setting_up_network));
            ViewHelper.showViews(mNewNetworkName);
            mNewNetworkName.setText(Community.current().getName());
        }
        else
            ViewHelper.setTextAndStyle(
                mSubtitleTextView,
                StringUtil.getStringTemplate(R.string.loading_feed_template),
                Community.current().getName(),
                new StyleSpan(Typeface.BOLD),
                ViewHelper.getColor(R.color.white));
        Analytics.sendGAScreen("Welcome");
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("Performing Initial Fetch...");
        // onResume runs every time the fragment resumes, so each resume starts a new initial
        // fetch.
        App.initialFetch(this, initialFetchSuccess -> onInitialFetchResult(initialFetchSuccess));
    }

    private void onInitialFetchResult(Boolean initialFetchSuccess) throws Exception
    {
        if (initialFetchSuccess)
        {
            Timber.d("Initial Fetch Success");
            progressButtonPopulator
                .showImage(true)
                .showProgressBar(false)
                .startImageAnimation(() -> onImageAnimationEnd());
        }
        else
        {
            Timber.e("Initial Fetch Failed. Signing Out.");
            App.signOut(this);
        }
    }

    private void onImageAnimationEnd() throws Exception
    {
        // Keeps the finished image on screen for 2000 ms before stopping its animation and
        // continuing.
        runWithDelay(() -> continueAfterDelay(), 2000L);
    }

    private void continueAfterDelay()
    {
        progressButtonPopulator.stopImageAnimation();
        continueOnboarding();
    }
}
