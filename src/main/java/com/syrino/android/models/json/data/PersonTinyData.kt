/*
 * A minimal person reference with id, display name and first and last names; an id of -1 or below
 * marks it as empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class PersonTinyData : JsonData()
{
    @SerializedName("id") var id: Long = DEFAULT_LONG
    @SerializedName("name") var name: String = DEFAULT_STRING
    @SerializedName("first_name") var firstName: String = DEFAULT_STRING
    @SerializedName("last_name") var lastName: String = DEFAULT_STRING


    override fun isEmpty(): Boolean
    {
        return id <= DEFAULT_LONG
    }
}
