/*
 * Gson model of one in-app domain.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

/**
 * A host the network wants opened inside the app rather than in a browser.
 */
class InAppDomainData : JsonData() {
    @JvmField @SerializedName("domain") var domain: String = ""

    /**
     * A blank domain matches no host, so it counts as empty.
     */
    override fun isEmpty(): Boolean = domain.isBlank()
}
