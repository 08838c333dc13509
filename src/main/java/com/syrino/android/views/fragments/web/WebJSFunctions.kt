package com.syrino.android.views.fragments.web

import com.syrino.android.models.json.body.ContactBody
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.JsonConverter

import org.apache.commons.lang3.StringEscapeUtils
import org.apache.commons.lang3.StringUtils

class WebJSFunctions(private val webInterface: WebInterface) {
    /**
     * Stays true until the web app answers handleHeaderButton, blocking repeat touches
     * meanwhile.
     */
    private var headerButtonBusy = false

    /**
     * Asks the web app whether the user may navigate away.
     * The result is true when the web app's `M` object is not available.
     */
    fun canClose(onResult: MNConsumer<Boolean>?) {
        // The text result is parsed with toBoolean, so anything other than "true" counts as false.
        evaluateScript("!M ? true : M.MobileApps.canClose()") {
            MNCallback.safeInvoke(onResult, it.toBoolean())
        }
    }

    /**
     * Asks the web app whether it handles the back navigation itself.
     */
    fun handleBackButton(onResult: MNConsumer<Boolean>?) {
        evaluateScript("M.MobileApps.handleBackButton()") {
            MNCallback.safeInvoke(onResult, it.toBoolean())
        }
    }

    /**
     * Notifies the web app that the header button was touched.
     * Further touches are ignored until the web app answers the current one.
     */
    fun handleHeaderButton() {
        if (headerButtonBusy) return

        headerButtonBusy = true
        // The flag is cleared whatever the script returns, so later touches are handled again.
        evaluateScript("!!M && M.MobileApps.handleHeaderButton()") {
            headerButtonBusy = false
        }
    }

    /**
     * Notifies the web app that the alert dialog was dismissed.
     */
    fun alertComplete() {
        evaluateScript("M.MobileApps.alertComplete()", consumer = null)
    }

    /**
     * Passes the user's choice in the confirm dialog to the web app.
     */
    fun confirmComplete(selection: Boolean) {
        evaluateScript("M.MobileApps.confirmComplete(%s)", selection.toString(), null)
    }

    /**
     * Passes the serialized contacts to the web app.
     */
    fun getContactsSuccess(contacts: List<ContactBody>) {
        val jsonStr: String = JsonConverter.serializePhoneContacts(contacts)
        // The JSON is inserted unquoted, so it is read as a JavaScript literal.
        evaluateScript("M.MobileApps.getContactsSuccess(%s)", jsonStr, null)
    }

    /**
     * Passes the contacts loading error to the web app.
     */
    fun getContactsError(error: String) {
        // The text is escaped because it is placed inside single quotes in the script.
        evaluateScript("M.MobileApps.getContactsError('%s')", StringEscapeUtils.escapeEcmaScript(error), null)
    }

    /**
     * Resets the contacts invite status in the web app.
     */
    fun resetContactsStatus() {
        evaluateScript("M.MobileApps.resetContactsInviteStatus()", null, null)
    }

    fun multiMenuSelect(itemId: String) {
        evaluateScript("M.MobileApps.multiMenuSelect('%s')", StringEscapeUtils.escapeEcmaScript(itemId), null)
    }

    fun multiMenuCancel() {
        // Calling multiMenuSelect with no item id signals a cancel.
        evaluateScript("M.MobileApps.multiMenuSelect()", null, null)
    }

    private fun evaluateScript(
        code: String,
        argument: String? = null,
        consumer: MNConsumer<String>? = null,
    ) {
        var str = code

        // A null or empty argument leaves the code unformatted, so any %s placeholder stays in the
        // script.
        if (StringUtils.isNotEmpty(argument)) {
            // For example "confirmComplete(%s)" with "true" gives "confirmComplete(true)".
            str = String.format(code, argument)
        }

        webInterface.executeJavaScript(str, consumer)
    }
}
