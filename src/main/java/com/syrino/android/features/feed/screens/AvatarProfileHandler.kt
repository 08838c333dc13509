/*
 * Opens the profile screen for the person behind a clicked bar avatar; calling the object as a
 * function delegates to showAvatarProfile.
 */
package com.syrino.android.features.feed.screens

import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.views.fragments.profile.ProfileFragment

/**
 * Click handler for Member avatars on bars. Opens Profile Fragment.
 */
object AvatarProfileHandler : (AvatarBarModel, Avatar) -> Unit
{
    override operator fun invoke(barModel: AvatarBarModel, avatar: Avatar)
    {
        showAvatarProfile(barModel, avatar)
    }

    fun showAvatarProfile(barModel: AvatarBarModel, avatar: Avatar)
    {
        // Avatars that aren't members, and members with no person, return here without opening
        // anything.
        val member = avatar as? AvatarMember ?: return
        val person = member.person ?: return

        ProfileFragment.createForUser(person.id).show()
    }
}
