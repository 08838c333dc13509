/*
 * Turns a possibly null member into display text and a host check, giving empty text or false for
 * null. It also picks the segment label shown beside a member, using the instructor silo name in
 * place of a host's segment title.
 */
package com.syrino.android.models.utils

import com.syrino.android.models.constants.UserRole
import com.syrino.android.models.json.data.PersonThinData

/**
 * Display helpers for a member's name, role and segment; a null member gives empty text.
 */
object MemberUtil
{
    @JvmStatic
    fun getFullName(member: PersonThinData?): String = member?.getFullName() ?: ""

    @JvmStatic
    fun getFirstName(member: PersonThinData?): String = member?.firstName?.trim() ?: ""

    @JvmStatic
    fun getLastName(member: PersonThinData?): String = member?.lastName?.trim() ?: ""

    /**
     * The member's role in the space the data was fetched for (its membership) or, without a
     * membership, in the network.
     */
    @JvmStatic
    fun isHost(member: PersonThinData?): Boolean
    {
        if (member == null) return false
        // A non-empty membership's role wins over the network role, even when the membership role
        // is not host.
        val role = if (member.membership.isNotEmpty()) member.membership.role else member.role
        return UserRole.HOST.equals(role, ignoreCase = true)
    }

    @JvmStatic
    fun getSegmentTitle(member: PersonThinData?): String = member?.segment?.title ?: ""

    /**
     * Inside a course, hosts are labelled with the course's instructor silo name; everyone else
     * keeps their segment title.
     */
    @JvmStatic
    fun getSegmentTitle(member: PersonThinData?, instructorSiloName: String?): String
    {
        // For a host with an instructor silo name of "Instructors", that name is the label; a null
        // or blank name falls back to the segment title.
        return if (isHost(member) && !instructorSiloName.isNullOrBlank()) instructorSiloName else getSegmentTitle(member)
    }
}
