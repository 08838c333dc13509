package com.syrino.android.managers.session

import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.json.data.PresenceData
import com.syrino.android.models.utils.WeakList
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import kotlin.jvm.JvmStatic

/**
 * Holds presence for the whole process; clear() also drops callbacks, so listeners must
 * re-register after it.
 */
object Presence
{
  /** Stores member IDs that are currently online. */
  private val onlineMemberIds: MutableSet<Long> = mutableSetOf()

  /** Callbacks to notify when presence changes. */
  private val callbacks: WeakList<MNConsumer<PresenceData>> = WeakList()

  /**
   * Registers a callback for presence changes.
   *
   * @param handler Callback to invoke when presence changes.
   */
  @JvmStatic
  fun registerCallback(handler: MNConsumer<PresenceData>)
  {
    callbacks.add(handler)
    // Pruning on every registration keeps collected references from piling up in the weak list,
    // since nothing else here prunes between notifications.
    callbacks.prune()
  }

  /**
   * Unregisters a presence callback.
   *
   * @param handler Callback to remove.
   */
  @JvmStatic
  fun unregisterCallback(handler: MNConsumer<PresenceData>)
  {
    callbacks.remove(handler)
    callbacks.prune()
  }

  /**
   * Removes all presence callbacks.
   */
  @JvmStatic
  fun unregisterAllCallbacks()
  {
    callbacks.clear()
  }

  /**
   * Checks if a member is currently online.
   *
   * @param memberId Member ID to check.
   * @return true if the member is online, false otherwise.
   */
  @JvmStatic
  fun isMemberOnline(memberId: Long): Boolean
  {
    return onlineMemberIds.contains(memberId)
  }

  /**
   * Clears all presence state and callbacks.
   */
  @JvmStatic
  fun clear()
  {
    onlineMemberIds.clear()
    callbacks.clear()
  }

  /**
   * Updates presence from a real-time event.
   *
   * @param payload Presence data from the real-time update.
   */
  @JvmStatic
  fun updateFromRealtime(payload: PresenceData)
  {
    // An offline event for an id that was never online is a no-op on the set, but callbacks are
    // still notified.
    if (payload.isOnline)
    {
      onlineMemberIds.add(payload.id)
    }
    else
    {
      onlineMemberIds.remove(payload.id)
    }

    notifyCallbacks(payload)
  }

  /**
   * Notifies all registered callbacks of presence changes on the UI thread.
   */
  private fun notifyCallbacks(data: PresenceData)
  {
    // Each callback is posted to the UI thread separately, so handlers run after this method
    // returns and in registration order; entries whose referents were collected are dropped first.
    callbacks.getValidAndPrune().forEach { consumer ->
      AppUtil.runOnUiThread { MNCallback.safeInvoke(consumer, data) }
    }
  }
}
