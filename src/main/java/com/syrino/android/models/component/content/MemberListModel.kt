/*
 * Holds what one members-list row renders: the member, the space the list belongs to and whether
 * the row is open. Each setter returns the same model, so calls can chain.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.MemberData

/**
 * A member row of a members list (MemberListComponent): the member, the space the list belongs to
 * and whether the row is expanded.
 */
class MemberListModel : BaseComponentModel<MemberListModel>()
{
    var member: MemberData = MemberData()
        private set

    var spaceInfo: SpaceInfo = SpaceInfo.empty()
        private set

    var isExpanded = false
        private set

    /**
     * Replaces member and space in one call, so a row never pairs a new member with the space from
     * an earlier binding.
     */
    fun setMember(member: MemberData, spaceInfo: SpaceInfo): MemberListModel
    {
        this.member = member
        this.spaceInfo = spaceInfo
        return this
    }

    fun setExpanded(expanded: Boolean): MemberListModel
    {
        this.isExpanded = expanded
        return this
    }
}
