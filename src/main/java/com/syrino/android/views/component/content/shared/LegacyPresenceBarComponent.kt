package com.syrino.android.views.component.content.shared

import com.syrino.android.models.component.content.shared.LegacyAvatarBarModel

/**
 * Row of a space's members, with a presence indicator on those who are online.
 */
class LegacyPresenceBarComponent(model: LegacyAvatarBarModel)
    : BaseLegacyAvatarBarComponent<LegacyPresenceBarComponent>(model)
