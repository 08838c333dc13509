package com.syrino.android.features.feed.cards.prompt.discovery

import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.models.json.data.FeedData

/**
 * A discovery prompt: a titled group of spaces, posts or networks to discover.
 */
class DiscoveryCard(feedData: FeedData) : PromptSetCard(feedData)
