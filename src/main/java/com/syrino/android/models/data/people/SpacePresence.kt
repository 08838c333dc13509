/*
 * Base for member lists that page forward only: subclasses fill the shared memberList and clear
 * hasNext when done, while this class answers count, lookup and iteration from that list and
 * rejects backward paging with a bad-application-state error.
 */
package com.syrino.android.models.data.people

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.safeInvoke
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

abstract class SpacePresence<T> : IndexablePageableModel<T> {
    protected val memberList: MutableList<T> = mutableListOf()

    override var hasNext: Boolean = true
        protected set

    override val hasPrevious: Boolean
        get() = false

    override val count: Int
        get() = memberList.size

    override val loadStrategy: Int
        get() = 2

    override fun getItem(index: Int): T = memberList[index]

    /**
     * Uses equality and gives -1 when the item is absent.
     */
    override fun getItemPosition(item: T): Int = memberList.indexOf(item)

    /**
     * The iterator reads memberList by index on each call, so it sees later changes to the list.
     */
    override fun iterator(): Iterator<T>
        = object : kotlin.collections.Iterator<T> {
            var index: Int = 0

            override fun next(): T = memberList[index++]
            override fun hasNext(): Boolean = index < memberList.size
    }

    override fun clear() {
        memberList.clear()
        // Restoring hasNext lets fetchNext load again after a clear.
        hasNext = true
    }

    override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
        Timber.e("Not Supported: Fetch Previous Invoked")

        onError.safeInvoke(CommandError.badApplicationState())
    }
}
