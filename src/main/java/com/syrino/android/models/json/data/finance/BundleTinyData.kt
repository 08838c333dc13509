/*
 * The smallest form of a bundle, which BundleThinData and BundleData extend. Any negative id marks
 * it as empty.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

open class BundleTinyData: JsonData() {
    @SerializedName("id") var id: Long = -1
    @SerializedName("name") var name: String = ""
    @SerializedName("external") var external: Boolean = false
    @SerializedName("avatar_urls") var avatarUrls: ArrayList<String> = arrayListOf()

    override fun isEmpty(): Boolean = id < 0
}
