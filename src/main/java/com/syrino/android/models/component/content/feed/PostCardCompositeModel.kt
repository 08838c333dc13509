/*
 * Card model that holds a post card typed as PC. It starts as PostCard.empty(), and
 * setCardModelAsPostCard casts another post card to PC and swaps it in.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.features.feed.cards.BaseCardModel
import com.syrino.android.models.data.cards.PostCard

open class PostCardCompositeModel<M : PostCardCompositeModel<M, PC>, PC : PostCard> : BaseCardModel<M, PC>() {
    override var cardModel = PostCard.empty() as PC

    fun setCardModelAsPostCard(model: PostCard) {
        cardModel = model as PC
    }
}
