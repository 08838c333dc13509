/*
 * Carries the post whose cheers are shown and the feed host the bar works in; both start as empty
 * placeholders, so they are never null.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.PostCard

/**
 * The cheers of a post on its detail screen (LegacyCheerBarComponent).
 */
class LegacyCheerBarModel : BaseComponentModel<LegacyCheerBarModel>()
{
    var cardModel: PostCard = PostCard.empty()

    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY
}
