/*
 * Gson-mapped error reply, counted as empty only when the error text is blank and spaceId is -1 or
 * lower.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class ErrorData : JsonData() {
    @SerializedName("error")
    var error: String = ""

    @SerializedName("space_id")
    var spaceId: Long = -1

    override fun isEmpty(): Boolean =
        error.isBlank() && spaceId <= -1L
}
