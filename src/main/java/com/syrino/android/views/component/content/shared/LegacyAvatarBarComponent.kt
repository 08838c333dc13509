package com.syrino.android.views.component.content.shared

import com.syrino.android.models.component.content.shared.LegacyAvatarBarModel

/**
 * Row of members with a button each (for example "Say hi" under an event's RSVPs).
 */
class LegacyAvatarBarComponent(model: LegacyAvatarBarModel)
    : BaseLegacyAvatarBarComponent<LegacyAvatarBarComponent>(model)
