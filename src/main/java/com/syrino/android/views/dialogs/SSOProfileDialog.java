/*
 * Dialog that shows the current user's SSO profile page in a WebView and resynchronizes the app
 * session before closing. create stores the skip_frag flag; onCreateView loads the profile URL of
 * User.current(), registers a dismiss listener and slides the view in. Both dismiss() and the
 * cancel button first run AppSession.synchronize behind a loading dialog. Only on success does the
 * view slide out and MBDialog.dismiss run, after which the listener presses back on the main
 * activity when the flag was set. A failed sync shows an error and leaves the dialog open.
 */
package com.syrino.android.views.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.managers.app.AppSession;
import com.syrino.android.managers.app.AppSessionResult;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.NetworkUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class SSOProfileDialog extends MBDialog
{
    @BindView(R.id.header_request_spinner) ProgressBar mHeaderSpinner;
    @BindView(R.id.sso_web_view) WebView mWebView;

    private View mView;

    /**
     * Created the SSO profile dialog to allow user to navigate to the SSO portal
     * @return The dialog
     */
    public static SSOProfileDialog create(boolean goBackToSelfAfter)
    {
        SSOProfileDialog dialog = new SSOProfileDialog();
        // Stored under "skip_frag" and read back in onCreateView with false as the default.
        HackUtil.attachDialogArg(dialog, "skip_frag", goBackToSelfAfter);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.sso_profile_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        boolean goBackToSelfAfter = getArgumentSafe("skip_frag", false);

        ColorPainter.paintLoadingProgressBar(mHeaderSpinner, R.color.grey_7);
        setupWebView();

        String ssoProfileUrl = User.current().getSsoProfileUrl();
        Timber.d("Loading Profile Url: %s", ssoProfileUrl);
        mWebView.loadUrl(ssoProfileUrl);


        //If a result (even if canceled) skip the frag


        addOnDismissListener(intent -> SSOProfileDialog.handleProfileDismiss(goBackToSelfAfter, intent));


        //Start invisible and animate in
        ViewHelper.hideViews(mView);
        // The view is hidden first and then slides in from the bottom over 200 ms, with an empty
        // completion action.
        AnimationHelper.runAnimation(mView, RxUtil.getEmptyAction(), R.anim.slide_in_bottom, 200);

        return mView;
    }

    private static void handleProfileDismiss(boolean goBackToSelfAfter, Intent intent)
    {
        // When requested, sends one extra back press to the main activity once the dialog has
        // closed; the intent argument is ignored.
        if (goBackToSelfAfter)
            MBApplication.getMainActivity().onBackPressed();
    }

    @Override
    public void dismiss()
    {
        LoadingDialog.showDark();
        // The session sync gates closing; this call never dismisses by itself.
        AppSession.synchronize(this, this::onSessionSynchronized);
    }

    private void onSessionSynchronized(AppSessionResult result) throws Exception
    {
        // The loading dialog is closed before either outcome, so it never sits over the error
        // dialog.
        LoadingDialog.close();
        // On failure the dialog stays open, and dismissing again retries the sync.
        if (result.isSuccess())
            animateDismiss();
        else
            DialogHelper.showErrorDialog(result.getOriginalError());
    }

    @OnClick(R.id.cancel_button)
    protected void cancel()
    {
        // Cancel takes the same sync-then-close path as dismiss.
        dismiss();
    }

    private void animateDismiss()
    {
        AnimationHelper.runAnimation(mView, this::finishDismiss, R.anim.slide_out_bottom, 200);
    }

    private void finishDismiss() throws Exception
    {
        // This is MBDialog's dismiss, which still checks the dismiss switch and the child back
        // handler.
        super.dismiss();
    }

    private void showSpinner()
    {
        ViewHelper.showViews(mHeaderSpinner);
    }

    private void hideSpinner()
    {
        ViewHelper.removeViews(mHeaderSpinner);
    }

    private void setupWebView()
    {
        // The spinner stays visible until the first page finishes loading.
        showSpinner();
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                hideSpinner();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Timber.d("URL Override: %s", url);

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setJavaScriptEnabled(true);

        NetworkUtil.setWebUIUserAgent(mWebView);
    }
}
