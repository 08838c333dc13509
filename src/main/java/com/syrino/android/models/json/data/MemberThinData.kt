/*
 * Adds invite placeholder status, course progress and client list to the basic person fields.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

open class MemberThinData : PersonThinData()
{
    @SerializedName("is_invite_placeholder") @JvmField var isInvitePlaceholder: Boolean = false
    /**
     * The -1 default tells an absent progress apart from a real 0 percent.
     */
    @SerializedName("course_progress_percent") @JvmField var courseProgress: Int = DEFAULT_INT
    @SerializedName("clients") @JvmField var clients: List<String> = ArrayList()
}
