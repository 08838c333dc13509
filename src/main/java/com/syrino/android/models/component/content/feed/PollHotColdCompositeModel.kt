/*
 * Specializes PollCompositeModel to PollHotColdCard, adding no behavior.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollHotColdCard

class PollHotColdCompositeModel : PollCompositeModel<PollHotColdCompositeModel, PollHotColdCard>()
