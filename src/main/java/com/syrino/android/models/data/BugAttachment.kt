/*
 * Packs bug report files as a name, a mime type and raw bytes. The screenshot becomes PNG, and the
 * logs and stack trace become UTF-8 plain text through one shared helper. Every factory returns at
 * once except the database logs, which arrive later through a callback.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.presenters.callbacks.MNConsumer
import java.io.ByteArrayOutputStream
import timber.log.Timber

/**
 * A file sent along with a bug report: the screenshot taken when the report was started, the
 * logs, or the stack trace.
 */
class BugAttachment(val fileName: String, val mimeType: String, val fileData: ByteArray)
{
    companion object
    {
        /**
         * The screenshot taken when the shake opened the reporter; null when there is none.
         */
        fun createScreenshot(): BugAttachment?
        {
            val screenshot: Bitmap = AppModel.getInstance().screenShot ?: return null
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 has no effect. A failed compression drops the
            // screenshot instead of attaching broken bytes.
            if (!screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream))
            {
                Timber.w("Could not compress the screenshot")
                return null
            }
            return BugAttachment("screenshot.png", "image/png", stream.toByteArray())
        }

        fun createLogfile(): BugAttachment = createTextFile("logcat.txt", DebugHelper.logs)

        /**
         * The logs kept in the app's database, delivered once they are read.
         */
        fun createLogfileFromDB(onSuccess: MNConsumer<BugAttachment>)
        {
            // Nothing is returned here; the attachment exists only once the database read calls
            // back.
            DebugHelper.logsFromDB { onSuccess.accept(createTextFile("app_logs.txt", it)) }
        }

        fun createStackTrace(): BugAttachment = createTextFile("stack_trace.txt", DebugHelper.stackTrace)

        private fun createTextFile(fileName: String, text: String): BugAttachment =
            BugAttachment(fileName, "text/plain", text.toByteArray(Charsets.UTF_8))
    }
}
