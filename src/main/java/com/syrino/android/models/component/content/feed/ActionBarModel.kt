/*
 * Backs a post's action bar by reading comment and cheer state straight from a PostCard on each
 * call, along with the hosting feed screen and a style value.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.PostCard

class ActionBarModel : BaseComponentModel<ActionBarModel>() {
    /**
     * Because this is lateinit, hasCommented, hasCheered and both count getters throw
     * UninitializedPropertyAccessException until setFeedCardModel or the feedCardModel assignment
     * has run.
     */
    lateinit var postCardModel: PostCard
        private set
    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY
    var style: Int = 0

    fun hasCommented(): Boolean = postCardModel.hasCurrentUserCommented

    val commentCount: Int
        get() = postCardModel.commentCount

    fun hasCheered(): Boolean = postCardModel.hasCurrentUserCheered()

    val cheerCount: Int
        get() = postCardModel.cheerCount

    /**
     * The card as a property; assigning it is setFeedCardModel.
     */
    var feedCardModel: PostCard
        get() = postCardModel
        @JvmName("assignFeedCardModel") set(value) { setFeedCardModel(value) }

    fun setFeedCardModel(postCardModel: PostCard): ActionBarModel {
        this.postCardModel = postCardModel
        // Copies the card's contextTheme into themeContext, so both setFeedCardModel and the
        // property assignment keep the theme in step with the card.
        themeContext = postCardModel.contextTheme
        return this
    }
}
