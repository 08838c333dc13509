/*
 * Fills the attribution card from one member. updateFromMember copies the avatar and bio, takes
 * the name and segment from MemberUtil and reads the follow state from the current user.
 * setSegment and setFollowing let callers override single values afterwards without rebuilding the
 * rest.
 */
package com.syrino.android.models.component.content.detail

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.MemberUtil

/**
 * A card crediting a member at the foot of a post (MemberAttributionCardComponent): avatar, name,
 * segment and bio, with buttons to follow the member or say hello to them.
 */
class MemberAttributionCardModel : BaseComponentModel<MemberAttributionCardModel>()
{
    var memberObject: MemberData = MemberData()
        private set
    var avatarUrl: String = ""
        private set
    var name: String = ""
        private set
    var segment: String = ""
        private set
    var bio: String = ""
        private set
    var isFollowing = false
        private set

    fun hasAvatarUrl(): Boolean = avatarUrl.isNotEmpty()

    fun hasBio(): Boolean = bio.isNotEmpty()

    /**
     * Nobody follows or greets themselves, nor a member the card does not know.
     */
    fun hasActions(): Boolean = !memberObject.isEmpty() && !memberObject.isCurrentUser

    fun updateFromMember(member: MemberData): MemberAttributionCardModel
    {
        // The member itself is kept so hasActions can test it for emptiness and for being the
        // current user.
        memberObject = member
        avatarUrl = member.avatarUrl
        name = MemberUtil.getFullName(member)
        segment = MemberUtil.getSegmentTitle(member)
        bio = member.miniBio
        // With no signed-in user the card always starts as not following.
        isFollowing = User.hasCurrent() && User.current().hasFollowedMember(member)
        return this
    }

    fun setSegment(segment: String): MemberAttributionCardModel
    {
        this.segment = segment
        return this
    }

    fun setFollowing(following: Boolean): MemberAttributionCardModel
    {
        isFollowing = following
        return this
    }
}
