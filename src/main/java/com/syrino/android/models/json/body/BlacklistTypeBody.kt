/*
 * Immutable body pairing a blacklist_type string with an optional reason; @JvmOverloads gives Java
 * a one-argument constructor.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class BlacklistTypeBody @JvmOverloads constructor(
    @JvmField @SerializedName("blacklist_type") val blacklistType: String,
    @JvmField @SerializedName("reason") val reason: String? = null,
)
