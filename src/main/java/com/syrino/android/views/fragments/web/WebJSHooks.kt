/*
 * Bridges calls from page JavaScript to native UI. Each JavaScript-exposed method logs its input,
 * and many decode a JSON string into a typed data object. Most then post their UI work to the main
 * thread through AppUtil.runOnUiThread. Results the page waits for come back through the private
 * helpers, which call jsFunctions: alert dismissal, confirm choice, menu selection or cancel, and
 * contacts. Header changes go through the primary and secondary title models of ui, each followed
 * by markDirty. Leaving the web view goes through ui.exitBack or ui.exitForward.
 */
package com.syrino.android.views.fragments.web

import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.json.body.ContactBody
import com.syrino.android.models.json.data.deserializeInto
import com.syrino.android.models.json.data.doIfValid
import com.syrino.android.models.json.data.webui.JSConfirmDialogData
import com.syrino.android.models.json.data.webui.JSHeaderButtonData
import com.syrino.android.models.json.data.webui.JSHeaderThemeData
import com.syrino.android.models.json.data.webui.JSMultiItemMenuData
import com.syrino.android.models.json.data.webui.JSReturnToAppData
import com.syrino.android.models.json.data.webui.JSToastData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.PhoneContactsHandler
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * ui supplies the title models, swipe lock and exit navigation; jsFunctions receives every
 * asynchronous result sent back to the page; both are fixed at construction.
 */
class WebJSHooks(val ui: WebInterface, val jsFunctions: WebJSFunctions)
{
    companion object
    {
        const val JS_INTERFACE = "MBAndroid"
    }

    @JavascriptInterface
    fun requestStart()
    {
        Timber.d("JS Hook: requestStart()")
        // WebView calls JavascriptInterface methods on a background thread, so the busy indicator
        // is toggled on the UI thread; requestFinish passes false to the same toggle.
        AppUtil.runOnUiThread { ui.getPrimaryTitle().model.togglePrimaryLeftBusy(true) }
    }

    @JavascriptInterface
    fun requestFinish()
    {
        Timber.d("JS Hook: requestFinish()")
        AppUtil.runOnUiThread { ui.getPrimaryTitle().model.togglePrimaryLeftBusy(false) }
    }

    @JavascriptInterface
    fun updateTitle(text: String)
    {
        Timber.d("JS Hook: updateTitle($text)")
        // Title changes are always followed by markDirty, so the model knows to redraw.
        AppUtil.runOnUiThread { ui.getPrimaryTitle().model.apply {
            setTitle(text)
            markDirty()
        } }
    }

    @JavascriptInterface
    fun updateSecondaryHeaderText(text: String)
    {
        Timber.d("JS Hook: updateSecondaryHeaderText($text)")
        AppUtil.runOnUiThread { ui.getSecondaryTitle().model.apply {
            // Blank text such as "" or "   " hides the secondary header with gone() instead of
            // showing an empty title; markDirty runs in both branches.
            if (text.isNotBlank())
            {
                setTitle(text)
                show()
            }
            else
            {
                gone()
            }
            markDirty()
        } }
    }

    @JavascriptInterface
    fun updateHeaderTheme(json: String)
    {
        Timber.d("JS Hook: updateHeaderTheme($json)")
        // Only data that passes doIfValid is posted; otherwise the theme stays unchanged. Inside
        // the block, this is the decoded data, handed with the hooks object to HeaderThemeUpdate.
        json.deserializeInto(JSHeaderThemeData::class.java).doIfValid {
            AppUtil.runOnUiThread(HeaderThemeUpdate(this@WebJSHooks, this))
        }
    }

    @JavascriptInterface
    fun updateHeaderButton(json: String)
    {
        Timber.d("JS Hook: updateHeaderButton($json)")
        json.deserializeInto(JSHeaderButtonData::class.java).doIfValid {
            AppUtil.runOnUiThread(HeaderButtonUpdate(this@WebJSHooks, this))
        }
    }

    @JavascriptInterface
    fun clearHeaderButton()
    {
        Timber.d("JS Hook: clearHeaderButton()")
        AppUtil.runOnUiThread {
            ui.getPrimaryTitle().model.apply {
                removePrimaryRightItem()
                markDirty()
            }
        }
    }

    @JavascriptInterface
    fun showToast(json: String)
    {
        Timber.d("JS Hook: showToast($json)")
        json.deserializeInto(JSToastData::class.java).doIfValid {
            // The decoded toast data becomes a ShowToastAction, which runs on the UI thread.
            AppUtil.runOnUiThread(ShowToastAction(this))
        }
    }

    @JavascriptInterface
    fun handleAlert(htmlMessage: String)
    {
        Timber.d("JS Hook: handleAlert($htmlMessage)")
        AppUtil.runOnUiThread {
            // The message goes through HtmlUtil.stripInvalidHtml before display, and closing the
            // dialog reports completion to the page through notifyAlertComplete.
            DialogUtil.showInfo(HtmlUtil.stripInvalidHtml(htmlMessage))
            {
                notifyAlertComplete()
            }
        }
    }

    @JavascriptInterface
    fun handleConfirm(json: String)
    {
        Timber.d("JS Hook: handleConfirm($json)")
        json.deserializeInto(JSConfirmDialogData::class.java).doIfValid {
            AppUtil.runOnUiThread {
                // The dialog reports a boolean choice, which notifyConfirmSelection forwards to
                // confirmComplete.
                DialogUtil.showConfirmationDialog(this, ::notifyConfirmSelection)
            }
        }
    }

    @JavascriptInterface
    fun handleMultiItemMenu(json: String)
    {
        Timber.d("JS Hook: handleMultiItemMenu($json)")
        json.deserializeInto(JSMultiItemMenuData::class.java).doIfValid {
            AppUtil.runOnUiThread {
                // A selection forwards its id to multiMenuSelect, and a cancel calls
                // multiMenuCancel, so the page hears back either way.
                DialogUtil.showMultiItemMenuDialog(
                    this,
                    ::notifyMenuSelection,
                    ::notifyMenuCancel
                )
            }
        }
    }

    @JavascriptInterface
    fun setClipboardText(text: String)
    {
        Timber.d("JS Hook: setClipboardText($text)")
        AppUtil.runOnUiThread { AppUtil.setClipboardText(text) }
    }

    @JavascriptInterface
    fun getContacts(filter: String)
    {
        Timber.d("JS Hook: getContacts($filter)")
        AppUtil.runOnUiThread {
            // Contacts are read only after the CONTACTS permission request resolves, and the
            // granted flag goes to onContactsPermissionResult.
            DevicePermissionHandler.handlePermission(
                { onContactsPermissionResult(it) },
                DevicePermissionHandler.Permission.CONTACTS)
        }
    }

    @JavascriptInterface
    fun lockPopup(flag: String)
    {
        Timber.d("JS Hook: lockPopup($flag)")
        // Kotlin toBoolean is true only for "true", in any letter case, so "TRUE" locks swiping,
        // while "1" or "yes" unlocks it.
        AppUtil.runOnUiThread { ui.toggleSwipeLock(flag.toBoolean()) }
    }

    @JavascriptInterface
    fun triggerShareSheet(link: String)
    {
        Timber.d("JS Hook: triggerShareSheet($link)")
        ExternalServiceHelper.share(FragmentNavigator.getCurrentFragment() as Fragment, link)
    }

    @JavascriptInterface
    fun openInBrowser(url: String)
    {
        Timber.d("JS Hook: openInBrowser($url)")
        AppUtil.runOnUiThread { AppUtil.launchBrowser(url) }
    }

    @JavascriptInterface
    fun canCloseResult(flag: String)
    {
        Timber.d("JS Hook: canCloseResult($flag)")

        // Same parsing as lockPopup: "true" or "True" exits back, while any other value does
        // nothing at all.
        val isPopUp = flag.toBoolean()
        if (isPopUp)
            AppUtil.runOnUiThread(ui::exitBack)
    }

    @JavascriptInterface
    fun returnToApp(json: String)
    {
        Timber.d("JS Hook: returnToApp($json)")
        // If the payload cannot be deserialized, the method returns here and no navigation
        // happens.
        val data = json.deserializeInto(JSReturnToAppData::class.java) ?: return

        AppUtil.runOnUiThread {
            // Branches are tested in order, so an empty directive exits back before the link and
            // data checks run; an unrecognized directive also exits back.
            when
            {
                data.isEmpty() ->
                {
                    Timber.d("Navigating Back...")
                    ui.exitBack()
                }

                data.isLink() ->
                {
                    Timber.d("Navigating Forward with Deep Link...")
                    ui.exitForward(data.asLink())
                }

                data.isData() ->
                {
                    Timber.d("Navigating Back with Result Payload...")
                    ui.exitBack(data.asDataJson())
                }

                else ->
                {
                    Timber.w("Unknown Return To App Directive. Navigating Back...")
                    ui.exitBack()
                }
            }
        }
    }

    /**
     * Helper Methods
     */
    private fun notifyAlertComplete()
    {
        // Called once the alert dialog is closed, so the page can continue past its alert.
        jsFunctions.alertComplete()
    }

    private fun notifyConfirmSelection(optionSelected: Boolean)
    {
        Timber.d("Confirmation Dialog Selection: [$optionSelected]")
        jsFunctions.confirmComplete(optionSelected)
    }

    private fun notifyMenuSelection(selectionId: String)
    {
        Timber.d("Multi-Item Menu Selection: [$selectionId]")
        jsFunctions.multiMenuSelect(selectionId)
    }

    private fun notifyMenuCancel()
    {
        Timber.d("Menu-Item Menu Canceled")
        jsFunctions.multiMenuCancel()
    }

    private fun onContactsPermissionResult(granted: Boolean)
    {
        if (granted)
        {
            // The current fragment serves as the SubscriptionHandler for the fetch, with success
            // routed to onContactsFetched and failure to onContactsError.
            PhoneContactsHandler.getInstance().fetchContactList(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                { onContactsFetched(it) },
                { onContactsError(it) }
            )
        }
        else
        {
            // A denied permission resets the contacts status on the page rather than reporting an
            // error.
            jsFunctions.resetContactsStatus()
        }
    }

    private fun onContactsFetched(contacts: MutableList<ContactBody>)
    {
        // The fetched list is passed to the page unchanged.
        jsFunctions.getContactsSuccess(contacts)
    }

    private fun onContactsError(error: Throwable)
    {
        Timber.w(error)
        // A null exception message reaches the page as an empty string.
        jsFunctions.getContactsError(error.message.orEmpty())
    }
}
