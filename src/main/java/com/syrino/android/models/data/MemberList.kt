/*
 * Copies the given members into an ArrayList, so the whole list travels as one Serializable screen
 * argument.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.MemberData
import java.io.Serializable

/**
 * Members fetched ahead of time, handed to a member list screen as one argument.
 */
class MemberList(members: List<MemberData>) : Serializable
{
    @JvmField val members: ArrayList<MemberData> = ArrayList(members)
}
