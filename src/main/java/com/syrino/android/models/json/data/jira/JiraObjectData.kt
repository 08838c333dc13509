/*
 * Gson model of a Jira reference that works both ways: it is built through the asKey and asName
 * factories for outgoing requests, and it is read back from responses.
 */
package com.syrino.android.models.json.data.jira

import com.google.gson.annotations.SerializedName

/**
 * A Jira object reference (project, issue type, component, or a created issue). Jira matches a
 * reference by whichever of key, name or id is set; unset ones stay null and Gson leaves them out
 * of the JSON.
 */
class JiraObjectData {
    @SerializedName("id") var id: String? = null

    /** Always sent back by Jira for a created issue; set only by asKey on outgoing references. */
    @SerializedName("key") lateinit var key: String

    @SerializedName("name") var name: String? = null

    /**
     * The REST URL of the object, as Jira sends it in responses.
     */
    @SerializedName("self") var self: String? = null

    companion object {
        @JvmStatic
        fun asKey(key: String): JiraObjectData = JiraObjectData().also { it.key = key }

        @JvmStatic
        fun asName(name: String): JiraObjectData = JiraObjectData().also { it.name = name }
    }
}
