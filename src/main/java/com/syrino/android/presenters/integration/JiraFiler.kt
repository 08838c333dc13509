/*
 * Sends issue-tracker requests through CommandExecutor's dynamic command service to list users,
 * create an issue and upload its attachments. Every request reads the base URL from Config and
 * carries a Basic auth header built from AppConfig's email and key. fileBug creates the issue
 * first. onIssueCreated then either reports success at once or starts one upload per attachment.
 * onAttachmentUploaded counts those completions in an AtomicInteger shared across the callbacks.
 */
package com.syrino.android.presenters.integration

import android.util.Base64

import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.data.BugAttachment
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.BugReport
import com.syrino.android.models.json.data.jira.JiraObjectData
import com.syrino.android.models.json.data.jira.JiraUserData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Command
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.CommandExecutor
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.util.concurrent.atomic.AtomicInteger

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

object JiraFiler {
    const val HOST = "atlassian.net"

    @JvmStatic
    var isFilingBug = false
        private set

    @JvmStatic
    fun markFilingBug(filing: Boolean) {
        isFilingBug = filing
    }

    /**
     * The user list goes to onSuccess through deliverUserList, while request failures go straight
     * to onError.
     */
    @JvmStatic
    fun getUserList(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<List<JiraUserData>>,
        onError: MNConsumer<CommandError>
    ) {
        // This base URL (a setting) is shared by every request in this object and is passed on each call.
        val baseUrl = Config.getIssueTrackerUrl()

        Command<List<JiraUserData>>().send(
            handler,
            CommandExecutor
                .getDynamicCommandService(baseUrl, true)
                .jiraGetUsers(
                    buildAuthHeader(),
                    "application/json",
                    "MN",
                    " ",
                    999
                ),
            { deliverUserList(onSuccess, it) },
            onError
        )
    }

    private fun deliverUserList(
        onSuccess: MNConsumer<List<JiraUserData>>,
        jiraObjList: List<JiraUserData>
    ) {
        // The list is passed through HackUtil.magicCast before MNCallback.safeInvoke hands it to
        // onSuccess.
        MNCallback.safeInvoke(onSuccess, HackUtil.magicCast(jiraObjList))
    }

    @JvmStatic
    fun fileBug(
        handler: SubscriptionHandler,
        bugReport: BugReport,
        onSuccess: MNConsumer<JiraObjectData>,
        onError: MNConsumer<CommandError>
    ) {
        val baseUrl = Config.getIssueTrackerUrl()
        // This value is read once here, and both the no-attachment shortcut and the completion
        // count compare against it rather than against the attachments list.
        val attachmentCount = bugReport.attachmentsCount
        // Every upload's completion callback shares this counter, so increments from separate
        // responses are counted atomically.
        val attachmentIndex = AtomicInteger()
        // Reports success once every attachment upload has finished, whether it succeeded or failed
        val resultHandler = MNConsumer<JiraObjectData> {
            onAttachmentUploaded(attachmentIndex, attachmentCount, onSuccess, it)
        }

        // The issue has to exist before any upload starts, because each upload needs the issue key
        // returned in this response.
        Command<JiraObjectData>().send(
            handler,
            CommandExecutor
                .getDynamicCommandService(baseUrl, true)
                .jiraFileBug(
                    buildAuthHeader(),
                    "application/json",
                    "application/json",
                    buildBugFields(bugReport)
                ),
            { onIssueCreated(attachmentCount, onSuccess, bugReport, handler, resultHandler, it)},
            onError
        )
    }

    /**
     * Success is reported only when the count reaches attachmentCount; with 3 attachments the
     * increments give 1, 2, 3, and only the third calls onSuccess, passing the created issue
     * rather than an upload response.
     */
    private fun onAttachmentUploaded(
        attachmentIndex: AtomicInteger,
        attachmentCount: Int,
        onSuccess: MNConsumer<JiraObjectData>,
        result: JiraObjectData
    ) {
        if (attachmentIndex.incrementAndGet() >= attachmentCount) MNCallback.safeInvoke(onSuccess, result)
    }

    private fun onIssueCreated(
        attachmentCount: Int,
        onSuccess: MNConsumer<JiraObjectData>,
        report: BugReport,
        handler: SubscriptionHandler,
        resultHandler: MNConsumer<JiraObjectData>,
        jiraObj: JiraObjectData
    ) {
        val issueResult: JiraObjectData = HackUtil.magicCast(jiraObj)
        // With a count of zero or less no upload runs, so success has to be reported here or
        // onSuccess would never fire.
        if (attachmentCount <= 0) {
            MNCallback.safeInvoke(onSuccess, issueResult)
            return
        }

        // All uploads start without waiting on one another, each outcome is replaced by
        // issueResult, and a failed upload never reaches fileBug's onError.
        for (attachment in report.attachments) {
            uploadAttachment(
                handler,
                issueResult.key,
                attachment,
                { MNCallback.safeInvoke(resultHandler, issueResult) },
                { MNCallback.safeInvoke(resultHandler, issueResult) }
            )
        }
    }

    /**
     * NO_WRAP keeps the Base64 text of email:key free of line breaks inside the header, and the
     * value is rebuilt for every request.
     */
    private fun buildAuthHeader(): String =
        String.format(
            "Basic %s",
            Base64.encodeToString(
                String.format(
                    "%s:%s",
                    AppConfig.jiraAuthEmail,
                    AppConfig.jiraAuthKey
                ).toByteArray(),
                Base64.NO_WRAP
            )
        )

    /**
     * The report data is nested under a single fields key to form the issue-creation body.
     */
    private fun buildBugFields(report: BugReport): Map<String, Any> = HackUtil.createMap<String, Any>(
        "fields",
        report.data
    )

    private fun uploadAttachment(
        handler: SubscriptionHandler,
        key: String,
        attachment: BugAttachment,
        onSuccess: MNConsumer<List<JiraObjectData>>,
        onError: MNConsumer<CommandError>
    ) {
        val baseUrl = Config.getIssueTrackerUrl()
        // A mime type that cannot be parsed gives null, and the body then carries no media type.
        val mediaType = attachment.mimeType.toMediaTypeOrNull()
        // The body covers the whole byte array, from offset 0 for its full size.
        val fileData = attachment.fileData.toRequestBody(
            mediaType,
            0,
            attachment.fileData.size
        )
        // The file is sent as the multipart form field named file, carrying the attachment's file
        // name.
        val fileCommand = MultipartBody.Part.createFormData(
            "file",
            attachment.fileName,
            fileData
        )

        Command<List<JiraObjectData>>().send(
            handler,
            CommandExecutor
                .getDynamicCommandService(baseUrl, true)
                .jiraUploadFile(
                    buildAuthHeader(),
                    "nocheck",
                    key,
                    fileCommand
                ),
            onSuccess,
            onError
        )
    }
}
