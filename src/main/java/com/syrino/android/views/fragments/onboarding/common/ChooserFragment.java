/*
 * Shows a three-button screen where the user picks how to start onboarding; each button branches
 * into a flow id through the inherited branchOnboarding. On creation it binds the views, reads the
 * from_drawer argument, wires the clicks and hides the keyboard. When DeepLinkManager holds a
 * deferred link, it also asks DeepLinkManager to handle it. Back reopens the main drawer when the
 * screen came from the drawer, then always invokes the supplied listener.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.link.DeepLinkResult;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class ChooserFragment extends BaseOnboardingLegacyFragment implements OnFragmentBackListener
{
    @BindView(R.id.title_button) CustomTextView mTitleButton;
    @BindView(R.id.create_network_button) CustomTextView mCreateButton;
    @BindView(R.id.find_network_button) CustomTextView mFindButton;

    /**
     * Read from the arguments in onCreateView; stays false when the argument is absent.
     */
    private boolean fromDrawer = false;

    /**
     * Stores the flag as the from_drawer argument that onCreateView reads back.
     */
    public static ChooserFragment create(boolean fromDrawer)
    {
        ChooserFragment f = new ChooserFragment();
        HackUtil.attachFragmentArg(f, "from_drawer", fromDrawer);
        return f;
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.chooser_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Bundle.getBoolean returns false for a missing key, so a ChooserFragment built with the
        // plain constructor behaves as if it was not opened from the drawer.
        if (getArguments() != null)
            fromDrawer = getArguments().getBoolean("from_drawer");
        ViewHelper.setOnClickToViews(v -> onTitleButtonClick(v), mTitleButton);
        ViewHelper.setOnClickToViews(v -> onCreateButtonClick(v), mCreateButton);
        ViewHelper.setOnClickToViews(v -> onFindButtonClick(v), mFindButton);
        AppUtil.hideKeyboard();

        if (DeepLinkManager.getHasDeferredLink())
            DeepLinkManager.handleDeferredLink(result -> onDeepLinkResult(result), true, true);

        return view;
    }

    private static void onDeepLinkResult(DeepLinkResult result) throws Exception
    {
    }

    private void onTitleButtonClick(View view)
    {
        Timber.d("Title Button (Find Yours) Clicked");
        branchOnboarding(310);
    }

    private void onCreateButtonClick(View view)
    {
        Timber.d("Create Network Clicked");
        // 13 is also the flow id FeedLoadingFragment tests to show its network set-up text.
        branchOnboarding(13);
    }

    private void onFindButtonClick(View view)
    {
        Timber.d("Find Network Clicked");
        branchOnboarding(300);
    }

    @Override
    public void onBack(MNAction onBackConsumedListener)
    {
        if (this.fromDrawer)
            MBApplication.getMainActivity().openDrawer(true);

        MNCallback.safeInvoke(onBackConsumedListener);
    }
}
