/*
 * Builds a Jira bug payload from a summary, description and reporter account id, fills in app and
 * device details, and collects optional attachments keyed by file name. The companion's generate
 * creates the report, adds the screenshot, log file and stack trace that were asked for, then
 * hands the result to onSuccess instead of returning it. Asking for logs adds one asynchronous
 * step, because a database-backed log attachment arrives through a callback. A pending counter and
 * an AtomicBoolean hold back delivery until that step ends, so the consumer receives the report
 * once.
 */
package com.syrino.android.models.data

import android.os.Build
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.json.data.jira.JiraBugData
import com.syrino.android.models.json.data.jira.JiraObjectData
import com.syrino.android.models.json.data.jira.JiraUserData
import com.syrino.android.models.utils.LocaleUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.navigation.FragmentNavigator
import java.util.concurrent.atomic.AtomicBoolean

class BugReport {
    /**
     * Keyed by file name, so attaching a second file with an existing name replaces the earlier
     * one.
     */
    private val attachmentsByFileName: MutableMap<String, BugAttachment>

    // region Properties
    val data: JiraBugData

    val attachmentsCount: Int
        get() = attachmentsByFileName.size

    /**
     * Returns a new list on each call, so callers cannot change the map through it; the order
     * follows HashMap iteration, not the order of attachment.
     */
    val attachments: List<BugAttachment>
        get() = ArrayList(attachmentsByFileName.values)

    // endregion
    private constructor(bugData: JiraBugData) {
        data = bugData
        attachmentsByFileName = HashMap()
    }

    /**
     * A null attachment is ignored; returning this lets calls be chained.
     */
    fun attachFile(attachment: BugAttachment?): BugReport {
        attachment?.let {
            attachmentsByFileName[it.fileName] = it
        }
        return this
    }

    companion object {
        fun generate(reporterUser: String,
                     summary: String,
                     description: String,
                     attachScreenshot: Boolean,
                     attachLogs: Boolean,
                     attachStack: Boolean,
                     onSuccess: MNConsumer<BugReport>) {
            val project = JiraObjectData.asKey("MN")
            val issueType = JiraObjectData.asName("Bug")
            val component = JiraObjectData.asName("Android")
            val reporter: JiraUserData = HackUtil.magicCast(JiraUserData.asAccountId(reporterUser))

            val bugData = JiraBugData().apply {
                this.summary = summary
                this.description = description
                this.project = project
                this.issueType = issueType
                this.reporter = reporter
                this.components.add(component)
            }

            // Device and app details are filled in before any attachment is created.
            populateDeviceInfo(bugData)

            var pendingOperations = 0
            val delivered = AtomicBoolean(false)
            val report = BugReport(bugData)
            // onSuccess fires only once the pending count reaches zero; both the final run() and
            // the database callback call this, so the first to see zero delivers the report, once.
            val action = MNAction {
                if (pendingOperations <= 0 && delivered.compareAndSet(false, true)) {
                    onSuccess.accept(report)
                }
            }

            if (attachScreenshot) {
                report.attachFile(BugAttachment.Companion.createScreenshot())
            }

            if (attachLogs) {
                report.attachFile(BugAttachment.Companion.createLogfile())
                // Trace with logs: the count becomes 1, so the run() at the end does nothing, and
                // the callback lowers it to 0 and delivers. Without logs the count stays 0, and
                // the final run() delivers synchronously before generate returns.
                pendingOperations++
                BugAttachment.Companion.createLogfileFromDB { attachment: BugAttachment ->
                    report.attachFile(attachment)
                    pendingOperations--
                    action.run()
                }
            }

            if (attachStack) {
                report.attachFile(BugAttachment.Companion.createStackTrace())
            }

            action.run()
        }

        /**
         * Reads global app state at call time: version, locale, the tag of the current non-dialog
         * fragment, and the signed-in community and user ids. When no community or user is
         * current, the text Not Signed In is stored instead.
         */
        private fun populateDeviceInfo(bugData: JiraBugData) {
            with(bugData) {
                appVersion = AppUtil.version
                appBuild = AppUtil.buildNumber.toString()
                appLocale = LocaleUtil.getEffectiveLanguageTag()
                appScreen = FragmentNavigator.getCurrentFragmentNonDialog().fragmentTag
                appNetwork = if (Community.hasCurrent()) Community.current().getId().toString() else "Not Signed In"
                appUser = if (User.Companion.hasCurrent()) User.Companion.current().id.toString() else "Not Signed In"
                deviceOs = Build.VERSION.RELEASE
                deviceName = Build.MODEL
                deviceLocale = LocaleUtil.getPhoneLocaleTag()
                appName = AppUtil.appName
                appIdentifier = AppUtil.packageName
            }
        }
    }
}
