/*
 * Holds the card that a container component shows, and its width: the screen width minus 20dp.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.WidthAdjustableModel
import com.syrino.android.models.configs.Config

class IndividualProfilePromptContainerModel
    :
    BaseComponentModel<IndividualProfilePromptContainerModel>(),
    WidthAdjustableModel
{
    // Starts as a placeholder card until a real one is assigned.
    var card = IndividualProfilePromptCard.empty()
    override var minimumWidth = 0
    override var width = Config.screenWidth - getDp(R.dimen.pixel_20dp)
}
