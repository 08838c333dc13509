/*
 * Carries the user in a typing event and a typing flag; the event is empty whenever its user is
 * empty.
 */
package com.syrino.android.models.json.data.chat

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.json.data.PersonTinyData

class TypingEventData : JsonData() {
    @SerializedName("user") var user: PersonTinyData = PersonTinyData()

    var typing = false

    override fun isEmpty(): Boolean {
        return user.isEmpty()
    }
}
