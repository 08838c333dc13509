package com.syrino.android.models.component.generic

import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback

class ToastModel : BaseComponentModel<ToastModel>() {

    /** This is what is displayed on the Toast */
    @get:JvmName("textValue")
    var text = ""

    fun getText(): String = text

    /** Set the color for the toast text */
    var textColor = MNColor.transparent

    /** Set the color for the toast background */
    var backgroundColor = MNColor.transparent

    /**
     * Defaults to opening the link in the browser; assign another consumer to override, or null to
     * ignore clicks.
     */
    var onLinkClicked : MNBiConsumer<ToastModel, String>? = MNBiConsumer { model, s -> openLink(model, s) }

    /**
     * The toast model argument is not used; only the URL matters here.
     */
    private fun openLink(toastModel: ToastModel, string: String){
        AppUtil.launchBrowser(string)
    }


    /**
     * Goes through safeInvoke because onLinkClicked may have been set to null.
     */
    fun signalLinkClicked(url: String) {
        MNCallback.safeInvoke(onLinkClicked, this, url)
    }
}
