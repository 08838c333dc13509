/*
 * Card model that ties the live space component to a LiveSpacePreviewCard.
 */
package com.syrino.android.features.feed.cards.prompt.live

import com.syrino.android.features.feed.cards.BaseCardModel

class LiveSpacePreviewPromptCompositeModel : BaseCardModel<LiveSpacePreviewPromptCompositeModel, LiveSpacePreviewCard>()
