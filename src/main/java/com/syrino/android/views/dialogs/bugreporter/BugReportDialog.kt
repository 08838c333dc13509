/*
 * Builds a full-screen dialog whose ViewPager holds two pages, both inflated once in onCreateView
 * and handed to PagesAdapter as ready views. The report page shows the screenshot held by AppModel
 * and lets the user pick a reporter from a Jira user list fetched when the view is created. On
 * send it checks the summary and the reporter, then runs BugReport.generate and JiraFiler.fileBug
 * in turn. The logs page fills its RecyclerView from DBPresenter.getLogs and can scale its text.
 * Dismissing clears the filing flag and the shared screenshot.
 */
package com.syrino.android.views.dialogs.bugreporter

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.syrino.android.R
import com.syrino.android.databinding.BugReportDialogBinding
import com.syrino.android.databinding.BugReportFragmentBinding
import com.syrino.android.databinding.LogsFragmentBinding
import com.syrino.android.extensions.gone
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.BugReport
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.jira.JiraObjectData
import com.syrino.android.models.json.data.jira.JiraUserData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.integration.JiraFiler
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.storage.DBPresenter
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Opened by shaking the phone when the bug reporter is enabled: a report page (summary,
 * description, reporter and the screenshot taken before the dialog opened) and a page with the
 * recorded logs. Sending files the bug to Jira with the screenshot and logs attached.
 */
class BugReportDialog : MBDialog() {

    /**
     * All three bindings exist only between onCreateView and onDestroyView; callbacks that arrive
     * later read them through a null check and do nothing.
     */
    private var binding: BugReportDialogBinding? = null
    private var reportBinding: BugReportFragmentBinding? = null
    private var logsBinding: LogsFragmentBinding? = null

    private val titleComponent = TitleComponent(TitleModel())
    private val logsAdapter = LogsAdapter()

    /**
     * Stays null until a name is picked in the reporter list; sending is refused while it has no
     * account id.
     */
    private var reporter: JiraUserData? = null
    /**
     * Holds only users with a non-blank account id, because the account id is what the report is
     * filed under.
     */
    private var users: List<JiraUserData> = emptyList()
    private var logTextSize = DEFAULT_LOG_TEXT_SIZE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TranslucentDialog_FullScreenContainerDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = BugReportDialogBinding.inflate(inflater, container, false)
        binding = b

        // Inflated with the pager as parent for its layout params but not attached, because
        // PagesAdapter.instantiateItem adds the view itself.
        val report = BugReportFragmentBinding.inflate(inflater, b.viewPager, false)
        reportBinding = report
        setupReportPage(inflater, report)

        val logs = LogsFragmentBinding.inflate(inflater, b.viewPager, false)
        logsBinding = logs
        setupLogsPage(logs)

        b.viewPager.adapter = PagesAdapter(listOf(PAGE_REPORT to report.root, PAGE_LOGS to logs.root))

        // Started together with the view, so the picker can open without a fetch of its own once
        // the list has arrived.
        fetchReporters()
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        reportBinding = null
        logsBinding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every way out, including the dismiss after a filed bug, so a later report does
        // not reuse this screenshot.
        JiraFiler.markFilingBug(false)
        AppModel.getInstance().screenShot = null
        super.onDismiss(dialog)
    }

    override fun isViewAvailable(): Boolean = binding != null

    //region Report Page
    private fun setupReportPage(inflater: LayoutInflater, b: BugReportFragmentBinding) {
        titleComponent.model
            .setTitle(PAGE_REPORT)
            .setPrimaryLeftIcon(R.drawable.close_24) { dismiss() }
            .setPrimaryRightTextButton(R.string.send) { onSendClicked() }
        titleComponent.attachRootView(b.topBarLayout.root, inflater)
        titleComponent.renderAndPopulate()

        val screenshot = AppModel.getInstance().screenShot
        if (screenshot != null) {
            b.screenshotImageView.setImageBitmap(screenshot)
        } else {
            b.screenshotTitleText.gone()
            b.screenshotImageView.gone()
        }

        b.userButton.setOnClickListener { onChooseReporterClicked() }
        updateReporter()
    }

    private fun fetchReporters() {
        JiraFiler.getUserList(this, { onReportersFetched(it) }, { onReportersFailed(it) })
    }

    private fun onReportersFetched(list: List<JiraUserData>) {
        users = list.filter { !it.accountId.isNullOrBlank() }
        Timber.d("Fetched ${users.size} Jira users")
    }

    private fun onReportersFailed(error: CommandError) {
        Timber.w("Could not fetch the Jira users: ${error.message}")
    }

    private fun onChooseReporterClicked() {
        val context = context ?: return
        // With no users yet, a tap only starts another fetch and shows nothing; the user has to
        // tap again once that fetch succeeds.
        if (users.isEmpty()) {
            fetchReporters()
            return
        }

        // Names keep the order of users, so the picked index maps straight back to users[which]; a
        // user with neither display name nor email shows its account id.
        val names = users.map { it.displayName ?: it.emailAddress ?: it.accountId ?: "" }.toTypedArray()
        AlertDialog.Builder(context)
            .setItems(names) { _, which ->
                reporter = users[which]
                updateReporter()
            }
            .show()
    }

    private fun updateReporter() {
        val b = reportBinding ?: return
        b.userButton.text = reporter?.displayName ?: reporter?.emailAddress ?: PICK_REPORTER
    }

    private fun onSendClicked() {
        val b = reportBinding ?: return
        val summary = b.titleEditText.text?.toString()?.trim() ?: ""
        val description = b.descriptionEditText.text?.toString()?.trim() ?: ""
        val reporterId = reporter?.accountId

        // The checks run in order and stop at the first gap: a blank summary only moves focus to
        // the title field, and a missing reporter opens the picker instead of sending.
        when {
            summary.isBlank() -> {
                b.titleEditText.requestFocus()
                return
            }
            reporterId.isNullOrBlank() -> {
                onChooseReporterClicked()
                return
            }
        }

        // The loading dialog stays up through generate and filing; onBugFiled and onBugFailed both
        // close it.
        LoadingDialog.showDark()
        // The not-null assertion holds because the blank check above returned; the first flag
        // tells generate whether a screenshot exists.
        BugReport.generate(reporterId!!, summary, description,
                           AppModel.getInstance().screenShot != null, true, true) { fileBug(it) }
    }

    private fun fileBug(report: BugReport) {
        JiraFiler.fileBug(this, report, { onBugFiled(it) }, { onBugFailed(it) })
    }

    private fun onBugFiled(issue: JiraObjectData) {
        LoadingDialog.close()
        Timber.d("Bug Filed: ${issue.key}")
        // Shows the new issue key, or empty text when the response has none; dismiss then triggers
        // the cleanup in onDismiss.
        ToastUtil.showDefault(issue.key ?: "")
        dismiss()
    }

    private fun onBugFailed(error: CommandError) {
        // The dialog stays open after a failure, so the typed summary and description can be sent
        // again.
        LoadingDialog.close()
        DialogUtil.showError(error)
    }
    //endregion

    //region Logs Page
    private fun setupLogsPage(b: LogsFragmentBinding) {
        b.logsRecyclerView.layoutManager = LinearLayoutManager(b.root.context)
        b.logsRecyclerView.adapter = logsAdapter

        b.scrollToBottomFab.setOnClickListener {
            // The guard keeps scrollToPosition from getting -1 on an empty list.
            if (logsAdapter.itemCount > 0) b.logsRecyclerView.scrollToPosition(logsAdapter.itemCount - 1)
        }
        b.increaseTextSizeFab.setOnClickListener { changeLogTextSize(1f) }
        b.lowerTextSizeFab.setOnClickListener { changeLogTextSize(-1f) }

        DBPresenter.getLogs { onLogsLoaded(it) }
    }

    private fun onLogsLoaded(entries: List<LogcatEntry>) {
        logsAdapter.entries = entries
        logsAdapter.notifyDataSetChanged()
        // maxOf keeps the position at 0 for an empty list; with 120 entries it scrolls to position
        // 119, the last row.
        logsBinding?.logsRecyclerView?.scrollToPosition(maxOf(0, entries.size - 1))
    }

    private fun changeLogTextSize(delta: Float) {
        // Each tap moves one unit and clamps to 6..24: at 24 a further +1 stays 24, and from the
        // default 10 it takes four taps down to reach 6.
        logTextSize = (logTextSize + delta).coerceIn(MIN_LOG_TEXT_SIZE, MAX_LOG_TEXT_SIZE)
        logsAdapter.textSize = logTextSize
        // A full rebind is needed because every visible row must pick up the new size, not only
        // rows whose data changed.
        logsAdapter.notifyDataSetChanged()
    }
    //endregion

    private class PagesAdapter(private val pages: List<Pair<String, View>>) : PagerAdapter() {
        override fun getCount(): Int = pages.size

        /**
         * The identity match works because instantiateItem returns the page view itself as its key
         * object.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position].second
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getPageTitle(position: Int): CharSequence = pages[position].first
    }

    private class LogViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private class LogsAdapter : RecyclerView.Adapter<LogViewHolder>() {
        var entries: List<LogcatEntry> = emptyList()
        var textSize = DEFAULT_LOG_TEXT_SIZE

        override fun getItemCount(): Int = entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder =
            LogViewHolder(TextView(parent.context))

        override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
            // The size is set on every bind because holders are recycled and may still carry an
            // older size; TextView.textSize takes scaled pixels.
            holder.textView.textSize = textSize
            holder.textView.text = entries[position].message
        }
    }

    companion object {
        // The bug reporter is an internal tool: its labels are not translated.
        private const val PAGE_REPORT = "Bug Report"
        private const val PAGE_LOGS = "Logs"
        private const val PICK_REPORTER = "Reporter"

        private const val DEFAULT_LOG_TEXT_SIZE = 10f
        private const val MIN_LOG_TEXT_SIZE = 6f
        private const val MAX_LOG_TEXT_SIZE = 24f
    }
}
