/*
 * Composite poll model bound to the percentage poll card type.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollPercentageCard

class PollPercentageCompositeModel : PollCompositeModel<PollPercentageCompositeModel, PollPercentageCard>()
