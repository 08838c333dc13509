/*
 * Post card model for plain PostCard cards that adds nothing to its base.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PostCard

class UnimplementedCardModel : PostCardCompositeModel<UnimplementedCardModel, PostCard>()
