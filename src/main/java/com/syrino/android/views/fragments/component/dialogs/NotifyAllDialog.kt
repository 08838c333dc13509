/*
 * Asks a yes or no question about notifying every member of a space, after first loading how many
 * members that would reach. show runs the count request behind a loading dialog and calls the base
 * show only once the count arrives. A failed request shows an error and no dialog. Either answer
 * is passed to onChoice, which createForSpace sets along with the space's tag.
 */
package com.syrino.android.views.fragments.component.dialogs

import com.syrino.android.R
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.NotifyAllData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Asks a host whether a new post should notify every member of its space. The member count is
 * fetched first (GET N/spaces/{sid}/notify_all_count); the answer goes to onChoice.
 */
class NotifyAllDialog : SmallDialog() {

    /**
     * Stays Tag.empty() unless createForSpace replaces it.
     */
    private var spaceTag: Tag = Tag.empty()
    private var onChoice: MNConsumer<Boolean>? = null

    override fun show() {
        LoadingDialog.showDark()
        // The current fragment, cast to SubscriptionHandler, owns the request; null passes the
        // cast, but a fragment of another type makes it throw.
        NetworkPresenter.getNotifyAllCount(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler?,
            Community.current().id,
            spaceTag.id,
            { onCountFetched(it) },
            { onCountFailed(it) })
    }

    private fun onCountFetched(data: NotifyAllData) {
        LoadingDialog.close()
        // A negative count is treated as 0 for both the plural choice and the number shown.
        val count = maxOf(data.count, 0)

        SmallDialogBuilder(this)
            .withTitle(R.string.live_notify_members)
            .withSubtitle(StringUtil.getPluralTemplate(R.plurals.member_count, count, count))
            .withGutters(ActionWithTitle(R.string.no, MNAction { choose(false) }),
                         ActionWithTitle(R.string.yes, MNAction { choose(true) }))

        // The base show runs only here, after the builder has set the title, subtitle and both
        // answers, so the dialog never appears empty.
        super.show()
    }

    private fun onCountFailed(error: CommandError) {
        Timber.w("Could not fetch the notify all count: ${error.message}")
        LoadingDialog.close()
        DialogUtil.showError(error)
    }

    private fun choose(notifyAll: Boolean) {
        Timber.d("Notify all members: $notifyAll")
        // The same callback receives false for No and true for Yes.
        MNCallback.safeInvoke(onChoice, notifyAll)
    }

    companion object {
        @JvmStatic
        fun createForSpace(spaceTag: Tag, onChoice: MNConsumer<Boolean>): NotifyAllDialog =
            NotifyAllDialog().apply {
                this.spaceTag = spaceTag
                this.onChoice = onChoice
            }
    }
}
