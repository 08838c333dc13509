/*
 * Holds a title and link pair parsed by Gson, counted as empty only when both strings are empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class AppLinkData : JsonData() {

    @JvmField
    @SerializedName("title")
    var title: String = ""

    @JvmField
    @SerializedName("link")
    var link: String = ""

    override fun isEmpty(): Boolean {
        return title.isEmpty() && link.isEmpty()
    }
}
