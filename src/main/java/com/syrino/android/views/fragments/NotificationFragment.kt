/*
 * Shows the notifications that NotificationManager holds in a list and keeps that list in step
 * with the manager. The view first draws whatever the manager already has. It then fetches on
 * every resume and on each view update. The fetch callbacks, the "event:data:notification"
 * broadcast and both mark-all-read outcomes all end in showNotifications. That is the one place
 * that rebinds the adapter and sets the spinners, the empty text and the mark-as-read toast.
 * isFetching keeps one fetch in flight and hides the empty text while it runs.
 */
package com.syrino.android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.NotificationFragmentBinding
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.NotificationData
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.TimeWizard
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.navigation.NotificationNavigation
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * The Notifications tab: the current user's notifications, newest first. Pull to refresh fetches
 * them again, the sticky toast marks them all as read and a tap opens the notification's link.
 */
@NotificationNavigation
class NotificationFragment : MBFragment() {

    /**
     * Nullable because the view can be gone while a fetch or mark-all-read is still running; every
     * callback checks it before touching views.
     */
    private var binding: NotificationFragmentBinding? = null
    private val titleComponent = TitleComponent(TitleModel.createFor(this))
    /**
     * Built once with the fragment, so the adapter outlives each view; onDestroyView detaches it
     * from the old RecyclerView.
     */
    private val adapter = NotificationAdapter(this::onNotificationClicked)
    /**
     * True from the start of a fetch until its success or failure callback; a pull or view update
     * in that time is dropped.
     */
    private var isFetching = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, not with the view, so the broadcast still arrives while the view
        // is gone; showNotifications then returns at once because binding is null.
        addBroadcastObserver("event:data:notification") { onNotificationsUpdated() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = NotificationFragmentBinding.inflate(inflater, container, false)
        binding = b

        titleComponent.model.setTitle(getString(R.string.notifications))
        titleComponent.attachToFragment(this, b.topBarLayout.root)

        b.recyclerview.layoutManager = LinearLayoutManager(b.recyclerview.context)
        b.recyclerview.adapter = adapter

        // If a fetch is already running, this call returns without clearing the pull spinner; the
        // running fetch's callback clears it.
        b.swipeRefreshLayout.setOnRefreshListener { fetchNotifications() }

        b.markAsReadToast.setTitle(getString(R.string.new_activity))
        b.markAsReadToast.setRightIcon(R.drawable.check_16)
        b.markAsReadToast.setOnClickListener { onMarkAllAsReadClicked() }

        // Whatever the manager already holds is shown at once; the fetch on resume refreshes it.
        showNotifications()

        return b.root
    }

    override fun onResume() {
        super.onResume()
        NotificationManager.markNotificationBadgeShown()
        fetchNotifications()
    }

    override fun onDestroyView() {
        // Detaching lets the old RecyclerView go, since the adapter lives as long as the fragment.
        binding?.recyclerview?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    override fun onUpdateFragmentView(intent: android.content.Intent?) {
        fetchNotifications()
    }

    /**
     * -1 asks whether the list can scroll toward the top and 1 toward the bottom; with no view
     * both answer false.
     */
    override fun canScrollUp(): Boolean = binding?.recyclerview?.canScrollVertically(-1) ?: false

    override fun canScrollDown(): Boolean = binding?.recyclerview?.canScrollVertically(1) ?: false

    //region Loading
    private fun fetchNotifications() {
        if (isFetching) return
        isFetching = true

        binding?.let {
            // The center spinner is only for an empty list; a filled list keeps the pull spinner.
            if (adapter.itemCount == 0 && !it.swipeRefreshLayout.isRefreshing) it.notificationLoadingSpinner.visible()
            // The empty text hides while loading, so "all caught up" does not show before the
            // answer arrives.
            it.emptyTextview.gone()
        }

        NotificationManager.fetch(this, { onNotificationsFetched() }, { onNotificationsFailed(it) })
    }

    private fun onNotificationsFetched() {
        // isFetching is cleared before showNotifications, because that method shows the empty text
        // only when no fetch runs.
        isFetching = false
        Timber.d("Fetched ${NotificationManager.notificationsCount} Notifications")
        showNotifications()
    }

    private fun onNotificationsFailed(error: CommandError) {
        isFetching = false
        Timber.w("Could not fetch notifications: ${error.message}")
        // The list is redrawn on failure too, so the spinners stop and the held items or the empty
        // text come back before the error shows.
        showNotifications()
        DialogUtil.showError(error)
    }

    private fun onNotificationsUpdated() {
        showNotifications()
    }

    private fun showNotifications() {
        val b = binding ?: return

        b.swipeRefreshLayout.isRefreshing = false
        b.notificationLoadingSpinner.gone()

        // The whole list is replaced and redrawn each time, with no per-item diff.
        adapter.items = NotificationManager.notifications
        adapter.notifyDataSetChanged()

        b.emptyTextview.text = getString(R.string.all_caught_up)
        // Example: an empty list during a fetch shows only the spinner; if the fetch ends and the
        // list is still empty, "all caught up" shows.
        b.emptyTextview.visible(adapter.itemCount == 0 && !isFetching)
        b.markAsReadToast.visible(NotificationManager.hasUnreadNotifications)
    }
    //endregion

    //region Events
    private fun onMarkAllAsReadClicked() {
        Timber.d("Mark All As Read Clicked")
        // The toast hides at once; showNotifications brings it back after a failure if the manager
        // still reports unread notifications.
        binding?.markAsReadToast?.gone()

        NotificationManager.markAllAsRead(this, { onAllMarkedRead() }, { onMarkAllAsReadFailed(it) })
    }

    private fun onAllMarkedRead() {
        showNotifications()
        NotificationManager.broadcastNotificationUpdate()
    }

    private fun onMarkAllAsReadFailed(error: CommandError) {
        showNotifications()
        DialogUtil.showError(error)
    }

    private fun onNotificationClicked(notification: NotificationData) {
        Timber.d("Notification ${notification.id} Clicked")

        // The link carries the notification id, which the deep link manager reports as read.
        if (!notification.isRead) {
            notification.isRead = true
            // Lowers the local unread count by one, floored at 0, so a count already at 0 stays 0
            // instead of becoming -1.
            NotificationManager.forceSetUnreadNotificationsCount(
                maxOf(0, NotificationManager.unreadNotificationsCount - 1))
            NotificationManager.broadcastNotificationUpdate()
        }

        DeepLinkManager.handleLink(notification.link, true)
    }
    //endregion

    private class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: AsyncCircularImageView = view.findViewById(R.id.notification_avatar)
        val text: CustomTextView = view.findViewById(R.id.notification_text)
        val time: CustomTextView = view.findViewById(R.id.notification_time)
        val unreadIndicator: View = view.findViewById(R.id.notification_unread_indicator)
    }

    private class NotificationAdapter(
        private val onClick: (NotificationData) -> Unit
    ) : RecyclerView.Adapter<NotificationViewHolder>() {

        var items: List<NotificationData> = emptyList()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder =
            NotificationViewHolder(LayoutInflater.from(parent.context)
                                       .inflate(R.layout.notification_list_item, parent, false))

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            val notification = items[position]

            holder.avatar.load(notification.avatarUrl)
            holder.text.setTextAsHtml(notification.text, false)
            // A blank timestamp leaves the time empty instead of passing it to TimeWizard.
            holder.time.text = if (notification.lastActivityAt.isBlank()) ""
                               else TimeWizard.formatRelative(notification.lastActivityAt)

            // The dot is tinted with the current community's link color on every bind, so rebound
            // rows pick up that color.
            holder.unreadIndicator.background = R.drawable.circle_no_border.getDrawable()
                .also { it.paintColor(Community.current().theme.linkColor) }
            // INVISIBLE, not GONE, keeps the dot's space, so read and unread rows line up.
            holder.unreadIndicator.visibility = if (notification.isRead) View.INVISIBLE else View.VISIBLE

            // The listener captures this bind's item, so a recycled holder acts on its new item
            // once it is rebound.
            holder.itemView.setOnClickListener { onClick(notification) }
        }
    }
}
