package com.syrino.android.presenters.callbacks

import com.syrino.android.managers.app.AppUtil

/**
 * Provides debounced callbacks that only allow repeated callbacks once a timeout has passed after
 * the first callback.
 */
class MNDebouncer(
    private val unlockDelay: Long = 1000L
) {
    /**
     * Set before the wrapped callback runs and cleared only by the delayed unlock, so any call
     * that arrives while it is true is dropped rather than queued. There is no synchronization, so
     * the lock only holds for calls made on one thread.
     */
    private var isLocked = false

    // region Helpers

    /**
     * Builds an [MNAction] that schedules an internal timeout callback to unlock the debouncer. The
     * callback received will also include an additional [MNAction] that should be called when the
     * work performed within the callback is complete. This allows the developer to work
     * asynchronously and not have the artificial delay applied while repeated actions are blocked. */
    fun lockableAction(callback: (MNAction) -> Unit)
    = MNAction { runLockableAction(this, callback) }

    /** Builds an [MNAction] that schedules an internal timeout callback to unlock the debouncer. */
    fun debouncedAction(callback: () -> Unit)
    = MNAction { runDebouncedAction(this, callback) }

    /**
     * Builds an [MNConsumer] that schedules an internal timeout callback to unlock the debouncer. The
     * callback received will also include an additional [MNAction] that should be called when the
     * work performed within the callback is complete. This allows the developer to work
     * asynchronously and not have the artificial delay applied while repeated actions are blocked. */
    fun <T> lockableConsumer(callback: (T, MNAction) -> Unit)
    = MNConsumer<T>{ runLockableConsumer(this, callback, it) }

    /** Builds an [MNConsumer] that schedules an internal timeout callback to unlock the debouncer. */
    fun <T> debouncedConsumer(callback: (T) -> Unit)
    = MNConsumer<T>{ runDebouncedConsumer(this, callback, it) }

    /**
     * Builds an [MNBiConsumer] that schedules an internal timeout callback to unlock the debouncer.
     * The callback received will also include an additional [MNAction] that should be called when
     * the work performed within the callback is complete. This allows the developer to work
     * asynchronously and not have the artificial delay applied while repeated actions are blocked. */
    fun <T1, T2> lockableBiConsumer(callback: (T1, T2,  MNAction) -> Unit)
    = MNBiConsumer<T1, T2>{ a, b -> runLockableBiConsumer(this, callback, a, b) }

    /** Builds an [MNBiConsumer] that schedules an internal timeout callback to unlock the debouncer. */
    fun <T1, T2> debouncedBiConsumer(callback: (T1, T2) -> Unit)
    = MNBiConsumer<T1, T2>{ a, b -> runDebouncedBiConsumer(this, callback, a, b) }

    /**
     * Builds an [MNTriConsumer] that schedules an internal timeout callback to unlock the debouncer.
     * The callback received will also include an additional [MNAction] that should be called when
     * the work performed within the callback is complete. This allows the developer to work
     * asynchronously and not have the artificial delay applied while repeated actions are blocked. */
    fun <T1, T2, T3> lockableTriConsumer(callback: (T1, T2, T3,  MNAction) -> Unit)
    = MNTriConsumer<T1, T2, T3>{ a, b, c -> runLockableTriConsumer(this, callback, a, b, c) }

    /** Builds an [MNTriConsumer] that schedules an internal timeout callback to unlock the debouncer. */
    fun <T1, T2, T3> debouncedTriConsumer(callback: (T1, T2, T3) -> Unit)
    = MNTriConsumer<T1, T2, T3>{ a, b, c -> runDebouncedTriConsumer(this, callback, a, b, c) }

    /**
     * Builds an [MNQuadConsumer] that schedules an internal timeout callback to unlock the
     * debouncer.
     * The callback received will also include an additional [MNAction] that should be called when
     * the work performed within the callback is complete. This allows the developer to work
     * asynchronously and not have the artificial delay applied while repeated actions are blocked. */
    fun
    <T1, T2, T3, T4>
    lockableQuadConsumer(
        callback: (T1, T2, T3, T4,  MNAction) -> Unit
    ) = MNQuadConsumer<T1, T2, T3, T4>{ a, b, c, d ->
        runLockableQuadConsumer(this, callback, a, b, c, d)
    }

    /** Builds an [MNQuadConsumer] that schedules an internal timeout callback to unlock the debouncer. */
    fun <T1, T2, T3, T4> debouncedQuadConsumer(callback: (T1, T2, T3, T4) -> Unit)
    = MNQuadConsumer<T1, T2, T3, T4>{ a, b, c, d ->
        runDebouncedQuadConsumer(this, callback, a, b, c, d)
    }

    // endregion

    // region Internal

    private fun scheduleUnlock() {
        // The delay always starts after the work reports done, so the lock lasts for the work plus
        // unlockDelay. With the default of 1000 ms, a lockable action that finishes after 300 ms
        // blocks repeats for about 1300 ms in all. If the done action is never called, the
        // debouncer stays locked for good.
        if (isLocked) AppUtil.runAfterDelay(unlockDelay) { unlock(this) }
    }

    // endregion

    // region Static

    companion object {
        private fun runLockableAction(debouncer: MNDebouncer, callback: (MNAction) -> Unit) {
            // A repeat that arrives while locked is discarded, and its callback never runs.
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            // Unlocking waits until the caller invokes this done action, not until the callback
            // returns, so asynchronous work keeps repeats blocked until it finishes. Calling done
            // twice schedules two unlocks, and the second one can clear a lock taken by a later
            // call.
            callback.invoke(MNAction { onActionDone(debouncer) })
        }

        private fun onActionDone(debouncer: MNDebouncer) {
            debouncer.scheduleUnlock()
        }

        private fun runDebouncedAction(debouncer: MNDebouncer, callback: () -> Unit) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            // If the callback throws, scheduleUnlock is never reached and the debouncer stays
            // locked.
            callback.invoke()
            // The unlock is scheduled only after the callback returns, so the blocking window
            // covers the synchronous work plus the delay.
            debouncer.scheduleUnlock()
        }

        private fun <T> runLockableConsumer(
            debouncer: MNDebouncer,
            callback: (T, MNAction) -> Unit,
            t: T
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            // As with the lockable action, the lock is released only after this done action is
            // called and the delay has then passed.
            callback.invoke(t, MNAction { onConsumerDone(debouncer) })
        }

        private fun onConsumerDone(debouncer: MNDebouncer) {
            debouncer.scheduleUnlock()
        }

        private fun <T> runDebouncedConsumer(debouncer: MNDebouncer, callback: (T) -> Unit, t: T) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t)
            debouncer.scheduleUnlock()
        }

        private fun <T1, T2> runLockableBiConsumer(
            debouncer: MNDebouncer,
            callback: (T1, T2, MNAction) -> Unit,
            t1: T1,
            t2: T2
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t1, t2, MNAction { onBiConsumerDone(debouncer) })
        }

        private fun onBiConsumerDone(debouncer: MNDebouncer) {
            debouncer.scheduleUnlock()
        }

        private fun <T1, T2> runDebouncedBiConsumer(
            debouncer: MNDebouncer,
            callback: (T1, T2) -> Unit,
            t1: T1,
            t2: T2
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t1, t2)
            debouncer.scheduleUnlock()
        }

        private fun <T1, T2, T3> runLockableTriConsumer(
            debouncer: MNDebouncer,
            callback: (T1, T2, T3, MNAction) -> Unit,
            t1: T1,
            t2: T2,
            t3: T3
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t1, t2, t3, MNAction { onTriConsumerDone(debouncer) })
        }

        private fun onTriConsumerDone(debouncer: MNDebouncer) {
            debouncer.scheduleUnlock()
        }

        private fun <T1, T2, T3> runDebouncedTriConsumer(
            debouncer: MNDebouncer,
            callback: (T1, T2, T3) -> Unit,
            t1: T1,
            t2: T2,
            t3: T3
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t1, t2, t3)
            debouncer.scheduleUnlock()
        }

        private fun <T1, T2, T3, T4> runLockableQuadConsumer(
            debouncer: MNDebouncer,
            callback: (T1, T2, T3, T4, MNAction) -> Unit,
            t1: T1,
            t2: T2,
            t3: T3,
            t4: T4
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t1, t2, t3, t4, MNAction { onQuadConsumerDone(debouncer) })
        }

        private fun onQuadConsumerDone(debouncer: MNDebouncer) {
            debouncer.scheduleUnlock()
        }

        private fun <T1, T2, T3, T4> runDebouncedQuadConsumer(
            debouncer: MNDebouncer,
            callback: (T1, T2, T3, T4) -> Unit,
            t1: T1,
            t2: T2,
            t3: T3,
            t4: T4
        ) {
            if (debouncer.isLocked) return

            debouncer.isLocked = true
            callback.invoke(t1, t2, t3, t4)
            debouncer.scheduleUnlock()
        }

        /**
         * This is the only place the lock is cleared. It runs from the delayed task, so a call
         * made inside the delay window is still rejected.
         */
        private fun unlock(debouncer: MNDebouncer) { debouncer.isLocked = false }
    }

    // endregion
}
