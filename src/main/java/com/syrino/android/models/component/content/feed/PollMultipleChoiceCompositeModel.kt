/*
 * Composite poll model bound to the multiple-choice poll card type.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollMultipleChoiceCard

class PollMultipleChoiceCompositeModel : PollCompositeModel<PollMultipleChoiceCompositeModel, PollMultipleChoiceCard>()
