package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

/**
 * This class is responsible for storing the invocation count for a single action, and for firing
 * another action when that number reaches zero.
 */
internal class CompletionCounterAction(
    private val counter: AtomicInteger,
    private val action: MNAction): () -> Unit
{
    // Decrements on every call; once the count reaches zero or lower the action fires, and it
    // fires again on each further call.
    override fun invoke()
    {
        val value = counter.decrementAndGet()

        if (value <= 0)
        {
            Timber.d("All async operations completed.")
            MNCallback.safeInvoke(action)
        }
    }
}
