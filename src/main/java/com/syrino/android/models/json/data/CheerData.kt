/*
 * Gson-mapped record of one cheer, exposing the cheering user's name and avatar through read-only
 * getters over the nested user object. A negative id marks it empty. createFromCurrentUser builds
 * a local cheer stamped with server time and the current user, but it leaves id at -1, so isEmpty
 * reports true for that cheer.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.User
import com.syrino.android.presenters.time.TimeKeeper
import kotlin.jvm.JvmStatic

class CheerData : JsonData() {
    @SerializedName("id")
    var id: Long = -1

    @SerializedName("created_at")
    var createdAt: String = ""

    @JvmField
    @SerializedName("user")
    var user: PersonThinData = PersonThinData()

    val userFirstName: String
        get() = user.firstName

    val userFullName: String
        get() = user.getFullName()

    val avatarUrl: String?
        get() = user.avatarUrl

    val isCurrentUserCheer get() = user.id == User.current().id

    override fun isEmpty(): Boolean =
        id < 0

    companion object {
        @JvmStatic
        fun createFromCurrentUser(): CheerData {
            return CheerData().apply {
                createdAt = TimeKeeper.getInstance().serverTimeISO8601
                user = User.current().toPersonThin()
            }
        }
    }
}
