/*
 * Sends images and picked files to the server through NetworkPresenter, with results and errors
 * coming back through the given consumers. Bitmaps go in one call, while picked images and files
 * share a multipart path that checks the size limit, builds the request body from the file info
 * and names the asset style. Downloads go the other way: they are handed to the system's
 * DownloadManager, which runs them apart from the app's screens.
 */
package com.syrino.android.presenters

import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.syrino.android.contexts.MBApplication
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.InputStreamRequestBody
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import okhttp3.MultipartBody
import timber.log.Timber

/**
 * Uploads images and files as server assets, and downloads assets to the device.
 */
object AssetHandler
{
    /** The asset style of an attached (non-image) file. */
    private const val FILE_ASSET_STYLE = "file"
    // The form field name under which the multipart part carries the file.
    private const val MULTIPART_FIELD = "asset"

    /**
     * Uploads a bitmap (e.g. an avatar) as an image asset of the given style.
     */
    @JvmStatic
    fun uploadImage(
        handler: SubscriptionHandler?,
        assetStyle: String,
        bitmap: Bitmap,
        onSuccess: MNConsumer<AssetData>,
        onError: MNConsumer<CommandError>
    )
    {
        NetworkPresenter.uploadAsset(handler, assetStyle, bitmap, false, onSuccess, onError)
    }

    /**
     * Uploads a picked image, streamed from its file, as an image asset of the given style.
     *
     * @param isMainImage Whether it becomes the main image of the post being written.
     */
    @JvmStatic
    fun uploadAsset(
        handler: SubscriptionHandler?,
        fileInfo: FileInfo,
        assetStyle: String,
        isMainImage: Boolean,
        onSuccess: MNConsumer<AssetData>,
        onError: MNConsumer<CommandError>
    )
    {
        uploadMultipart(handler, fileInfo, assetStyle, isMainImage, onSuccess, onError)
    }

    /**
     * Uploads a picked file, streamed from its content, as a file asset.
     */
    @JvmStatic
    fun uploadFile(
        handler: SubscriptionHandler?,
        fileInfo: FileInfo,
        onSuccess: MNConsumer<AssetData>,
        onError: MNConsumer<CommandError>
    )
    {
        // A file is never sent as a main image and always uses the file asset style.
        uploadMultipart(handler, fileInfo, FILE_ASSET_STYLE, false, onSuccess, onError)
    }

    /**
     * A file larger than the configuration's maximum upload size is refused before any request.
     */
    private fun uploadMultipart(
        handler: SubscriptionHandler?,
        fileInfo: FileInfo,
        assetStyle: String,
        isMainImage: Boolean,
        onSuccess: MNConsumer<AssetData>,
        onError: MNConsumer<CommandError>
    )
    {
        // A file exactly at the limit is still sent; only a larger one is refused, and onError
        // gets the size error without any request being made.
        if (fileInfo.size > AppConfig.maximumFileSize)
        {
            Timber.w("File %s (%d bytes) exceeds the upload limit", fileInfo.fileName, fileInfo.size)
            MNCallback.safeInvoke(onError, CommandError.fileSizeExceeded())
            return
        }

        // The part carries the file's own name, and its body is built from the file info by
        // InputStreamRequestBody.
        val part = MultipartBody.Part.createFormData(MULTIPART_FIELD, fileInfo.fileName, InputStreamRequestBody(fileInfo))
        NetworkPresenter.uploadAssetMultipart(handler, assetStyle, part, isMainImage, onSuccess, onError)
    }

    /**
     * Downloads the asset into the device's Downloads folder through the system's download
     * manager, which shows its progress and a notification when done.
     */
    @JvmStatic
    fun downloadFileInBackground(asset: AssetData)
    {
        // Without a URL nothing is enqueued and no error reaches the caller; the warning is the
        // only trace.
        if (asset.assetUrl.isBlank())
        {
            Timber.w("Asset %s has no URL to download", asset.id)
            return
        }

        // The saved name falls back from the asset name to the URL's last path segment, then to
        // "download". An asset with a blank name at "/files/report.pdf" is saved as report.pdf.
        val fileName = asset.name.ifBlank { Uri.parse(asset.assetUrl).lastPathSegment ?: "download" }
        val request = DownloadManager.Request(Uri.parse(asset.assetUrl))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // The type is set only when the asset has one, so the request never gets a blank MIME
        // type.
        if (asset.mimeType.isNotBlank()) request.setMimeType(asset.mimeType)

        val downloadManager = MBApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The download id is only logged; nothing here follows the download's progress or result.
        val downloadId = downloadManager.enqueue(request)
        Timber.d("Downloading %s as download %d", fileName, downloadId)
    }
}
