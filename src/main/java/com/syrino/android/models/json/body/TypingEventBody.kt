/*
 * Typing-event body whose create fills user from User.current() via toPersonTiny, reflecting
 * whoever is current at call time.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.PersonTinyData

class TypingEventBody {
    @SerializedName("user") var user: PersonTinyData? = null

    companion object {
        fun create(): TypingEventBody {
            val body = TypingEventBody()
            body.user = User.current().toPersonTiny()
            return body
        }
    }
}
