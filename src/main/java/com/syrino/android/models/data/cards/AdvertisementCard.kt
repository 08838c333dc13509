/*
 * Wraps feed data exactly as PromptSetCard does, adding no members or overrides.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.models.json.data.FeedData

class AdvertisementCard (feedData: FeedData) : PromptSetCard(feedData)
{
}
