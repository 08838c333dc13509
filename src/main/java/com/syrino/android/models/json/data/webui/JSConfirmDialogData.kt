/*
 * Holds the title, the message and both button titles of a confirm dialog asked for by a page.
 */
package com.syrino.android.models.json.data.webui

import com.syrino.android.models.json.data.JsonData

/**
 * A confirm dialog asked for by the web page; blank button titles fall back to the app's own.
 */
class JSConfirmDialogData : JsonData() {
    var title: String = ""
    var message: String = ""
    var confirmTitle: String = ""
    var rejectTitle: String = ""

    /**
     * A dialog with neither title nor message has nothing to ask.
     */
    override fun isEmpty(): Boolean {
        // A dialog with only a title or only a message is still shown.
        return title.isBlank() && message.isBlank()
    }
}
