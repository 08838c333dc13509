/*
 * Holds the profile builder's prompts as individual prompt cards, built lazily from the set's
 * prompts and then cached. Removing a card either redraws the set or, once the last one is gone,
 * drops the whole card from the feed.
 */
package com.syrino.android.features.feed.cards.prompt.profile

import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.models.json.data.FeedData
import timber.log.Timber

/**
 * The profile builder: a set of prompts, each asking the user to fill in one part of the profile
 * (avatar, bio, introduction, location, segment, notifications). A prompt done with leaves the
 * set; the card leaves the feed with the last one.
 */
class ProfilePromptSetCard(feedData: FeedData) : PromptSetCard(feedData) {

    /**
     * Built from the prompts on first use; not serialized with the card.
     */
    @Transient
    private var builtCards: MutableList<IndividualProfilePromptCard>? = null

    /**
     * Built on first read and reused until onFeedDataUpdated clears the cache.
     */
    private val cards: MutableList<IndividualProfilePromptCard>
        get() = builtCards ?: buildCards().also { builtCards = it }

    /**
     * A read-only view of the cached list, not a copy, so it shows later removals.
     */
    val individualCards: List<IndividualProfilePromptCard> get() = cards

    override fun onFeedDataUpdated() {
        super.onFeedDataUpdated()
        // The next read rebuilds from the new prompts, so earlier removals are not carried over.
        builtCards = null
    }

    private fun buildCards(): MutableList<IndividualProfilePromptCard> =
        // The empty set (the placeholder prompt card's set) has no prompts to build.
        if (isEmpty()) mutableListOf()
        else prompts.map { IndividualProfilePromptCard.create(it, this) }.toMutableList()

    /**
     * Takes the prompt card out of the set and redraws the set.
     */
    fun dynamicRemovePrompt(card: IndividualProfilePromptCard) {
        // Cards are matched by equality; a card not in the set, or one removed twice, changes
        // nothing.
        if (!cards.remove(card)) return
        Timber.d("Removing profile prompt ${card.promptId}; ${cards.size} left")

        if (cards.isEmpty()) {
            Feed.removeCard(this)
        } else {
            notifyChange()
        }
    }
}
