/*
 * Holds the app-wide notification list, its unread count and a badge flag in one shared object,
 * and keeps them in step with the server. fetch replaces the whole list from the network, marks
 * the badge as due and sends a local broadcast, while markAllAsRead clears unread state only after
 * the server confirms. addOrUpdateNotification merges single notifications locally, clear resets
 * everything, and markNotificationBadgeShown turns the badge off once it has been displayed. Every
 * field has a private setter, so all changes go through these methods.
 */
package com.syrino.android.presenters

import android.os.Bundle
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.NotificationData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmStatic
import timber.log.Timber

object NotificationManager
{
    // Stored apart from the list so forceSetUnreadNotificationsCount can set a value not derived
    // from notifications.
    @JvmStatic
    var unreadNotificationsCount: Int = 0
        private set
    @JvmStatic
    @get:JvmName("shouldShowNotificationsBadge")
    var shouldShowNotificationsBadge = false
        private set
    @JvmStatic
    var notifications = listOf<NotificationData>()
        private set

    @JvmStatic
    @get:JvmName("hasNotifications")
    val hasNotifications: Boolean
        get() = notifications.isNotEmpty()

    @JvmStatic
    @get:JvmName("hasUnreadNotifications")
    val hasUnreadNotifications: Boolean
        get() = hasNotifications && unreadNotificationsCount > 0

    @JvmStatic
    @get:JvmName("notificationsCount")
    val notificationsCount: Int
        get() = notifications.size

    @JvmStatic
    fun fetch(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        NetworkPresenter.getNotifications(handler, { onNotificationsFetched(onSuccess, it) },
            onError, "1", "100")
    }

    private fun onNotificationsFetched(onSuccess: MNAction, result: ListData<NotificationData>)
    {
        // A null items list leaves every field untouched, yet onSuccess still runs below.
        result.items?.let {
            notifications = it
            // Five items of which two have isRead false give a count of 2.
            unreadNotificationsCount = notifications.count { !it.isRead }
            shouldShowNotificationsBadge = true;
            broadcastNotificationUpdate()
        }

        MNCallback.safeInvoke(onSuccess)
    }

    @JvmStatic
    fun markAllAsRead(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        NetworkPresenter.markAllNotificationsAsRead(
                handler, { onAllMarkedRead(onSuccess) }, { onMarkAllReadError(onError, it) })
    }

    private fun onAllMarkedRead(onSuccess: MNAction)
    {
        Timber.d("Successfully Marked All Notifications as Read")

        unreadNotificationsCount = 0

        // Items are changed in place rather than the list being replaced, so existing references
        // to them also read as read.
        notifications.forEach { it.isRead = true }

        MNCallback.safeInvoke(onSuccess)
    }

    private fun onMarkAllReadError(onError: MNConsumer<CommandError>, error: CommandError)
    {
        Timber.w("Could not mark notifications as read: ${error.message}")

        MNCallback.safeInvoke(onError, error)
    }

    @JvmStatic
    fun clear()
    {
        notifications = listOf()
        unreadNotificationsCount = 0
        shouldShowNotificationsBadge = false
    }

    @JvmStatic
    fun addOrUpdateNotification(notification: NotificationData)
    {
        // Matches by id, and the first match wins if ids repeat.
        val existing = notifications.firstOrNull { it.id == notification.id }

        if (existing != null)
        {
            // The count rises only on a read-to-unread change, and copyFrom then overwrites the
            // stored item in place.
            if (existing.isRead && !notification.isRead) unreadNotificationsCount++
            existing.copyFrom(notification)
        }
        else
        {
            // New notifications go to the front, so the list stays newest first.
            notifications = listOf(notification) + notifications
            unreadNotificationsCount++
            shouldShowNotificationsBadge = true
        }
    }

    @JvmStatic
    fun markNotificationBadgeShown()
    {
        Timber.d("Marking Notification Badge as Shown")
        shouldShowNotificationsBadge = false
    }

    @JvmStatic
    fun forceSetUnreadNotificationsCount(count: Int)
    {
        unreadNotificationsCount = count
        shouldShowNotificationsBadge = true
    }

    @JvmStatic
    @JvmOverloads
    fun broadcastNotificationUpdate(updateView: Boolean = false)
    {
        val data = Bundle()
        // Receivers read this flag to decide whether to redraw, and fetch sends false through the
        // default.
        data.putBoolean("Key::update_view", updateView)
        BroadcastUtil.sendLocalBroadcast("event:data:notification", data)
    }
}
