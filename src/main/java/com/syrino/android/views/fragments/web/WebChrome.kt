package com.syrino.android.views.fragments.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.data.FileInfo
import com.syrino.android.views.utils.DialogUtil

/**
 * Shows a busy indicator in the primary title while a page loads and hooks the JavaScript bridge
 * once it finishes.
 */
class WebChrome(private val ui: WebInterface) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, progress: Int) {
        if (progress < PROGRESS_COMPLETE) {
            // Start the loading indicator
            ui.getPrimaryTitle().model.togglePrimaryLeftBusy(true)
        } else {
            // Stop the loading indicator
            ui.getPrimaryTitle().model.togglePrimaryLeftBusy(false)
            // Runs on every completed load, so each newly loaded page gets the hooks again.
            ui.attachJsHooks()
        }
    }

    /**
     * Called when the page asks for files, e.g. through `<input type=file />`.
     * Image requests open the image chooser dialog, anything else opens the general file chooser.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        // A null params object or any mode other than MODE_OPEN_MULTIPLE means single selection.
        val allowMultiple: Boolean =
            fileChooserParams?.mode?.let { it == FileChooserParams.MODE_OPEN_MULTIPLE } ?: false
        // Only the first accepted type is used; the rest are ignored.
        val acceptType: String? = fileChooserParams?.acceptTypes?.firstOrNull()

        // Set mime filter for specific type
        val mimeType: String =
            acceptType?.let { if (it.isNotBlankOrNull()) acceptType else "*/*" } ?: "*/*"

        // Save the callback to send a result or cancellation
        ui.setFileCallback(filePathCallback)

        if (mimeType == "image/*") {
            // Let the user pick an image
            DialogUtil.showImageChooserDialog {
                // A null value means nothing was picked, so the file selection is cancelled.
                val fileInfo = it.value as FileInfo?
                if (fileInfo == null) ui.invokeFileCallback(null)
                fileInfo?.let {
                    if (fileInfo.isImage) {
                        ui.invokeFileCallback(arrayOf(fileInfo.uri))
                    } else {
                        // Cancel the file selection, if result is not image.
                        ui.invokeFileCallback(null)
                    }
                }

                // Clear the saved callback
                ui.setFileCallback(null)
            }
        } else {
            // The callback stays saved so the file chooser can deliver the result or cancellation
            // later.
            ui.showFileChooser(allowMultiple, mimeType)
        }
        // Returning true tells WebView the request is handled and the saved callback will be
        // invoked.
        return true
    }

    companion object {
        private const val PROGRESS_COMPLETE = 100
    }
}
