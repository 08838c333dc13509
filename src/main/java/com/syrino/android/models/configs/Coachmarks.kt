/*
 * Names the preference keys of the one-time coachmarks and groups them by how they are stored: as
 * a single boolean, or as a set of entries.
 */
package com.syrino.android.models.configs

/**
 * The preference keys of the coachmarks (pulses and tips) that CoachmarksModel loads. A boolean
 * coachmark is shown once; a set coachmark is shown once per entry (e.g. per network id).
 */
object Coachmarks
{
    const val NETWORK_DRAWER_ICON_PULSE = "pref_network_drawer_icon_pulse"
    const val SPACE_DRAWER_ICON_PULSE = "pref_space_drawer_icon_pulse"
    const val SPACE_DRAWER_BACK_TO_NETWORK_PULSE = "pref_space_drawer_back_to_network_pulse"
    const val BOTTOM_BAR_POST_TAB_PULSE = "pref_bottom_bar_post_tab_pulse"
    const val BOTTOM_BAR_PROFILE_TAB_PULSE = "pref_bottom_bar_profile_tab_pulse"

    const val BOTTOM_BAR_PAYMENTS_TIP = "pref_bottom_bar_payments_tip"

    // Each key sits in exactly one of the two lists, so a new key belongs in the list that matches
    // its kind; each call builds a new list.
    @JvmStatic
    fun getAllBooleanKeys(): List<String> = listOf(
        NETWORK_DRAWER_ICON_PULSE,
        SPACE_DRAWER_ICON_PULSE,
        SPACE_DRAWER_BACK_TO_NETWORK_PULSE,
        BOTTOM_BAR_POST_TAB_PULSE,
        BOTTOM_BAR_PROFILE_TAB_PULSE
    )

    @JvmStatic
    fun getAllSetKeys(): List<String> = listOf(BOTTOM_BAR_PAYMENTS_TIP)
}
