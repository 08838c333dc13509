/*
 * Models the shared person fields read from JSON, including a primary segment and a membership,
 * and serves as the base for the member types. Emptiness rests on the id alone, and the name
 * helpers join the first and last names. isCurrentUser compares against User.current() each time
 * it is read, and copy builds a detached PersonThinData by hand.
 */
package com.syrino.android.models.json.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.toFancyString
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.space.SegmentData

open class PersonThinData : JsonData()
{
    // region Attributes
    @SerializedName("has_guessed_location") @JvmField var hasGuessedLocation: Boolean = false
    @SerializedName("id") @JvmField var id: Long = DEFAULT_LONG
    @SerializedName("created_at") @JvmField var createdAt: String = DEFAULT_STRING
    @SerializedName("updated_at") @JvmField var updatedAt: String = DEFAULT_STRING
    @SerializedName("role") @JvmField var role: String = DEFAULT_STRING
    @SerializedName("first_name") @JvmField var firstName: String = DEFAULT_STRING
    @SerializedName("last_name") @JvmField var lastName: String = DEFAULT_STRING
    @SerializedName("location") @JvmField var location: String = DEFAULT_STRING
    @SerializedName("is_default_avatar") @JvmField var isDefaultAvatar: Boolean = true
    @SerializedName("avatar_url") @JvmField var avatarUrl: String = DEFAULT_STRING
    @SerializedName("canned_background_image_id") @JvmField var cannedBackgroundImageId: String = DEFAULT_STRING
    @SerializedName("background_image_url") @JvmField var backgroundImageUrl: String = DEFAULT_STRING
    @SerializedName("badge") @JvmField var badge: String = DEFAULT_STRING
    @SerializedName("short_bio") @JvmField var miniBio: String = DEFAULT_STRING
    @SerializedName("primary_segment") @JvmField var segment: SegmentData = SegmentData()
    @SerializedName("membership") @JvmField var membership: MembershipData = MembershipData()

    // endregion

    override fun isEmpty(): Boolean
    {
        // Any negative id, including the default -1, is empty, while 0 is not.
        return id < 0
    }

    override fun toString(): String
    {
        // A linked map keeps the order ID, First, Last in the printed output.
        val properties = linkedMapOf<String, Any?>(
            "ID" to id,
            "First" to firstName,
            "Last" to lastName)

        return this.toFancyString(properties)
    }

    /**
     * Reads User.current() on every access, so the result follows whoever is current at that
     * moment.
     */
    val isCurrentUser: Boolean
        get() = this.id == User.current().id

    fun getFullName(): String
    {
        // The trim drops the separator when one name is empty: first "Ann" with last "" gives "Ann
        // " and then "Ann".
        return  TextUtils.join(" ", arrayOf(firstName, lastName)).trim()
    }

    fun getFullNameNewLine(): String
    {
        // Same as getFullName with a line break between the names, so each name sits on its own
        // line.
        return TextUtils.join("\n", arrayOf(firstName, lastName)).trim()
    }


    /**
     * Always returns a plain PersonThinData, even when called on a MemberThinData or MemberData,
     * so subclass fields are not carried over; membership is also not set and stays a new
     * MembershipData.
     */
    fun copy(): PersonThinData
    {
        val data = PersonThinData()
        data.id = id
        data.createdAt = createdAt
        data.updatedAt = updatedAt
        data.role = role
        data.firstName = firstName
        data.lastName = lastName
        data.location = location
        data.hasGuessedLocation = hasGuessedLocation
        data.isDefaultAvatar = isDefaultAvatar
        data.avatarUrl = avatarUrl
        data.cannedBackgroundImageId = cannedBackgroundImageId
        data.backgroundImageUrl = backgroundImageUrl
        data.badge = badge
        data.miniBio = miniBio
        // The segment is copied through its own copy rather than shared, so later edits to it do
        // not reach the original.
        data.segment = segment.copy()

        return data
    }
}
