/*
 * Wraps a discovery group, built either from group data or from a member list, and exposes its
 * items, label and link.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.SearchResultData
import org.apache.commons.lang3.StringUtils

open class DiscoveryGroup : BaseDiscovery
{
    private var groupData: DiscoveryGroupData

    // Gives 0 when there are no items, 1 when the first item is a member, and 2 otherwise; only
    // the first item is checked.
    val type: Int
        get() = when
        {
            groupData.items.isEmpty() -> 0
            groupData.items
                .first()
                .isMember -> 1
            else -> 2
        }

    val items: List<SearchResultData>
        get() = groupData.items

    constructor(groupData: DiscoveryGroupData)
    {
        this.groupData = groupData
    }

    constructor(members: List<MemberData>)
    {
        groupData = DiscoveryGroupData.createFromMembers(members)
    }

    override fun hasMore(): Boolean
    {
        // A see-more needs a non-blank link and at least two items.
        return StringUtils.isNotBlank(groupData.moreLink) && groupData.items.size > 1
    }

    override fun getMoreLink(): String =
        groupData.moreLink

    override fun getLabel(): String =
        groupData.label
}
