/*
 * A single instance for the whole process adds up foreground time. resume stamps the boot clock,
 * and pause adds the time since that stamp to the running total and clears the stamp. isActive
 * only reports whether a stamp is held.
 */
package com.syrino.android.presenters.impressions

import android.os.SystemClock
import timber.log.Timber

/**
 * Times the sessions in which the app is seen: a session starts when the app comes to the
 * foreground ([resume]) and ends when it leaves ([pause]). Repeated calls in the same state are
 * ignored, so the main activity and the app manager may both report.
 */
class ImpressionsTracker private constructor()
{
    companion object
    {
        // by lazy is synchronized by default, so the first getInstance from any thread builds the
        // one instance.
        private val lazyInstance by lazy { ImpressionsTracker() }

        @JvmStatic
        fun getInstance(): ImpressionsTracker = lazyInstance
    }

    /** Boot-clock time the current session started, or null while the app is not seen. */
    private var sessionStartMillis: Long? = null

    /** The summed length of the ended sessions. */
    var totalSessionMillis = 0L
        private set

    val isActive: Boolean get() = sessionStartMillis != null

    fun resume()
    {
        if (isActive) return
        sessionStartMillis = SystemClock.elapsedRealtime()
        Timber.v("Impressions session started")
    }

    fun pause()
    {
        val start = sessionStartMillis ?: return
        // For example, resume at boot time 10000 and pause at 25000 add 15000 ms; the boot clock
        // keeps counting through device sleep and through changes to the wall clock.
        val length = SystemClock.elapsedRealtime() - start
        totalSessionMillis += length
        sessionStartMillis = null
        Timber.v("Impressions session ended after %d ms", length)
    }
}
