/*
 * Opens a full-screen, zoomable view of a single image. createUsingUrl stores the URL in the
 * dialog's arguments. onCreateView reads it back, strips its queries and builds the final path
 * with ImgUtil.generateImagePath. The loading spinner is hidden once the load callback fires. The
 * back button dismisses the dialog, and the more button opens image options for the same generated
 * path.
 */
package com.syrino.android.views.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.load
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.DialogHelper
import com.ortiz.touchview.TouchImageView
import timber.log.Timber

class ViewImageDialog : MBDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TranslucentDialog_Image)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_image_dialog, container, false)
        // The key here is the same string as KEY_IMAGE_URL. A missing argument falls back to an
        // empty string.
        val url = UrlUtil.stripAllQueries(getArgumentSafe("image_url", ""))
        val fullImageUrl = ImgUtil.generateImagePath(url, 2048, 2048, 2)

        view.findViewById<ImageView>(R.id.back_button).setOnClickListener { onDismissClick(it) }
        // The options dialog gets the generated path, not the raw argument.
        view.findViewById<ImageView>(R.id.more_button).setOnClickListener { onMoreOptionsClick(fullImageUrl, it) }
        // With an empty path, an error is logged and the dialog is dismissed. The inflated view is
        // still returned.
        if (fullImageUrl.isNotEmpty()) {
            val imageView = view.findViewById<TouchImageView>(R.id.full_image_view)
            // The completion callback is the only place the spinner is hidden.
            imageView.load(fullImageUrl, R.color.transparent) { hideSpinner(view) }
        } else {
            Timber.e("View Image Dialog opened without a valid image URL!")
            dismiss()
        }

        return view
    }

    //region Events
    private fun onDismissClick(view: View) {
        Timber.d("Dismiss Clicked")
        dismiss()
    }

    private fun onMoreOptionsClick(url: String, view: View) {
        Timber.d("More Options Clicked")
        DialogHelper.showImageOptionsDialog(url)
    }
    //endregion

    //region Utility Methods
    private fun hideSpinner(view: View) {
        // The lookup uses the view inflated in onCreateView, which the load callback passes in.
        val spinner = view.findViewById<SpinnerView>(R.id.spinner)
        spinner.gone()
    }
    //endregion

    companion object {
        private const val KEY_IMAGE_URL = "image_url"

        //region Factory Methods
        @JvmStatic
        fun createUsingUrl(url: String): ViewImageDialog {
            return ViewImageDialog().apply {
                // Any existing arguments bundle is reused, and a new one is made otherwise. The
                // URL is stored under the key that onCreateView reads.
                arguments = (arguments ?: Bundle()).apply {
                    mapOf(
                        KEY_IMAGE_URL to url
                    ).forEach { (key, value) ->
                        putSerializable(key, value)
                    }
                }
            }
        }
        //endregion
    }
}
