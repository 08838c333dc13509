package com.syrino.android.presenters.link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.isNumeric
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppSessionResult
import com.syrino.android.models.constants.DeepLinkState
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.MarketingInfo
import com.syrino.android.models.utils.KeyedTree
import com.syrino.android.models.utils.KeyedTreeNode
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.OsUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper
import io.branch.referral.Branch
import io.branch.referral.BranchError
import java.lang.reflect.Method
import java.util.Date
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object DeepLinkManager {

    private var deferredLink: DeepLinkContext? = null
    var lastLinkHandled: Long = 0L
        private set
    @JvmStatic
    var currentState = 0
        private set

    @JvmStatic
    val hasDeferredLink: Boolean
        get() = deferredLink != null

    //region Initialization
    private val routeTree: KeyedTree<String, LinkNodeEntry> = KeyedTree("root", null)

    /**
     * Routes are registered by reflection over DeepLinkRouter when this object is first touched.
     * The state leaves 0, where the manager is blocked, only after every route has been bound.
     */
    init {
        Timber.d("Initializing Deep Link Mapping...")
        //Iterate all methods of the router, and register the appropriate mapping data
        for (method in DeepLinkRouter::class.java.declaredMethods) {
            for (annotation in method.annotations) {
                if (annotation is MNDeepLink) {
                    registerRoute(method, annotation)
                }
            }
        }

        setState(1) // ready
    }//endregion

    //region Public Methods

    //region State Checks
    @JvmStatic val isReady: Boolean get() = currentState == 1

    /**
     * States 1 and 4 do not block. A parked deferred link still lets a new link through, and by
     * default that new link discards the deferred one.
     */
    @JvmStatic val isBlocked: Boolean get() {
        return currentState.isEqualAny(
                0,  // Not initialized yet
                2,  // Processing a Branch IO link
                3,  // Processing a link
                5)  // Authenticating with a Mobile User Access Token
    }

    /**
     * For about five seconds after any link is handled, this reports true. For example, a link
     * handled at t=10000 ms keeps the cooldown active until t=15000 ms.
     */
    @JvmStatic val isCoolDownActive: Boolean get() = (Date().time - lastLinkHandled) <= 5000L //5 seconds

    //endregion


    //region Intent Handling
    @JvmStatic
    fun tryHandlingLink(activity: Activity, intent: Intent) {
        Timber.d("Attempting to handle Deep Link from Intent...")
        //Do we have data or extra data we can handle?
        if(intent.data == null && !intent.hasExtra("link")) {
            Timber.d("Intent Data/Extras Empty. There was no Deep Link to handle.")
            return
        }

        //Ensure the deep link manager is ready to handle a new link.
        if(isBlocked) {
            Timber.d("Deep Link Manager is currently processing another link.")
            return
        }

        Timber.d("Trying to handle Intent as Branch IO Link (First)...")
        initBranchSession(activity, intent) { //In the case you don't have any branch data associated with the link
            //Handle the link normally in the case Branch can't handle it
            fallbackToRegularLink(intent)
        }
    } //end tryHandlingLink

    private fun fallbackToRegularLink(intent: Intent) {
        Timber.d("Intent was not a Branch IO Link. Trying to handle Intent as regular Deep Link (Second)...")
        setState(1)
        handleIntentLink(intent)
    }//endregion

    //region Processing Public Interface Methods
    //region Immediate Link Processing
    @JvmStatic
    @JvmOverloads
    fun handleLink(uri: String?, showSpinner: Boolean = false, showError: Boolean = true, clearDeferred: Boolean = true): Boolean{
        lastLinkHandled = Date().time
        if(showSpinner) { LoadingDialog.showDark() }

        // The spinner closes on every result, including busy, unresolved and deferred ones, not
        // only after the endpoint has run.
        return handleLink(uri, clearDeferred) { result: DeepLinkResult ->
            LoadingDialog.close()
            if(result.isSuccess) {
                Timber.d("Deep Link executed successfully.")
            } else {
                Timber.e("Deep Link failed: %s", result.originalError.message)
                if(showError) { DialogHelper.showErrorDialog(result.originalError) }
            }
        }
    }

    @JvmStatic
    fun handleLink(uri: String?, clearDeferred: Boolean, onResult: MNConsumer<DeepLinkResult>): Boolean {
        //Update last link handled
        lastLinkHandled = Date().time
        Timber.d("Handling Deep Link URI: %s", uri)

        //Bail out if the app is in a fatal error state.
        if(App.isErrorState || App.isFailedState) {
            Timber.w("Unable to process any deep links when the application is in an error state.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.appError())
            return false
        }

        //Make sure a deferred link isn't being overlapped. Destructive if there is one.  Discard it.
        if(hasDeferredLink && clearDeferred && !isBlocked) {
            Timber.d("Caller Clearing Deferred Link!")
            clearDeferredLink()
        }

        //Block if there is a link being processed
        if(isBlocked) {
            Timber.w("Deep Link Manager blocked from processing any new links.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.busy())
            return false
        }

        //Try to resolve the path, get the context builder
        val dlcBuilder: DeepLinkContext.Builder? = resolveUri(uri)
        if (dlcBuilder == null) {
            Timber.w("Deep Link could not be resolved.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.unresolved())
            return false
        }


        //Add additional callbacks
        dlcBuilder.setSuccessHandler { onLinkSucceeded(onResult) }
        dlcBuilder.setErrorHandler { error -> onLinkEndpointFailed(onResult, error) }
        val link = dlcBuilder.build()

        //Determine whether to defer or process immediately
        if(shouldDefer(link)) {
            //Defer this link
            deferredLink = link
            setState(4)
            MNCallback.safeInvoke(onResult, DeepLinkResult.deferred())
            return true
        }

        //Safe to process - Set lock state
        setState(3)

        //First, Trigger necessary data fetches.
        //On Fetched, invoke the link handler. This is nested to prevent the invocation of fetched callbacks asynchronously from race-conditioning.
        link.fetchRelevantData { processLinkAfterFetch(link) } // Link handled success through this call

        //We resolved the link, instruct the caller on the happy path.
        return true //If the caller is expected to handle a fetch and error, they will be informed through their shared callbacks.
    } //handleLink



    private fun onLinkSucceeded(onResult: MNConsumer<DeepLinkResult>) {
        Timber.d("Deep Link Endpoint Executed Successfully")
        setState(1)
        MNCallback.safeInvoke(onResult, DeepLinkResult.success())
    }


    private fun onLinkEndpointFailed(onResult: MNConsumer<DeepLinkResult>, error: CommandError) {
        Timber.e("Deep Link Endpoint Failed: " + error.message)
        setState(1)
        MNCallback.safeInvoke(onResult, DeepLinkResult.endpointError(error = error))
    }




    /**
     * A link stopped by a 402 is answered by the payment screens, not by its handlers: once payment
     * resolution has begun, the next link is let through.
     */
    @JvmStatic
    fun onPaymentResolutionStarted() {
        if (currentState == 3) setState(1)
    }

    private fun processLinkAfterFetch(link: DeepLinkContext) {
        processLink(link)
    } //endregion link processing

    //region Deferred Processing
    @JvmStatic
    @JvmOverloads
    fun handleDeferredLink(onResult: MNConsumer<DeepLinkResult>, showSpinner: Boolean = false, showError: Boolean = true) {
        val link = deferredLink
        if(link == null) {
            Timber.w("There is no pending deferred link to execute.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.nothingDeferred())
            return
        }

        Timber.d("Handling Deferred Deep Link: %s", link.originalUri)

        //If blocked. Don't process
        if(isBlocked) {
            Timber.w("Deep Link Manager blocked from processing deferred links.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.busy())
            return
        }

        //If still not ready. Don't process
        if(shouldDefer(link)) {
            setState(4)
            MNCallback.safeInvoke(onResult, DeepLinkResult.deferred())
            return
        }

        //Update last link handled
        lastLinkHandled = Date().time

        if(showSpinner) { LoadingDialog.showDark() }

        //Replace callbacks with our current callback
        link.replaceCallbacks(
                onSuccess = { onDeferredLinkSucceeded(onResult) },
                onError = { error -> onDeferredEndpointFailed(showError, onResult, error) }
        )

        //Trigger necessary data fetches
        setState(3)
        link.fetchRelevantData { processPendingDeferredLink() } // Link handled success through this call
    }//end handleDeferredLink


    private fun onDeferredLinkSucceeded(onResult: MNConsumer<DeepLinkResult>) {
        Timber.d("Deep Link (Deferred) Endpoint Executed Successfully")
        setState(1)
        LoadingDialog.close()
        MNCallback.safeInvoke(onResult, DeepLinkResult.success())
    }

    private fun onDeferredEndpointFailed(showError: Boolean, onResult: MNConsumer<DeepLinkResult>, error: CommandError) {
        Timber.e("Deep Link (Deferred) Endpoint Failed: " + error.message)
        setState(1)
        LoadingDialog.close()
        if(showError) {
            // The caller is notified only after the error dialog closes.
            DialogHelper.showErrorDialog(error.message) { notifyDeferredEndpointError(onResult, error) }
        } else {
            MNCallback.safeInvoke(onResult, DeepLinkResult.endpointError(error = error))
        }
    }

    private fun notifyDeferredEndpointError(onResult: MNConsumer<DeepLinkResult>, error: CommandError) {
        MNCallback.safeInvoke(onResult, DeepLinkResult.endpointError(error = error))
    }

    private fun processPendingDeferredLink() {
        // This relies on deferredLink still being set when the fetch completes. It is the same
        // object that handleDeferredLink read.
        processLink(deferredLink!!)
    }//endregion deferred processing

    @JvmStatic
    fun clearDeferredLink() {
        // Clearing is refused during state 0 (initialization) and state 2 (a Branch session is
        // pending), so those locks are not overwritten by state 1.
        if(currentState.isEqualAny(0, 2)) {
            Timber.w("Clear Blocked: Invalid Manager State: " + DeepLinkState.getDisplayString(currentState))
            return
        }

        if(hasDeferredLink) {
            Timber.d("Clearing deferred link: %s", deferredLink!!.originalUri)
            deferredLink = null
            setState(1)
        }
    }//endregion
    //endregion

    //region Private Methods
    private fun setState(newState: Int) {
        val newString = DeepLinkState.getDisplayString(newState)
        val oldString = DeepLinkState.getDisplayString(currentState)
        Timber.d("State Change: [$oldString] --> [$newString]")
        currentState = newState
    }//end setState

    //region Intent Handling
    private fun handleIntentLink(intent: Intent) {
        if (intent.hasExtra("link")) {
            Timber.d("Attempting to handle Deep Link from Notification...")
            // The extra or data is removed only when the link was accepted, so a rejected link
            // stays on the intent and can be tried again later.
            if (handleLink(intent.getStringExtra("link"))) {
                intent.removeExtra("link")
            }
        } else if (intent.data != null) {
            Timber.d("Attempting to handle Deep Link from Intent...")
            // Branch click links are left for initBranchSession. Handling them here too would run
            // the same link twice.
            if (UrlUtil.hasUrlQuery(intent.data?.toString(),
                            "link_click_id",
                            true)) {
                Timber.d("Link contains a Branch IO Click ID. Not Handling as Intent Link.")
            } else {
                if (handleLink(intent.data!!.toString(), false, true, false)) {
                    intent.data = null
                }
            }
        } else {
            Timber.d("No Deep Link Detected")
        }
    }

    private fun initBranchSession(activity: Activity,
                                  intent: Intent,
                                  onFallback: MNAction)  {
        //Lock BEFORE possibly making async call
        if(intent.data != null && UrlUtil.hasUrlQuery(intent.data?.toString(),
                        "link_click_id",
                        true)) {
            setState(2)
            Branch.getInstance().initSession(
                    { referringParams: JSONObject?, linkError: BranchError? ->
                        processBranchParams(onFallback, referringParams, linkError)
                    },
                    intent.data, activity)
        } else {
            MNCallback.safeInvoke(onFallback)
        }
    } //end initBranchSession


    private fun processBranchParams(onFallback: MNAction,
                                    referringParams: JSONObject?,
                                    linkError: BranchError?) {
        if (referringParams != null && linkError == null) {
            try {
                MarketingInfo.getInstance().handleBranchIOParams(referringParams)
                // getString throws JSONException when "$deeplink_path" is absent, and the catch
                // below sends the intent through the regular-link fallback.
                var targetLink = referringParams.getString("\$deeplink_path")

                Timber.d("Handling Branch IO link: $targetLink, referring params: $referringParams")

                // The access token is removed unless Branch guarantees the match, so a
                // probabilistic match cannot sign in as a token owner.
                if (!referringParams.optBoolean("+match_guaranteed", false)) {
                    Timber.d("Removing MUAT from Branch IO link because match wasn't guaranteed")
                    targetLink = UrlUtil.removeMuat(targetLink)
                }

                // The state goes back to 1 before handleLink, otherwise handleLink would see state
                // 2 as busy and reject the link. The deferred link is kept because clearDeferred
                // is false.
                if (referringParams.optBoolean("+clicked_branch_link", false)) {
                    setState(1)
                    Timber.d("Executing Branch IO URI: $targetLink")
                    handleLink(targetLink, false, true, false)
                } else {
                    MNCallback.safeInvoke(onFallback)
                }
            } catch (e: JSONException) {
                Timber.w("Could not parse Branch IO Data: ${e.message}")
                MNCallback.safeInvoke(onFallback)
            }
        } else if (linkError != null) {
            Timber.w("Could not initialize Branch Deep Link Session: ${linkError.message}")
            MNCallback.safeInvoke(onFallback)
        } else {
            Timber.w("Could not initialize Branch Deep Link Session, referring params were null")
            MNCallback.safeInvoke(onFallback)
        }
    } //end processBranchParams

    private fun shouldDefer(dlc: DeepLinkContext): Boolean {
        //If the app is not ready to process a new deep link in its current state, or is in an error state,
        //defer automatically.
        when(App.currentState) {
            // App states 0 to 2 are treated as not ready, and 888 and 999 as error states. Both
            // groups defer regardless of the link's own parameters.
            0, 1, 2 -> {
                Timber.d("Deferring: Application not ready yet.")
                return true
            }
            888, 999 -> {
                Timber.w("Deferring: Application is in an error state (implementation error).")
                return true
            }
        }

        //Delegate to links that can describe their own needs
        if(dlc.hasMuatParam()) {
            Timber.d("No Deferral: Link has a MUAT Available...")
            return false
        }
        if(dlc.hasInviteTokenParam()) {
            Timber.d("No Deferral: Link has an Invite Token Available...")
            return false
        }
        if(dlc.hasReferralTokenParam()) {
            Timber.d("No Deferral: Link has a Referral Token Available...")
            return false
        }
        if(dlc.requiresUserSession()) {
            if(!AppSession.isLoggedIn) {
                Timber.d("Deferred: Link requires user session, but no user session is available yet.")
                return true
            }
        }

        Timber.d("No Deferral: All checks passed. Link allowed to run right now.")
        return false
    }//endregion
    //endregion

    //region Private Methods - Route Mapping
    private fun registerRoute(method: Method, annotation: MNDeepLink) {
        Timber.d("Binding handler " + method.name + "() to path: " + annotation.value)

        // The signature check uses parameterCount, which only exists from Oreo on. It only logs,
        // so a bad handler is still registered.
        if(OsUtil.isOreoOrAbove()) {
            if (method.parameterCount != 1 || method.parameterTypes.first() != DeepLinkContext::class.java) {
                Timber.e("Invalid link handler method signature!")
            }
        }

        //Split the path by separator. (Start at root node of path tree)
        var node: KeyedTreeNode<String, LinkNodeEntry> = routeTree.root
        //Place nodes
        val fields = annotation.value.split("/")

        // Routes share tree nodes by segment. A segment naming an id or string field conflicts
        // with a different field of the same kind at the same level, because resolveUri could not
        // tell them apart.
        for(field in fields) {
            if (!node.hasChild(field)) {
                //Node needs to be created
                //We haven't seen this value
                node.putChild(field, null)
            } else {
                //This node has an existing reference to it.
                //Determine if we have a conflict.

                //Does this reference node's key overlap with specific id references
                if (node.hasAnyChild(*DeepLinkRouter.ALL_ID_FIELDS.filter { it != field }.toTypedArray())
                        && field.isEqualAny(*DeepLinkRouter.ALL_ID_FIELDS)) {
                    Timber.e("Could not bind route! Ambiguous field segment conflicts with existing value segment!")
                    return
                }

                if (node.hasAnyChild(*DeepLinkRouter.ALL_STRING_FIELDS.filter { it != field }.toTypedArray())
                        && field.isEqualAny(*DeepLinkRouter.ALL_STRING_FIELDS)) {
                    Timber.e("Could not bind route! Ambiguous field segment conflicts with existing type segment!")
                    return
                }
            }

            node = node.getChild(field)!!
        }

        // Only one handler may bind to a full path. A second registration is logged and dropped,
        // and the first one is kept.
        if(node.value == null) {
            //Attach this data
            node.value = LinkNodeEntry(method, annotation.requiresUserSession)
            //Done
        } else {
            Timber.e("Could not bind route! Ambiguous path matches with an existing path")
            return
        }
    }

    private fun resolveUri(link: String?): DeepLinkContext.Builder? {
        Timber.d("Resolving Deep Link: $link")
        if (link == null) { return null }

        val uri = Uri.parse(link)

        //Handle query fields
        val dlcBuilder: DeepLinkContext.Builder = DeepLinkContext.Builder(originalUri = link)
        val queryMap: HashMap<String, List<String>> = HashMap()
        for (paramName in uri.queryParameterNames) {
            queryMap[paramName] = uri.getQueryParameters(paramName)
        }

        dlcBuilder.setQueryFields(queryMap)
        //Handle path data
        val path = ArrayList(uri.pathSegments)
        Timber.d("Path segments before web link/hosts check: $path")

        // A legacy-prefixed path drops its first two segments and a new-style path drops one, so
        // both reach the route tree in the same shape. Any other URI with a non-blank host is
        // treated as a custom scheme link, and the host becomes the first route segment.
        if (uri.path!!.startsWith(getString(R.string.legacy_link_path) + "/")) {
            Timber.d("Removing App Link Prefix (Old Style)")
            path.removeAt(0)
            path.removeAt(0)
        } else if (uri.path!!.startsWith(getString(R.string.link_path) + "/")) {
            Timber.d("Removing App Link Prefix (New Style)")
            path.removeAt(0)
        } else if (uri.host != null && uri.host!!.isNotBlank()) {
            Timber.d("Not a web link, adding host: ${uri.host}")
            path.add(0, uri.host!!)
        }

        Timber.d("Parsed Path Segments: $path")

        //Find the right path leaf
        val captures = ArrayList<String>()
        var wildCardScan = false
        var node: KeyedTreeNode<String, LinkNodeEntry> = routeTree.root

        // Matching order per segment is an exact literal child, then a numeric id field, then any
        // string field, then "*". A literal key therefore always beats a captured field at the
        // same level.
        for (pathSegment in path) {
            //Enter wildcard mode.  All segments are now considered wildcards
            if (wildCardScan) {
                captures.add(pathSegment)
                continue
            }

            //Handle the root node
            if (node.hasChild(pathSegment)) {
                //Explicit field, fast-forward
                node = node.getChild(pathSegment)!!
            } else if (node.hasAnyChild(*DeepLinkRouter.ALL_ID_FIELDS) && pathSegment.isNumeric) {
                //Find which id node this is.
                val idKey = node.findAnyChildrenKeys(*DeepLinkRouter.ALL_ID_FIELDS).first()

                // isNumeric can accept text that does not fit in a Long, such as a 25-digit
                // segment. The null check turns that overflow into an unresolved link instead of
                // an exception.
                val numericVal = pathSegment.toLongOrNull()
                if (numericVal == null) {
                    Timber.w("Path segment \"$pathSegment\" expected numeric value but could not be parsed")
                    return null
                }

                //Take this value
                dlcBuilder.setPathField(idKey, numericVal)
                //Shift to this node
                node = node.getChild(idKey)!!
            } else if (node.hasAnyChild(*DeepLinkRouter.ALL_STRING_FIELDS)) {
                //Find which string node this is
                val stringKey = node.findAnyChildrenKeys(*DeepLinkRouter.ALL_STRING_FIELDS).first()

                //Take this segment as the field's value
                dlcBuilder.setPathField(stringKey, pathSegment)
                //Shift to this node
                node = node.getChild(stringKey)!!
            } else if (node.hasChild("*")) {
                //Enter wildcard mode
                wildCardScan = true
                //Set captures
                captures.add(pathSegment)
            } else {
                Timber.w("Deep Link segment \"$pathSegment\" did not match any known path node")
                return null
            }
        }

        //If the node we ended on is not a valid leaf, check first for any optional id nodes and
        //scan for those values (using default values) to attempt to leaf
        if (node.value == null) {
            val optionalVals = node.findAnyChildrenKeys(*DeepLinkRouter.ALL_OPTIONAL_FIELDS)
            if (optionalVals.isNotEmpty()) {
                val optionalKey = optionalVals.first()
                Timber.d("Found node \"" + node.key + "\" with optional field \"" + optionalKey + "\"")
                node = node.getChild(optionalKey)!!
            } else {
                //If this node is a leaf with optional OR wildcard continuations
                if (node.hasChild("*")) {
                    //Found a valid wildcard leaf
                    Timber.d("Found node \"" + node.key + "\" with wildcard field")
                    node = node.getChild("*")!!
                } else {
                    //Failed path scan.
                    Timber.w("Deep Link path did not resolve to an actionable handler")
                    return null
                }
            }
        }

        // node.value is non-null here. Either the scan ended on a registered leaf, or the optional
        // or wildcard child was assumed to carry the handler registered for that route.
        dlcBuilder.setTargetMethod(node.value!!.method)
        dlcBuilder.setAppReadyState(node.value!!.requireSession)

        if (wildCardScan) {
            //Had a wildcard element, we need to find the payload.
            dlcBuilder.setWildcardCapture(captures)
        }

        return dlcBuilder
    }

    //endregion

    //region Internal Classes
    private data class LinkNodeEntry(val method: Method, val requireSession: Boolean)
    //endregion Internal Classes

    //region Post-Login Events
    /**
     * Runs a resolved link once its data has been fetched. If the link targets another network, or carries a
     * Mobile User Access Token, the link is deferred while the session for that network is activated.
     */
    private fun processLink(link: DeepLinkContext) {
        lastLinkHandled = Date().time

        //Save bundle token if we have one
        if (link.hasBundleTokenParam()) {
            DeepLinkContext.bundleToken = link.bundleTokenParam
        }

        //Metadata Setup
        val postSessionAction = MNConsumer { result: AppSessionResult ->
            onSessionActivated(link, result) }
        /**
         * A link for another network, or one carrying a MUAT, is parked in deferredLink while the
         * session is activated. onSessionActivated and onNetworkSwitched continue from there.
         */
        if (link.hasNetworkId) {
            if (link.hasMuatParam()) {
                Timber.d("Deep Link has an Mobile User Access Token. Deferring and attempting authentication...")
                setState(5)
                //Defer Processing, and attempt to activate the user session
                deferredLink = link
                AppSession.activateSessionWithMuat(MBApplication.getMainActivity() as SubscriptionHandler,
                        link.networkId,
                        link.muatParam!!,
                        postSessionAction)
                return
            } else if (!Community.isCurrent(link.networkId)) {
                Timber.d("Deep Link targets a different network. Deferring and attempting switch...")
                setState(4)
                deferredLink = link
                AppSession.activateSession(MBApplication.getMainActivity() as SubscriptionHandler,
                        link.networkId,
                        postSessionAction)
                return
            }
        } else if (link.hasMuatParam()) {
            // A MUAT without a network id cannot be used, so it is dropped and the link runs
            // against the current session.
            Timber.w("Deep Link came has a Mobile User Access Token, but no network ID!")
            link.clearMuat()
        }
        //At this point, we either have no network data, or the data is the current loaded session.

        // Signed out of the current network (a single-network app), the link's invite or referral
        // goes into onboarding as it does for another network (onNetworkFetched): sign-up opens
        if (link.hasNetworkId && !AppSession.isLoggedIn && takeEntryTokens(link)) Onboarding.branchFlow(100)

        //Notification handling
        if (link.hasNotificationIdParam()) {
            Timber.d("Deep Link came with a Notification ID.")
            val currentFragment = FragmentNavigator.getCurrentFragment()
            NetworkPresenter.readNotification(currentFragment as SubscriptionHandler?,
                    link.notificationIdParam,
                    { onNotificationRead(link) },
                    { error -> onNotificationReadFailed(link, error) })
        }

        //At this point, we can invoke the handler. Network is loaded and all conditions have been met
        Timber.d("Invoking Link Handler...")
        /**
         * The deferred link is cleared after the handler runs. For a link that came from
         * deferredLink, this returns the state to 1.
         */
        link.invokeHandler()
        clearDeferredLink()
    }//end processLink

    private fun onSessionActivated(link: DeepLinkContext, result: AppSessionResult) {
        //If there was a MUAT, we can disregard it since it's already been used
        if (link.hasMuatParam()) {
            Timber.d("MUAT processed from Deep Link. Removing.")
            link.clearMuat()
        }
        if (result.isSuccess) {
            Timber.d("Successfully activated session. Performing Network Load...")
            setState(4)
            link.signalSuccess()
            //Trigger network load.
            Onboarding.beginNetworkLoad()
        } else {
            //Lookup the availability of the targeted network
            if (AppConfig.hasSavedNetwork(link.networkId)) {
                Timber.d("Could not activate session, but target network is available. Switching...")
                //Switch to the target network. Async
                App.switchToNetwork(MBApplication.getMainActivity() as SubscriptionHandler,
                        link.networkId
                ) { succeeded: Boolean -> onNetworkSwitched(link, succeeded) }
            } else {
                Timber.d("Could not activate session. Starting Onboarding...")
                //Set the target network as the intermediate network, then start onboarding once it's fetched
                AppSession.setIntermediateNetwork(MBApplication.getMainActivity() as SubscriptionHandler,
                        link.networkId)
                { networkResult: AppSessionResult -> onNetworkFetched(link, networkResult) }


            }
        }
    }

    private fun onNetworkSwitched(link: DeepLinkContext, success: Boolean) {
        // A missing deferred link means it was replaced or cleared while the switch was running,
        // so the switched-to link is abandoned.
        if (!success || !hasDeferredLink) {
            Timber.w("Could not switch to the target network. Giving up.")
            link.signalError()
            clearDeferredLink()
            return
        }

        setState(1)
        // While onboarding is active, the link stays deferred for later processing instead of
        // running now.
        if (!Onboarding.isActive) {
            handleDeferredLink({ result: DeepLinkResult -> ignoreResult(result) }, false, false)
        }
    }

    private fun ignoreResult(result: DeepLinkResult) {
        //Result intentionally ignored
    }

    private fun onNetworkFetched(link: DeepLinkContext, networkResult: AppSessionResult) {
        if (networkResult.isSuccess) {
            //We've got the network data. Begin onboarding and process the deep link.
            //Fill in the prefix inviteData if the DeepLink has this data
            takeEntryTokens(link)
            Onboarding.beginNetworkOnboarding()

            //Redirect anything that doesn't require a user session
            if (!link.requiresUserSession()) {
                link.invokeHandler()
                clearDeferredLink()
            } else {
                link.signalSuccess()
            }
        } else {
            Timber.d("Failed to fetch network. Cancelling deep link...")
            link.signalError(error = networkResult.originalError)
            clearDeferredLink()
        }
    }

    /**
     * Copies the link's invite (its data fetched with the link) and referral tokens into the
     * onboarding credentials before onboarding goes on, so the token and the payment skip apply to
     * this join. True when the link carries one.
     */
    private fun takeEntryTokens(link: DeepLinkContext): Boolean {
        val credentials = Onboarding.userCredentials
        if (!link.inviteData.isEmpty()) {
            credentials.inviteToken = link.inviteData.token
            credentials.skipNetworkPayment = link.inviteData.skipNetworkPayment
        }
        link.referralTokenParam?.let { credentials.updateReferralToken(it) }
        return !link.inviteData.isEmpty() || link.hasReferralTokenParam()
    }

    private fun onNotificationRead(link: DeepLinkContext) {
        Timber.d("Notification %s got marked as read", link.notificationIdParam)
    }

    private fun onNotificationReadFailed(link: DeepLinkContext, error: CommandError) {
        Timber.w("Failed to mark notification %s as read: %s", link.notificationIdParam, error.message)
    }
    //endregion
}
