/*
 * Ties a local broadcast subscription to a fragment's lifecycle. On resume it registers a receiver
 * for one broadcast name, and on pause it unregisters that receiver. Each Bundle that arrives in
 * between is logged with the fragment tag and passed to the consumer.
 */
package com.syrino.android.presenters.observers

import android.content.BroadcastReceiver
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.syrino.android.extensions.toDebugString
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.views.fragments.MBFragment

import timber.log.Timber

open class BroadcastObserver(private val handler: MBFragment,
                             private val broadcastName: String,
                             private val onBroadcastReceived: MNConsumer<Bundle>) : LifecycleObserver {

    /**
     * This is null until the first resume and is replaced with a new receiver on every resume.
     * Pause unregisters whichever receiver was stored last.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startObserving() {
        broadcastReceiver = BroadcastUtil.registerLocalReceiver(handler, broadcastName) {
            Timber.d("""
                Received event for broadcast '$broadcastName' in ${handler.getFragmentTag()}: ${it.toDebugString()}
                """.trimIndent())
            onBroadcastReceived.accept(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopObserving() {
        BroadcastUtil.unregisterLocalReceiver(handler, broadcastReceiver)
    }

    /**
     * Combines this object's toString with the fragment tag and the broadcast name, which helps
     * tell observers apart in logs.
     */
    val debugString: String get() = "{$this: '${handler.getFragmentTag()}', '$broadcastName'}"
}
