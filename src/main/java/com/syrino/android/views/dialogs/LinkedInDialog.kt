/*
 * First checks that the client id, secret and callback link are set, then loads LinkedIn's
 * authorization page with a random state value. Every navigation passes through handleUrl. Only a
 * link starting with the callback link is kept from the web view and read for an error, a matching
 * state and a code. A good code is exchanged once over the network behind the dark spinner, and
 * every path ends in a return intent and a dismiss.
 */
package com.syrino.android.views.dialogs

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syrino.android.R
import com.syrino.android.databinding.LinkedinDialogBinding
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.json.data.LinkedInTokenData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.network.Command
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.CommandExecutor
import timber.log.Timber
import java.util.UUID

/**
 * Signs the user in to LinkedIn in a web view (OAuth 2 authorization code flow) and exchanges the
 * code LinkedIn sends to the callback link for an access token. The outcome is the return intent
 * read when the dialog is dismissed: "result_success", with "result_token" and "result_expires"
 * on success or "result_failure" (a CommandError) on failure.
 *
 * The LinkedIn application credentials come from the settings "syrino.linkedin.client.id" and
 * "syrino.linkedin.client.secret" (system property) or SYRINO_LINKEDIN_CLIENT_ID and
 * SYRINO_LINKEDIN_CLIENT_SECRET (environment).
 */
class LinkedInDialog : MBDialog() {

    private var binding: LinkedinDialogBinding? = null
    /**
     * Drawn once per dialog instance; a redirect carrying any other state is refused, so only the
     * answer to this dialog's own request is used.
     */
    private val state = UUID.randomUUID().toString()
    private var isExchangingCode = false

    /**
     * These are getters, so each use reads the config and the settings again.
     */
    private val callbackLink: String get() = AppConfig.linkedInCallbackLink
    private val clientId: String get() = readSetting(CLIENT_ID_PROPERTY, CLIENT_ID_ENV)
    private val clientSecret: String get() = readSetting(CLIENT_SECRET_PROPERTY, CLIENT_SECRET_ENV)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TranslucentDialog_FullScreenContainerDialog)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = LinkedinDialogBinding.inflate(inflater, container, false)
        binding = b

        if (clientId.isBlank() || clientSecret.isBlank() || callbackLink.isBlank()) {
            Timber.e("LinkedIn sign in is not configured")
            // finishWithFailure posts the dismiss, so the bare view is still returned here and the
            // dialog closes right after.
            finishWithFailure(authFailure())
            return b.root
        }

        b.linkedinWebView.settings.javaScriptEnabled = true
        b.linkedinWebView.settings.domStorageEnabled = true
        b.linkedinWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                handleUrl(request.url)

            // Both overloads go to handleUrl, so the callback link is caught whichever one the
            // WebView calls.
            @Deprecated("Kept for older WebViews")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                handleUrl(Uri.parse(url))
        }
        b.linkedinWebView.loadUrl(buildAuthorizationUrl())

        return b.root
    }

    override fun onDestroyView() {
        binding?.linkedinWebView?.stopLoading()
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    /**
     * Gives base plus path with response_type, client_id, redirect_uri, state and scope as query
     * parameters; appendQueryParameter encodes each value, so the space inside SCOPE is sent
     * encoded.
     */
    private fun buildAuthorizationUrl(): String = Uri.parse(LINKEDIN_BASE_URL + AUTHORIZATION_PATH).buildUpon()
        .appendQueryParameter("response_type", "code")
        .appendQueryParameter("client_id", clientId)
        .appendQueryParameter("redirect_uri", callbackLink)
        .appendQueryParameter("state", state)
        .appendQueryParameter("scope", SCOPE)
        .build()
        .toString()

    /**
     * Catches LinkedIn's redirect to the callback link; every other page loads in the web view.
     */
    private fun handleUrl(uri: Uri): Boolean {
        // A prefix match, so the callback link with any query string after it still matches.
        if (!uri.toString().startsWith(callbackLink)) return false

        val error = uri.getQueryParameter("error")
        val code = uri.getQueryParameter("code")

        // An error parameter wins even if a code is present. A missing or mismatched state and a
        // blank code fail the same way. Only a redirect passing all checks reaches the exchange.
        when {
            error != null -> {
                Timber.w("LinkedIn authorization refused: $error")
                finishWithFailure(authFailure())
            }
            uri.getQueryParameter("state") != state || code.isNullOrBlank() -> {
                Timber.w("LinkedIn authorization returned an invalid response")
                finishWithFailure(authFailure())
            }
            else -> exchangeCode(code)
        }
        // True in every branch, so the web view never loads the callback link itself.
        return true
    }

    private fun exchangeCode(code: String) {
        // A second redirect during an exchange is dropped; the flag is never cleared, as every
        // outcome of the exchange dismisses the dialog.
        if (isExchangingCode) return
        isExchangingCode = true
        LoadingDialog.showDark()

        // Policy 999: a failure (LinkedIn out of reach too) comes back here, not to the app's
        // connection-lost screen
        Command<LinkedInTokenData>(999).send(
            this,
            CommandExecutor.getDynamicCommandService(LINKEDIN_BASE_URL, false)
                .getLinkedInAccessToken("authorization_code", code, clientId, clientSecret, callbackLink),
            { onTokenReceived(it) },
            { onTokenFailed(it) })
    }

    private fun onTokenReceived(data: LinkedInTokenData) {
        LoadingDialog.close()
        // An empty token answer counts as a failure, and the spinner is already closed when it is
        // reported.
        if (data.isEmpty()) {
            finishWithFailure(authFailure())
            return
        }

        Timber.d("LinkedIn access token received")
        setReturnIntent(Intent()
                            .putExtra(RESULT_SUCCESS, true)
                            .putExtra(RESULT_TOKEN, data.token)
                            .putExtra(RESULT_EXPIRES, data.expiresIn))
        dismiss()
    }

    private fun onTokenFailed(error: CommandError) {
        LoadingDialog.close()
        Timber.w("LinkedIn token exchange failed: ${error.message}")
        finishWithFailure(authFailure())
    }

    private fun finishWithFailure(error: CommandError) {
        setReturnIntent(Intent()
                            .putExtra(RESULT_SUCCESS, false)
                            .putExtra(RESULT_FAILURE, error))
        // Posted to the handler, so the dismiss runs after the current call returns, including a
        // call made from onCreateView.
        mHandler.post { dismiss() }
    }

    private fun authFailure() = CommandError(8, StringUtil.getString(R.string.error_linkedin_auth_failure))

    companion object {
        private const val LINKEDIN_BASE_URL = "https://www.linkedin.com/"
        private const val AUTHORIZATION_PATH = "oauth/v2/authorization"
        private const val SCOPE = "r_liteprofile r_emailaddress"

        private const val RESULT_SUCCESS = "result_success"
        private const val RESULT_TOKEN = "result_token"
        private const val RESULT_EXPIRES = "result_expires"
        private const val RESULT_FAILURE = "result_failure"

        private const val CLIENT_ID_PROPERTY = "syrino.linkedin.client.id"
        private const val CLIENT_ID_ENV = "SYRINO_LINKEDIN_CLIENT_ID"
        private const val CLIENT_SECRET_PROPERTY = "syrino.linkedin.client.secret"
        private const val CLIENT_SECRET_ENV = "SYRINO_LINKEDIN_CLIENT_SECRET"

        // A blank system property falls through to the environment; a missing environment value
        // becomes the empty string, which onCreateView treats as not configured.
        private fun readSetting(property: String, environment: String): String =
            System.getProperty(property)?.takeIf { it.isNotBlank() } ?: System.getenv(environment).orEmpty()
    }
}
