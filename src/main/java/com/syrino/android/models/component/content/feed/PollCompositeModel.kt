/*
 * Open generic base binding poll composites to PostCard; adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PostCard

open class PollCompositeModel<M : PollCompositeModel<M, PC>, PC : PostCard> : PostCardCompositeModel<M, PC>()
