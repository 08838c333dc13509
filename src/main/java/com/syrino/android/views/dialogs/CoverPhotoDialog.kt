/*
 * Runs from a tap on the library row to the system content picker and back. A fresh request code
 * is drawn, a result handler is set on the dialog, and the picker result is checked against that
 * code before the image is decoded. A decoded bitmap goes to the current user and the dialog
 * closes. A failure to read or decode shows a retry error and leaves the dialog open.
 */
package com.syrino.android.views.dialogs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.databinding.CoverPhotoDialogBinding
import com.syrino.android.extensions.gone
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Lets the user choose a new cover (background) photo for the profile from the photo library. The
 * photo chosen becomes the user's pending new background; whoever opened the dialog reads it when
 * the dialog is dismissed.
 */
class CoverPhotoDialog : MBDialog() {

    private var binding: CoverPhotoDialogBinding? = null
    /**
     * Code of the latest picker request; a result carrying any other code is ignored.
     */
    private var requestCode = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = CoverPhotoDialogBinding.inflate(inflater, container, false)
        binding = b

        // No canned cover photos ship with the app, so only the library is offered.
        b.photosList.gone()
        b.photoLibraryLayout.setOnClickListener { onPhotoLibraryClicked() }
        b.cancelButton.setOnClickListener { dismiss() }

        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    private fun onPhotoLibraryClicked() {
        Timber.d("Photo Library Clicked")
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }

        requestCode = IdFactory.generateActivityResultRequestCode()
        // Set before the picker starts, so it is in place whenever the result comes back.
        setActivityResultHandler { resultRequestCode, resultCode, data ->
            onPhotoPicked(resultRequestCode, resultCode, data)
        }
        startActivityForResult(intent, requestCode)
    }

    private fun onPhotoPicked(resultRequestCode: Int, resultCode: Int, data: Intent?) {
        if (resultRequestCode != requestCode || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return

        val bitmap: Bitmap? = try {
            // use closes the stream even when decoding throws; a null stream or an image
            // BitmapFactory cannot decode both leave bitmap null.
            requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Timber.w(e, "Could not read the picked photo")
            null
        }

        if (bitmap == null) {
            DialogUtil.showError(R.string.error_try_again)
            return
        }

        User.current().setNewBackground(bitmap)
        dismiss()
    }
}
