/*
 * Carries the post card and feed context that StoryComponent reads whenever it populates.
 */
package com.syrino.android.features.feed.cards.post

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.PostCard

class StoryModel : BaseComponentModel<StoryModel>()
{
    var postCard = PostCard.empty()
    var feedContext: Int = -1
}
