/*
 * Extends Avatar as a ParticipantItem that also keeps the whole PersonThinData, so isHost can
 * compare the member's role with "host".
 */
package com.syrino.android.models.data.shared

import com.syrino.android.features.live.data.ParticipantItem
import com.syrino.android.models.json.data.PersonThinData

class AvatarMember : Avatar(), ParticipantItem {
    
    var person = PersonThinData()

    val isHost: Boolean
        get() = person.membership.role == "host"

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createForPerson(
            person: PersonThinData,
            trackPresence: Boolean = true,
            showCloseIcon: Boolean = false
        ): AvatarMember {
            return AvatarMember().apply {
                id = person.id
                // The protected setter of trackForPresence is reachable here because this class
                // extends Avatar.
                trackForPresence = trackPresence
                avatarUrl = person.avatarUrl
                // The parameters shadow the properties, so the this. qualifier is what makes these
                // lines assign to the properties.
                this.person = person
                this.showCloseIcon = showCloseIcon
            }
        }
    }
}
