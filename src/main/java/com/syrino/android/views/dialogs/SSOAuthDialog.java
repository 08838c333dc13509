/*
 * Dialog that loads a sign-in URL in a WebView and reports the outcome through MBDialog's return
 * intent. create stores the title and URL as arguments; onCreateView binds the views, loads the
 * URL and slides the view in. When the WebView navigates to a URL in which UrlUtil finds a muat
 * query value, that URL is stored with RESULT_SUCCESS and the dialog closes; the cancel button
 * stores RESULT_CANCEL instead. Callers read the intent from a dismiss listener with
 * isSuccessfulResult and parseMuatToken.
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
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.NetworkUtil;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;

import timber.log.Timber;

public class SSOAuthDialog extends MBDialog
{
    /**
     * Codes stored under the RESULT extra; RESULT_ERROR is also the default read back when the
     * extra is missing.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    public static final String RESULT = "result";
    public static final String LINK = "link";

    @BindView(R.id.header_title)     CustomTextView mHeaderTitle;
    @BindView(R.id.header_request_spinner) ProgressBar mHeaderSpinner;
    @BindView(R.id.sso_web_view) WebView mWebView;

    private View mView;

    /**
     * Created the SSO Auth dialog, which shows a WebView with the provided URL and a header title
     * @param headerTitle The header title
     * @param url The URL to load in the WebView
     * @return The dialog
     */
    public static SSOAuthDialog create(String headerTitle, String url)
    {
        SSOAuthDialog dialog = new SSOAuthDialog();
        // The keys "title" and "url" must match the reads in onCreateView, which fall back to ""
        // when either is absent.
        HackUtil.attachDialogArgs(dialog, HackUtil.createMap(new String[]{"title", "url"}, new Serializable[]{headerTitle, url}));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.sso_dialog, container, false);
        // Binding must come before any use of the annotated fields below; the Unbinder is kept so
        // MBDialog can release it in onDestroyView.
        mUnbinder = ButterKnife.bind(this, mView);

        mHeaderTitle.setText(getArgumentSafe("title", ""));

        ColorPainter.paintLoadingProgressBar(mHeaderSpinner, R.color.grey_7);
        setupWebView();

        String ssoAuthUrl = getArgumentSafe("url", "");
        Timber.d("Loading SSO Auth Url: %s", ssoAuthUrl);
        mWebView.loadUrl(ssoAuthUrl);


        //Start invisible and animate in
        ViewHelper.hideViews(mView);
        // The view is hidden first and then slides in from the bottom over 200 ms, with a no-op
        // completion callback.
        AnimationHelper.runAnimation(mView, SSOAuthDialog::doNothing, R.anim.slide_in_bottom, 200);

        return mView;
    }

    @Override
    public void dismiss()
    {
        // Plays the slide-out for 200 ms before the real dismissal; finishDismiss goes through
        // MBDialog.dismiss, so the dismiss switch and any child back handler still apply.
        AnimationHelper.runAnimation(mView, this::finishDismiss, R.anim.slide_out_bottom, 200);
    }

    private void finishDismiss() throws Exception
    {
        super.dismiss();
    }

    /**
     * Sets the header title of the dialog
     * @param title The title to set the dialog to
     */
    public void setTitle(String title)
    {
        // Only valid after onCreateView has bound mHeaderTitle.
        mHeaderTitle.setText(title);
    }

    @OnClick(R.id.cancel_button)
    protected void cancel()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT, RESULT_CANCEL);
        // Set before dismissing so that dismiss listeners receive the cancel code.
        setReturnIntent(returnIntent);
        dismiss();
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
                // Runs for every finished page, and nothing shows the spinner again after setup.
                hideSpinner();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //If muat was provided in the link, trigger the success
                if (UrlUtil.containsMuatQueryValue(url))
                {
                    // The link carries the muat token, so it is not logged
                    Timber.d("URL Override: %s", "[muat link]");
                    //Create return intent with muat link and success
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(RESULT, RESULT_SUCCESS);
                    returnIntent.putExtra("link", url);
                    setReturnIntent(returnIntent);
                    dismiss();
                    // Returning true stops the WebView from loading the link; it travels only in
                    // the return intent.
                    return true;
                }

                Timber.d("URL Override: %s", url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        NetworkUtil.setWebUIUserAgent(mWebView);
    }

    private static void doNothing() throws Exception
    {
    }

    public static boolean isSuccessfulResult(Intent result)
    {
        // Because a missing extra reads as RESULT_ERROR, a null intent, an empty intent and a
        // cancel all give false.
        return result != null && result.getIntExtra(RESULT, RESULT_ERROR) == RESULT_SUCCESS;
    }

    public static String parseMuatToken(Intent result)
    {
        boolean success = isSuccessfulResult(result);
        if (!success) return "";

        // The link extra is passed through StringUtil.getNonNullString before UrlUtil pulls out
        // the query value.
        String muat = StringUtil.getNonNullString(result.getStringExtra("link"));
        muat = UrlUtil.extractMuatQueryValue(muat);

        return muat;
    }
}
