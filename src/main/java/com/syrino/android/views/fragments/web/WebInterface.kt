/*
 * Declares the host operations that WebChrome and WebJSFunctions call: header titles, JavaScript
 * execution, hooks and the file-chooser callback.
 */
package com.syrino.android.views.fragments.web

import android.net.Uri
import android.webkit.ValueCallback

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.headers.TitleComponent

interface WebInterface {
    fun getPrimaryTitle(): TitleComponent
    fun getSecondaryTitle(): TitleComponent

    fun exitForward(link: String)
    fun exitBack(json: String = "")
    fun executeJavaScript(code: String, result: MNConsumer<String>?)
    fun attachJsHooks()
    fun toggleSwipeLock(lock: Boolean)
    /**
     * WebChrome saves the page's callback here before a chooser opens, then clears it with null
     * once the image chooser answers.
     */
    fun setFileCallback(callback: ValueCallback<Array<Uri>>? = null)
    fun invokeFileCallback(uris: Array<Uri>? = null)
    fun showFileChooser(allowMultiple: Boolean, acceptedMimeType: String)
}
