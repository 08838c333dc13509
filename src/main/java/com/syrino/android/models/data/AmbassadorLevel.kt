/*
 * Wraps the data of one ambassador level and exposes its fields as read-only properties; empty()
 * gives a level backed by empty data, whose isEmpty follows the data's own check.
 */
package com.syrino.android.models.data

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.json.data.AmbassadorLevelData
import com.syrino.android.views.utils.ViewHelper

/**
 * One level of the network's ambassador program: its name, medal, colour and the referrals needed
 * to reach it.
 */
class AmbassadorLevel(private val data: AmbassadorLevelData)
{
    companion object
    {
        @JvmStatic
        fun empty(): AmbassadorLevel = AmbassadorLevel(AmbassadorLevelData())
    }

    val isEmpty: Boolean
        get() = data.isEmpty()

    val id: Int
        get() = data.id

    val name: String
        get() = data.name

    val medalImageUrl: String
        get() = data.medalImageUrl

    val headerImageUrl: String
        get() = data.headerImageUrl

    val minimumReferral: Int
        get() = data.minimumReferral

    /**
     * The raw colour text as stored; backgroundColor below parses it, and its fallback colour is
     * read from the current network on every access, even when the text parses.
     */
    val backgroundColorString: String
        get() = data.backgroundColor

    /**
     * The level's colour; a blank or unreadable one falls back to the network's ambassador colour.
     */
    val backgroundColor: Int
        get() = ViewHelper.parseColor(data.backgroundColor, Community.current().getAmbassadorColor(R.color.white.getColor()))

    override fun toString(): String = "AmbassadorLevel { ID: $id, Name: $name }"
}
