package com.syrino.android.models.component.headers

import com.syrino.android.models.component.BaseComponentModel

/**
 * Empty title and avatarUrl mean nothing is set; the has checks below treat whitespace-only values
 * as empty too.
 */
class AvatarHeaderModel : BaseComponentModel<AvatarHeaderModel>() {

    /** The title to display */
    var title = ""

    /** The avatar url to display */
    var avatarUrl = ""

    /** Specifies if the avatar coachmark is displayed **/
    var showCoachmark = false

    /** This is an optional image to display */
    var iconImage: Int? = null

    /***********************************************************************************************
     * Helpers
     **********************************************************************************************/

    val hasAvatarUrl: Boolean
        get() = !avatarUrl.isBlank()

    /**
     * Blank titles count as missing, so whitespace-only text is treated like an empty title.
     */
    val hasTitle: Boolean
        get() = !title.isBlank()
}
