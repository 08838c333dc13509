/*
 * Card model that ties the suggested members component to a FaceExplorerCard.
 */
package com.syrino.android.features.feed.cards.prompt.faceexplorer

import com.syrino.android.features.feed.cards.BaseCardModel

class FaceExplorerCompositeModel : BaseCardModel<FaceExplorerCompositeModel, FaceExplorerCard>()
