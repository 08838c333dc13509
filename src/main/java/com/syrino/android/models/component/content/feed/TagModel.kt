/*
 * Feeds a tag row. tagList takes the card's tags when the card is non-empty, otherwise the tags
 * list, otherwise an empty list. Clicks are forwarded, together with this model, to the listener.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback

class TagModel : BaseComponentModel<TagModel>() {
    var contrastStyle = 0
    var card = PostCard.empty()
    var tags : List<Tag> = listOf()
    var isDetailMode = false
    var composerMode = false
    /**
     * Renaming the generated setter keeps it from clashing on the JVM with the chaining
     * setOnTagClickListener method, which has the same parameter.
     */
    @set:JvmName("assignOnTagClickListener")
    var onTagClickListener : MNBiConsumer<TagModel, Tag>? = null

    fun setOnTagClickListener(listener: MNBiConsumer<TagModel, Tag>?): TagModel {
        onTagClickListener = listener
        return this
    }

    val tagList : List<Tag>
        get() {
            return when {
                // A non-empty card wins even when its own tag list is empty.
                card.isNotEmpty() -> card.tags
                tags.isNotEmpty() -> tags
                else -> listOf()
            }
        }

    fun signalTagClick(tag: Tag) {
        MNCallback.safeInvoke(onTagClickListener, this, tag)
    }
}
