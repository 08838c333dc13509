/*
 * Plain Gson body for creating a Jira bug issue. It has no JsonData base. The standard references
 * are filled with the JiraObjectData and JiraUserData factories. The app and device strings travel
 * as extra fields next to them.
 */
package com.syrino.android.models.json.data.jira

import com.google.gson.annotations.SerializedName

/**
 * The "fields" of a Jira bug issue: the standard fields plus the app and device details the
 * reporter fills in.
 */
class JiraBugData {
    @SerializedName("summary") var summary: String = ""
    @SerializedName("description") var description: String = ""
    /**
     * References left null are omitted from the JSON that Gson writes by default.
     */
    @SerializedName("project") var project: JiraObjectData? = null
    @SerializedName("issuetype") var issueType: JiraObjectData? = null
    @SerializedName("reporter") var reporter: JiraUserData? = null
    @SerializedName("components") var components: MutableList<JiraObjectData> = mutableListOf()

    /**
     * From here on, each field is serialized under its own snake_case name next to the standard
     * fields.
     */
    @SerializedName("app_name") var appName: String = ""
    @SerializedName("app_identifier") var appIdentifier: String = ""
    @SerializedName("app_version") var appVersion: String = ""
    @SerializedName("app_build") var appBuild: String = ""
    @SerializedName("app_locale") var appLocale: String = ""
    @SerializedName("app_screen") var appScreen: String = ""
    @SerializedName("app_network") var appNetwork: String = ""
    @SerializedName("app_user") var appUser: String = ""
    @SerializedName("device_os") var deviceOs: String = ""
    @SerializedName("device_name") var deviceName: String = ""
    @SerializedName("device_locale") var deviceLocale: String = ""
}
