/*
 * Gson model of a Jira user. It is built for requests through asAccountId and read back from
 * responses.
 */
package com.syrino.android.models.json.data.jira

import com.google.gson.annotations.SerializedName

/**
 * A Jira user; as a reporter reference only the account id is sent.
 */
class JiraUserData {
    @SerializedName("accountId") var accountId: String? = null

    @SerializedName("displayName") var displayName: String? = null

    @SerializedName("emailAddress") var emailAddress: String? = null

    companion object {
        @JvmStatic
        fun asAccountId(accountId: String): JiraUserData = JiraUserData().also { it.accountId = accountId }
    }
}
