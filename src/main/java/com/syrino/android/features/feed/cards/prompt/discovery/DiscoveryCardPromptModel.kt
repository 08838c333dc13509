/*
 * Card model that ties discovery components to a DiscoveryCard.
 */
package com.syrino.android.features.feed.cards.prompt.discovery

import com.syrino.android.features.feed.cards.BaseCardModel

class DiscoveryCardPromptModel : BaseCardModel<DiscoveryCardPromptModel, DiscoveryCard>()
