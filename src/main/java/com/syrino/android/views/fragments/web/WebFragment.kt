/*
 * Shows a web page inside a full-screen popup fragment, set up from a WebPayload that create
 * stores in the arguments. Setup builds the WebView, the title headers and, for in-app pages, the
 * "MBAndroid" JavaScript bridge. If the payload requires authentication, an access token is
 * fetched first and filled into the url before the first load. Back presses and title clicks first
 * ask the page through jsFunctions, then walk the WebView history, then pop the fragment. Exits
 * post or cancel the caller's pending result under requestID, and may first refresh user, space,
 * branding and content data in parallel. The exiting flag marks that an exit is already decided,
 * so onBack stops asking the page whether it may close.
 */
package com.syrino.android.views.fragments.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syrino.android.R
import com.syrino.android.extensions.yesOrNo
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.models.utils.LocaleUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.NetworkUtil
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

@PopupNavigation
class WebFragment : FullComponentFragment(), OnFragmentBackListener, WebInterface
{
    /*****************************************************
     * Statics
     *****************************************************/
    companion object
    {
        // Stores the payload under the "payload" key, which onSetupComponents reads back with the
        // same key; the existing arguments bundle is reused if there is one.
        @JvmStatic
        fun create(payload: WebPayload): WebFragment
        {
            val fragment = WebFragment()
            val arguments = fragment.arguments ?: Bundle()
            arguments.putSerializable("payload", payload)
            fragment.arguments = arguments
            return fragment
        }
    }

    /*****************************************************
     * Members
     *****************************************************/
    private lateinit var payload: WebPayload
    private lateinit var webView: WebView
    private lateinit var webContainer: ViewComponent<WebView>
    private val primaryTitle = TitleComponent(TitleModel.createFor(this))
    private val secondaryTitle = TitleComponent(TitleModel())
    // jsHooks is the object that syncJsHooks exposes to pages as "MBAndroid"; it is built with
    // this fragment and jsFunctions.
    private val jsFunctions = WebJSFunctions(this)
    private val jsHooks = WebJSHooks(this, jsFunctions)
    // Holds the request codes from showFileChooser; onActivityResult ignores any code not listed
    // here, so results for other requests are left alone.
    private val pendingRequestCodes = mutableListOf<Int>()
    // Chooser callback handed over through setFileCallback; it is cleared after a cancelled result
    // or a multi-item result.
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    // Once true, onBack continues back without asking the page through canClose.
    private var exiting = false

    /*****************************************************
     * Lifecycle
     *****************************************************/
    override fun onSetupComponents()
    {
        // -1 is MATCH_PARENT, so the WebView fills its container in both directions.
        webView = WebView(requireContext()).also { it.layoutParams = ViewGroup.LayoutParams(-1, -1) }
        webContainer = ViewComponent(webView).apply { model.setMatchParentHeight() }

        // A missing argument falls back to an empty payload, which the check below turns into an
        // immediate exit.
        payload = getArgumentSafe("payload", WebPayload.empty())

        if (payload.isEmpty)
        {
            // exiting is set before the back press, so onBack does not ask a page that never
            // loaded whether it may close.
            exiting = true
            FragmentNavigator.handleBackPressed()
            return
        }

        primaryTitle.model.apply {
            setTitle(payload.titleText)
            // An external url gets colour style 0 and no space theme; an in-app page gets style
            // 101 and takes the theme of its space context.
            setColorStyle(if (payload.isExternalUrl) 0 else 101)
            if (!payload.isExternalUrl)
            {
                setThemeContext(payload.spaceContext)
            }
            setCornerStyle(1)
            setPrimaryLeftAsBackOrDismiss(this@WebFragment) { onPrimaryLeftClicked(this@WebFragment, it) }
        }

        primaryTitle.attachToFragment(this)

        // The secondary header starts hidden, and getSecondaryTitle hands it out to callers.
        secondaryTitle.model.apply {
            setColorStyle(if (payload.isExternalUrl) 0 else 101)
            if (!payload.isExternalUrl)
            {
                setThemeContext(payload.spaceContext)
            }
            gone()
        }

        addHeaderComponent(secondaryTitle)

        with(webView) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webViewClient = object : WebViewClient() {
                // Only main-frame navigations resync the bridge, so subframes don't change what
                // the top page can reach; returning false lets the WebView load the url itself.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
                {
                    if (request?.isForMainFrame == true) syncJsHooks(request.url?.toString())
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?)
                {
                    // Loads that skip shouldOverrideUrlLoading, such as loadUrl and goBack, still
                    // resync the bridge here before the page starts.
                    syncJsHooks(url)
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?)
                {
                    super.onPageFinished(view, url)
                    // A finished page may have changed the history, so the back or dismiss icon is
                    // recomputed.
                    updateBackIcon()
                }
            }
            webChromeClient = WebChrome(this@WebFragment)
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
            }
            // Only in-app pages get the web UI user agent and an initial bridge check; external
            // pages load without them.
            if (!payload.isExternalUrl)
            {
                NetworkUtil.setWebUIUserAgent(this)
                attachJsHooks()
            }
            requestFocus()
        }

        // This is a static setting, so it turns off remote content debugging for every WebView in
        // the process.
        WebView.setWebContentsDebuggingEnabled(false)
        addBodyComponent(webContainer)
        Analytics.sendGAScreen("Web UI")
        // The load starts last, after the client, the settings and the bridge are in place.
        startInitialLoad()
    }

    override fun onBack(onContinueBack: MNAction?)
    {
        // While not exiting, the page decides through canClose; if it answers false,
        // onContinueBack is never called and the back press is swallowed.
        when (exiting) {
            true -> runAfterRefresh { MNCallback.safeInvoke(onContinueBack) }
            false -> jsFunctions.canClose { runIfCanClose(onContinueBack, it) }
        }
    }

    fun onBackPressed()
    {
        // The page gets the first chance; onBackPressedResult acts only if the page did not
        // consume the press.
        jsFunctions.handleBackButton { onBackPressedResult(it) }
    }

    override fun onDestroyView()
    {
        // The chrome client and the bridge are detached before the view goes away, so the page can
        // no longer call into this fragment.
        webView.webChromeClient = null
        webView.removeJavascriptInterface("MBAndroid")
        super.onDestroyView()
    }

    override fun onStop()
    {
        AppUtil.hideKeyboard()
        super.onStop()
    }

    // -1 asks whether the content can still scroll toward its top, and 1 toward its bottom. The
    // WebView scrolls itself, so body scrolling is reported as false.
    override fun canScrollUp(): Boolean = webView.canScrollVertically(-1)

    override fun canBodyScroll(): Boolean = false

    override fun canScrollDown(): Boolean = webView.canScrollVertically(1)

    /*****************************************************
     * Core
     *****************************************************/
    private fun startInitialLoad()
    {
        Timber.d("Initial Load [${payload.targetUrl}] - Authentication: ${payload.requiresAuthentication().yesOrNo()}")
        primaryTitle.model.togglePrimaryLeftBusy(true)
        // On the authenticated path a null token becomes an empty string before it is filled in,
        // and a failed fetch aborts with an error dialog.
        when (payload.requiresAuthentication())
        {
            true -> User.current().fetchMobileUserAccessToken(this, { loadAuthorizedUrl(it.orEmpty()) }, { onAuthorizationFailed(it) })
            else -> loadUrl(payload.targetUrl)
        }
    }

    // The language header goes only to in-app pages, and only on this explicit load; links
    // followed later by the page are requested by the WebView without it.
    private fun loadUrl(url: String) =
        webView.loadUrl(
            url,
            if(payload.isExternalUrl) emptyMap()
            else mapOf("X-Mighty-Accept-Language" to LocaleUtil.getEffectiveLanguageTag())
        )

    // Clears the busy title, cancels the caller's pending result, and exits once the error dialog
    // is dismissed.
    private fun abortLaunch(reason: String)
    {
        primaryTitle.model.togglePrimaryLeftBusy(false)
        MBFragment.cancelPendingRequest(requestID)
        DialogUtil.showError(reason) { forceExit() }
    }

    // Refreshes user, space, branding and content before running the action when the payload asks for it
    private fun runAfterRefresh(onComplete: () -> Unit)
    {
        if (!payload.refreshDataOnExit)
        {
            onComplete()
            return
        }

        // The four refreshes run together under a dark loading dialog; the action passed to
        // execute closes the dialog and then runs onComplete.
        LoadingDialog.showDark()
        with (ParallelExecutor()){
            addTask(ParallelExecutor.ParallelTask("User Refresh", false) { onSuccess, onError ->  refreshUser(onSuccess, onError)})
            addTask(ParallelExecutor.ParallelTask("Space Refresh", false) { onSuccess, onError ->  refreshSpace(onSuccess, onError)})
            addTask(ParallelExecutor.ParallelTask("Branding Refresh", false) { onSuccess, onError ->  refreshBranding(onSuccess, onError)})
            addTask(ParallelExecutor.ParallelTask("Content Refresh", false) { onSuccess, onError ->  refreshContent(onSuccess, onError)})
            execute({ closeLoadingAndRun(onComplete) })
        }
    }
    private fun refreshBrandingOrRun(onComplete: MNAction)
    {
        // Branding is refreshed through the current non-dialog fragment when it is a
        // FeedScreenHost; otherwise onComplete runs at once, so the parallel task still finishes.
        val host = FragmentNavigator.getCurrentFragmentNonDialog() as? FeedScreenHost
        host?.refreshBranding(onComplete) ?: onComplete.run()
    }

    private fun updateBackIcon()
    {
        // The back arrow shows whenever either the WebView or the container dialog has history to
        // return to; otherwise the chevron-down icon shows.
        val showBack = webView.canGoBack() || FullScreenContainerDialog.hasBackstack()
        primaryTitle.model.updatePrimaryLeftIcon(if (showBack) R.drawable.arrow_back_24 else R.drawable.chevron_down_24)
    }

    /*****************************************************
     * JavaScript Bridge
     *****************************************************/
    // Before the first load there is no page yet, so the initial url is checked
    override fun attachJsHooks() = syncJsHooks(webView.url ?: payload.targetUrl)

    // A web UI keeps the bridge only on pages from the same host as its initial url; an outside
    // url opened here keeps it everywhere, as before. A page gets the bridge as it stood when its
    // load began, so it is set from the url about to load where that is known.
    private fun syncJsHooks(url: String?)
    {
        webView.removeJavascriptInterface("MBAndroid")
        val trusted = payload.isExternalUrl || url != null && Uri.parse(url).host.equals(Uri.parse(payload.targetUrl).host, ignoreCase = true)
        if (trusted) webView.addJavascriptInterface(jsHooks, "MBAndroid")
    }

    private fun goBack()
    {
        // The entry at currentIndex − 1 is the page about to be shown, so the bridge is set for it
        // before going back; callers only reach here when canGoBack is true.
        webView.copyBackForwardList().let { syncJsHooks(it.getItemAtIndex(it.currentIndex - 1)?.url) }
        webView.goBack()
    }

    override fun executeJavaScript(code: String, result: MNConsumer<String>?)
    {
        // The WebView hands back the result of the last expression as a JSON-encoded string, which
        // is then passed to result.
        webView.evaluateJavascript(code){ deliverJsResult(result, it) }
    }

    /*****************************************************
     * File Callback
     *****************************************************/
    override fun setFileCallback(callback: ValueCallback<Array<Uri>>?)
    {
        fileCallback = callback
    }

    override fun invokeFileCallback(uris: Array<Uri>?)
    {
        fileCallback?.onReceiveValue(uris)
    }

    override fun showFileChooser(allowMultiple: Boolean, acceptedMimeType: String)
    {
        // Each chooser gets a new code, which is recorded so onActivityResult can recognise its
        // reply.
        val requestCode = IdFactory.generateActivityResultRequestCode()
        pendingRequestCodes += requestCode
        val readIntent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
        if (allowMultiple)
        {
            readIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        readIntent.setType(acceptedMimeType)
        val chooser = Intent.createChooser(readIntent, com.syrino.android.extensions.getString(R.string.select_file))
        startActivityForResult(chooser, requestCode)
    }

    /*****************************************************
     * WebJSFunction Calls
     *****************************************************/
    override fun getPrimaryTitle() = primaryTitle
    override fun getSecondaryTitle() = secondaryTitle
    // The flag is inverted: locking the swipe turns swipe-to-dismiss off.
    override fun toggleSwipeLock(lock: Boolean) = setCanSwipeToDismiss(!lock)

    override fun exitForward(link: String)
    {
        Timber.d("Exiting Web UI - Forward Navigation")

        // With no link, or with a caller waiting for a result, a forward exit becomes a back exit
        // with empty json; a waiting caller then gets "" posted as its result.
        if (link.isEmpty() || payload.callerExpectingResult)
        {
            Timber.d("Forward Navigation Bypass - No Link or Caller Expecting Result...")
            exitBack("")
            return
        }

        // The caller's pending request is cancelled before the refresh, and the deep link opens
        // only after the refresh completes.
        MBFragment.cancelPendingRequest(requestID)
        runAfterRefresh { DeepLinkLauncher(link, this).invoke() }
    }

    override fun exitBack(json: String)
    {
        Timber.d("Exiting Web UI - Back Navigation")
        // Only empty json with no caller waiting cancels the request; for example "" with a
        // waiting caller, or any non-empty json, is posted.
        when (json.isEmpty() && !payload.callerExpectingResult)
        {
            true -> MBFragment.cancelPendingRequest(requestID)
            else -> MBFragment.postOrUpdateResult(requestID, json)
        }

        // exiting is set before the pop, so the onBack it triggers skips the page's close check.
        exiting = true
        FragmentNavigator.handleBackPressed()
    }

    /*****************************************************
     * Activity Result
     *****************************************************/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        if (!pendingRequestCodes.contains(requestCode)) return

        pendingRequestCodes.remove(requestCode)
        // A cancelled or empty result gives the chooser null, which ends the pick, and then drops
        // the callback.
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            invokeFileCallback(null)
            setFileCallback(null)
            return
        }

        try
        {
            // A single pick arrives as dataString; otherwise clipData gives one uri per item, e.g.
            // three selected files give an array of three. Any exception here is swallowed and
            // nothing is delivered.
            data.let { resultIntent ->
                resultIntent.dataString?.let { resultUri ->
                    invokeFileCallback(arrayOf(Uri.parse(resultUri)))
                } ?: run {
                    resultIntent.clipData?.let { clipData ->
                        val allUris = (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
                        invokeFileCallback(allUris.toTypedArray())
                        setFileCallback(null)
                    }
                }
            }
        }
        catch (ignore: Exception) { }
    }

    /*****************************************************
     * Callbacks
     *****************************************************/
    private fun refreshUser(onComplete: MNAction, onError: MNConsumer<CommandError>) = User.current().refresh(this, onComplete, onError)

    // The refetched SpaceInfo is discarded; the task only reports completion.
    private fun refreshSpace(onComplete: MNAction, onError: MNConsumer<CommandError>) = payload.spaceContext.refetch(this, { _: SpaceInfo -> onComplete.run() }, onError)

    private fun refreshBranding(onComplete: MNAction, onError: MNConsumer<CommandError>) = refreshBrandingOrRun(onComplete)

    private fun refreshContent(onComplete: MNAction, onError: MNConsumer<CommandError>) = payload.contentContext.refresh(this, onComplete, onError)

    private fun onBackPressedResult(result: Boolean)
    {
        // true means the page has handled the back press itself.
        if (result) return
        when
        {
            webView.canGoBack() ->
            {
                Timber.d("Going back to previous WebUI screen")
                goBack()
            }
            else ->
            {
                Timber.d("No WebUI screen to go back too, invoking handleBackPressed()")
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    // Same flow as onBackPressedResult, but the icon is refreshed both when the page handles the
    // click and after going back in history.
    private fun handleBackButtonResult(result: Boolean)
    {
        if (result)
        {
            updateBackIcon()
            return
        }

        when
        {
            webView.canGoBack() ->
            {
                Timber.d("Navigating Web UI Back...")
                goBack()
                updateBackIcon()
            }
            else ->
            {
                Timber.d("Popping Web UI...")
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    private fun closeLoadingAndRun(onComplete: () -> Unit)
    {
        LoadingDialog.close()
        onComplete()
    }

    // Used when the error dialog is dismissed; setting exiting lets the back press through without
    // asking the page.
    internal fun forceExit()
    {
        exiting = true
        FragmentNavigator.handleBackPressed()
    }

    private fun onAuthorizationFailed(error: CommandError)
    {
        Timber.d("Aborting Web UI Launch: Authorization Failure: ${error.message}")
        abortLaunch("")
    }

    // fillPlaceholderMuat puts the fetched token into the target url, and the result loads through
    // loadUrl with the same header rules.
    private fun loadAuthorizedUrl(token: String) =
        loadUrl(UrlUtil.fillPlaceholderMuat(payload.targetUrl, token))

    private fun deliverJsResult(callback: MNConsumer<String>?, result: String) =
        MNCallback.safeInvoke(callback, result)

    // When canClose is false nothing runs, so the back navigation stops here.
    private fun runIfCanClose(onContinueBack: MNAction?, canClose: Boolean)
    {
        if (canClose)
        {
            runAfterRefresh { MNCallback.safeInvoke(onContinueBack) }
        }
    }

    // Always returns true to mark the click as handled; the icon model is not used, and the result
    // is delivered later through handleBackButtonResult.
    private fun onPrimaryLeftClicked(fragment: WebFragment, model: IconGutterModel): Boolean
    {
        fragment.jsFunctions.handleBackButton { handleBackButtonResult(it) }
        return true
    }
}
