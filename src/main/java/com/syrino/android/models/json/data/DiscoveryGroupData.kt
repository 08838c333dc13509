/*
 * Gson-mapped labeled group of search results with a link for more, and it is empty exactly when
 * it has no items. One factory builds a group by copying a prompt's fields. The other builds one
 * by wrapping each member in a SearchResultData.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

class DiscoveryGroupData : JsonData() {
    @JvmField
    @SerializedName("id")
    var id: String = ""

    @JvmField
    @SerializedName("label")
    var label: String = ""

    @JvmField
    @SerializedName("more_link")
    var moreLink: String = ""

    @JvmField
    @SerializedName("items")
    var items: List<SearchResultData> = emptyList()

    override fun isEmpty(): Boolean =
        items.isEmpty()

    companion object {
        fun createFromPrompt(prompt: PromptData) =
            DiscoveryGroupData().also {
                it.id = prompt.id
                it.label = prompt.label
                it.moreLink = prompt.moreLink
                it.items = prompt.items
            }

        @JvmStatic
        fun createFromMembers(members: List<MemberData>): DiscoveryGroupData {
            return DiscoveryGroupData().apply {
                // Only items is set, so id, label and moreLink stay blank. An empty member list
                // gives an empty group.
                items = members.map {
                    SearchResultData().apply { user = it }
                }
            }
        }
    }
}
