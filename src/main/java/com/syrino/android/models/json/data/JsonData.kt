package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.presenters.utils.JsonConverter
import java.io.Serializable
import org.apache.commons.lang3.builder.EqualsBuilder

abstract class JsonData : Serializable
{
    // Every subclass inherits this "format" field, and it defaults to "tiny" when absent.
    @SerializedName("format") var thickness: String = "tiny"

    fun isNotEmpty(): Boolean = !isEmpty()

    fun toDebugString(): String = JsonConverter.toDebugString(this)

    abstract fun isEmpty(): Boolean

    // Equality needs the other object to be an instance of this runtime class, and then compares
    // fields by reflection.
    override fun equals(other: Any?): Boolean
    {
        // Because of isInstance, a subclass object can equal a base object while the reverse check
        // fails.
        if (!javaClass.isInstance(other)) return false
        return EqualsBuilder.reflectionEquals(this, javaClass.cast(other))
    }

    companion object
    {
        // These help to indicate that a value came back without a value.  We do this so we can differentiate this
        // versus values that we are purposefully sending (for a form, say).  ie, "filter_group" could be "". That is
        // different than a non-existent "filter_group."

        // These setup a "default" value. This way, when Gson is done deserializing, it doesn't leave the field null, but instead
        // we get useable junk.

        const val DEFAULT_STRING : String = ""
        // -1 lets the isEmpty checks (id <= DEFAULT_LONG) treat a missing id as empty.
        const val DEFAULT_LONG : Long = -1
        const val DEFAULT_INT : Int = -1
        const val DEFAULT_DOUBLE : Double = -1.0
        const val DEFAULT_FLOAT : Float = -1.0f
    }
}
