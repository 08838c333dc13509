package com.syrino.android.features.live.data

/**
 * Header row that splits the participant list by role.
 */
class ParticipantSectionItem : ParticipantItem {
    /**
     * Determines which part of participants list this section represent.
     */
    var role: String = ""
}
