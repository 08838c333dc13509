/*
 * Supplies an OkHttp request body that copies a content URI's bytes, read through the app
 * ContentResolver, straight into the network sink instead of loading the whole file.
 */
package com.syrino.android.presenters.network

import android.net.Uri
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.FileInfo
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Class that helps streaming files instead of loading
 * them completely in memory
 */
class InputStreamRequestBody(
    private val mediaType: MediaType,
    private val uri: Uri
) : RequestBody()
{
    constructor(fileInfo: FileInfo) : this(
        mediaType = fileInfo.mediaType,
        uri = fileInfo.uri
    )

    override fun contentType(): MediaType
    {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink)
    {
        // Each write opens a fresh stream; a null stream becomes an IOException with a localized
        // message, and use closes the source afterwards.
        val inputStream = MBApplication.getContext().contentResolver.openInputStream(uri)
            ?: throw IOException(getString(R.string.error_try_again))

        inputStream.source().use { source -> sink.writeAll(source) }
    }

    override fun contentLength(): Long
    {
        // OkHttp treats -1 as an unknown length, so no size is promised up front.
        return -1
    }
}
