/*
 * Hands tasks to other apps and web screens and turns their outcome into callbacks. The space
 * invite fetches the space first, then opens its page and maps the outcome to onSuccess or a
 * deep-link failure. Gallery and camera picks register a result handler on the dialog or fragment
 * before starting the activity. That handler filters by request code and gives the caller an
 * optional file.
 */
package com.syrino.android.presenters.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.callbacks.MNTriConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * Hands work to other apps: the share sheet, the photo gallery, the camera, and the invite page.
 */
object ExternalServiceHelper
{
    // The two codes differ so that each dialog result handler recognises only its own activity's
    // result.
    private const val GALLERY_REQUEST_CODE = 7101
    private const val CAMERA_REQUEST_CODE = 7102

    /** Opens the share sheet with the text (usually a link). */
    @JvmStatic
    fun share(fragment: Fragment, text: String)
    {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        // A chooser with a null title always shows the app picker instead of opening a default
        // app.
        fragment.startActivity(Intent.createChooser(intent, null))
    }

    //region Invite
    /** Opens the current network's invite page. */
    @JvmStatic
    fun invite()
    {
        WebUiNavigator.inNetwork().invite("").show()
    }

    /**
     * Opens the invite page of the space, on the given tab (blank for the default tab); onError
     * hears when the space can't be loaded or has no invite page.
     */
    @JvmStatic
    fun invite(networkId: Long, spaceId: Long, tabType: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Opening the invite page of space %s in network %s (tab '%s')", spaceId, networkId, tabType)
        // The fetch's handler is the on-screen fragment when that fragment implements
        // SubscriptionHandler, otherwise the main activity; fetch errors go straight to onError.
        val handler = FragmentNavigator.getCurrentFragment() as? SubscriptionHandler ?: MBApplication.getMainActivity()
        SpaceInfo.fetchFromSpaceId(handler, spaceId, { space -> showInvite(space, tabType, onSuccess, onError) }, onError)
    }

    private fun showInvite(space: SpaceInfo, tabType: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        // Only the failure action given to show() clears this flag. The flag is read right after
        // show() returns, so a deep-link failure reaches onError only when show() reports it
        // before returning.
        var hasPage = true
        WebUiNavigator.inSpace(space).invite(tabType).show(null, MNAction { hasPage = false })
        if (hasPage) MNCallback.safeInvoke(onSuccess)
        else MNCallback.safeInvoke(onError, CommandError.deepLinkFailure())
    }
    //endregion

    //region Gallery and camera
    /**
     * Lets the user pick an image from the gallery; the handler gets its file, or nothing when
     * the user backs out.
     */
    @JvmStatic
    fun openPhotoGallery(dialog: MBDialog, resultHandler: MNConsumer<MNOptional<FileInfo>>)
    {
        dialog.setActivityResultHandler(galleryResultHandler(GALLERY_REQUEST_CODE, resultHandler))
        dialog.startActivityForResult(galleryIntent(), GALLERY_REQUEST_CODE)
    }

    /**
     * As above, from a fragment, with the request code the fragment's result is sent under.
     */
    @JvmStatic
    fun openPhotoGallery(fragment: MBFragment, requestCode: Int, resultHandler: MNConsumer<MNOptional<FileInfo>>)
    {
        fragment.setActivityResultHandler(galleryResultHandler(requestCode, resultHandler))
        fragment.startActivityForResult(galleryIntent(), requestCode)
    }

    /**
     * Lets the user take a photo with the camera app; the photo is saved in the device's pictures
     * and the handler gets its file, or nothing when the user backs out.
     */
    @JvmStatic
    fun openCameraToTakePhoto(dialog: MBDialog, resultHandler: MNConsumer<MNOptional<FileInfo>>)
    {
        // The entry is created up front, typed as JPEG, because the camera app writes the picture
        // into the URI it is given.
        val resolver = MBApplication.getContext().contentResolver
        val photoUri: Uri? = resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") }
        )
        // If the entry can't be created, the camera is not opened and the caller gets an empty
        // result.
        if (photoUri == null)
        {
            Timber.w("Could not create a file for the camera photo")
            MNCallback.safeInvoke(resultHandler, MNOptional())
            return
        }

        dialog.setActivityResultHandler(MNTriConsumer { requestCode, resultCode, _ ->
            if (requestCode != CAMERA_REQUEST_CODE) return@MNTriConsumer
            if (resultCode == Activity.RESULT_OK)
            {
                // The file comes from the pre-created entry; the result intent is ignored.
                MNCallback.safeInvoke(resultHandler, MNOptional(FileInfo.fromUri(photoUri)))
            }
            else
            {
                // Any other result removes the pre-created entry, so a cancelled photo leaves no
                // empty picture behind.
                resolver.delete(photoUri, null, null)
                MNCallback.safeInvoke(resultHandler, MNOptional())
            }
        })
        dialog.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri),
            CAMERA_REQUEST_CODE
        )
    }

    // The openable category limits the picker to items that can be opened as a stream.
    private fun galleryIntent() = Intent(Intent.ACTION_GET_CONTENT)
        .setType("image/*")
        .addCategory(Intent.CATEGORY_OPENABLE)

    // Both gallery overloads share this handler; a result under another request code is ignored.
    private fun galleryResultHandler(expectedRequestCode: Int, resultHandler: MNConsumer<MNOptional<FileInfo>>) =
        MNTriConsumer<Int, Int, Intent?> { requestCode, resultCode, data ->
            if (requestCode != expectedRequestCode) return@MNTriConsumer
            // A cancelled pick or a missing intent gives a null URI, which is passed to
            // FileInfo.fromUri unchanged.
            val uri = if (resultCode == Activity.RESULT_OK) data?.data else null
            MNCallback.safeInvoke(resultHandler, MNOptional(FileInfo.fromUri(uri)))
        }
    //endregion
}
