/*
 * Shows the splash screen while the app boot sequence continues. After a successful boot in
 * multi-community mode, it fades out the loading elements and cross-fades the background.
 * onCreateView picks a layout from two Config flags and sets up the loading area. onResume hands
 * the fragment to App.continueBoot with onBootFinished as the callback, which chains a fade-out
 * into startSplashTransition.
 */
package com.syrino.android.views.fragments.bootstrap;

import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.App;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.populators.ProgressButtonViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class SplashFragment extends BaseOnboardingLegacyFragment {
    @BindView(R.id.splash_background)
    ImageView mSplashImageView;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLayout;
    @BindView(R.id.build_info)
    CustomTextView mBuildInfo;
    //Mighty Splash Views
    @BindView(R.id.brand_area)
    ImageView mBrandArea;
    @BindView(R.id.brand_tag)
    ImageView mBrandTag;
    @BindView(R.id.splash_progress_bar)
    ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.splash_fragment;
        // Branded plus multiple communities gives splash_fragment_branded_mighty, branded alone
        // gives splash_fragment_branded, multiple alone gives splash_fragment_mighty, and neither
        // gives the plain splash_fragment.
        if (Config.supportBrandedSplashScreen()) {
            layoutId = Config.supportMultipleCommunities() ?
                    R.layout.splash_fragment_branded_mighty : R.layout.splash_fragment_branded;
        } else if (Config.supportMultipleCommunities()) {
            layoutId = R.layout.splash_fragment_mighty;
        }

        View view = inflater.inflate(layoutId, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        ProgressButtonViewPopulator buttonViewPopulator = new ProgressButtonViewPopulator(mLoadingLayout)
                .setClickable(false);

        // Single-community mode shows the app logo in the circular image at the pixel_85dp size
        // and hides the button's progress bar. mProgressBar is optional in the binding, so when
        // the layout lacks it the colour goes to a new unattached ProgressBar instead.
        if (!Config.supportMultipleCommunities()) {
            buttonViewPopulator
                    .setCircularImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                    .setCircularImageSize(R.dimen.pixel_85dp)
                    .showProgressBar(false);

            GeneralViewPopulator.populateSpinnerColor(mProgressBar == null ? new ProgressBar(getContext()) : mProgressBar,
                    Config.getMainColor());
        } else {
            buttonViewPopulator.setProgressBarColorId(R.color.white);
        }

        ViewHelper.removeViews(mBuildInfo);
        AppUtil.hideKeyboard();
        MBApplication.getMainActivity().disableDrawer();
        MBApplication.getMainActivity().getWindow().setBackgroundDrawable(ViewHelper.getDrawable(R.drawable.gradient_background_alt));
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // While FullScreenContainerDialog is showing, this returns before continuing the boot, so
        // no boot callback is registered on this resume.
        if(FullScreenContainerDialog.isShowing()) return;

        // Passes 2000 when mIsForeground is set and 0 otherwise as the third argument.
        // onBootFinished then receives the boot result.
        App.continueBoot(this, this::onBootFinished,
                mIsForeground ? 2000L : 0L);
    }

    private void onBootFinished(Boolean result) throws Exception {
        Timber.d("Boot Sequence Completed. Success: %s", result);
        // A 300 ms fade of the loading layout, brand tag and brand area, followed by
        // startSplashTransition, runs only for a successful boot while the fragment is in the
        // foreground in multi-community mode. Any other outcome just logs.
        if (mIsForeground && Config.supportMultipleCommunities() && result) {
            AnimationHelper.fadeOut(300, null,
                    this::startSplashTransition, null,
                    mLoadingLayout, mBrandTag, mBrandArea);
        }
    }

    private void startSplashTransition(Animation animation) throws Exception {
        // The fade ends asynchronously, so the view may already be gone by now. If it is still
        // there, the background drawable must be a TransitionDrawable, which is run over 300 ms
        // from its first layer to its second.
        if (!isViewAvailable()) return;

        ((TransitionDrawable) mSplashImageView.getDrawable()).startTransition(300);
    }
}
