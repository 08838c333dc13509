/*
 * Gson model of a type tag holding just a name; a blank name means empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class TypeData : JsonData() {
    @JvmField @SerializedName("name") var name: String = ""

    override fun isEmpty(): Boolean {
        return name.isEmpty()
    }
}
