/*
 * Builds feed cards from prompt data and gives them access to their prompts and a way to dismiss
 * them. create is the factory: it reads the first prompt's type and returns the matching subclass,
 * falling back to a plain PromptSetCard. Dismissing goes through a dialog. When the dialog runs
 * its callback, the loading dialog is closed, the card is removed from Feed and the caller's
 * callback runs, in that order.
 */
package com.syrino.android.features.feed.cards.prompt

import com.syrino.android.features.feed.cards.prompt.discovery.DiscoveryCard
import com.syrino.android.features.feed.cards.prompt.faceexplorer.FaceExplorerCard
import com.syrino.android.features.feed.cards.prompt.live.LiveSpacePreviewCard
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.constants.PromptType
import com.syrino.android.models.data.cards.AdvertisementCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.models.json.data.PromptSetData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil

/**
 * A feed item made of prompts rather than a post: an advertisement, a discovery group, suggested
 * members, a live space preview or the profile builder. The type of its first prompt decides
 * which card it is.
 */
open class PromptSetCard(
    feedData: FeedData
) : FeedCard(feedData) {

    companion object {
        /**
         * Only the first prompt's type is read, so a set mixing prompt types becomes whatever its
         * first prompt is. An unknown type gives a plain PromptSetCard rather than failing.
         */
        @JvmStatic
        fun create(feedData: FeedData): PromptSetCard = when (feedData.getFirstPrompt().type) {
            PromptType.ADVERTISEMENT -> AdvertisementCard(feedData)
            PromptType.DISCOVERY -> DiscoveryCard(feedData)
            PromptType.SUGGESTED_MEMBERS -> FaceExplorerCard(feedData)
            PromptType.LIVE_VIDEO -> LiveSpacePreviewCard(feedData)
            PromptType.PROFILE_BUILDER -> ProfilePromptSetCard(feedData)
            else -> PromptSetCard(feedData)
        }
    }

    /**
     * Read from feedData on every access; when the data holds a single prompt, prompts below
     * ignores this set.
     */
    val promptSet: PromptSetData get() = feedData.promptSet

    /**
     * A single prompt is a set of one.
     */
    val prompts: List<PromptData>
        get() = if (feedData.prompt.isNotEmpty()) listOf(feedData.prompt) else promptSet.prompts

    fun getFirstPrompt(): PromptData = feedData.getFirstPrompt()

    val promptId: String get() = getFirstPrompt().id

    /**
     * Asks whether the prompt should come back later or never, tells the server and takes the card
     * out of the feed.
     */
    fun showDismissDialog(handler: SubscriptionHandler, onDismissed: MNAction? = null) {
        // The lambda captures this card, so Feed.removeCard takes out this same instance.
        // LoadingDialog.close runs before the feed changes, and onDismissed may be null, which is
        // its default.
        DialogUtil.showPromptDismissDialog(handler, promptId) {
            LoadingDialog.close()
            Feed.removeCard(this)
            MNCallback.safeInvoke(onDismissed)
        }
    }
}
