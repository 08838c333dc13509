package com.syrino.android.features.feed.cards.prompt.faceexplorer

import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.MemberData

/**
 * A suggested members prompt: members of the network the user may want to meet and follow.
 */
class FaceExplorerCard(feedData: FeedData) : PromptSetCard(feedData) {

    /**
     * The members among the prompt's items; the current user is never suggested.
     */
    val suggestedMembers: List<MemberData>
        get() = getFirstPrompt().getPromptItems()
            .filter { it.isMember }
            .map { it.user }
            .filter { !User.current().isSelf(it) }
}
