/*
 * Holds a link and its WebFragment until invoked, then passes the link to DeepLinkManager with
 * clearDeferred set and closes the fragment if handling fails.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.presenters.link.DeepLinkManager

import timber.log.Timber

internal class DeepLinkLauncher constructor(
    private val link: String,
    private val fragment: WebFragment,
) : () -> Unit {

    // *********************************************************************************************
    // region: Base logic impl
    // *********************************************************************************************

    override fun invoke() {
        DeepLinkManager.handleLink(link, clearDeferred = true) { result ->
            if (!result.isSuccess) {
                // Just close the web page
                Timber.d("Failed to handle the deep link: ${result.originalError}")
                // A successful result leaves the page open, so only a failed result reaches this
                // exit.
                fragment.forceExit()
            }
        }
    }

    // endregion
}
