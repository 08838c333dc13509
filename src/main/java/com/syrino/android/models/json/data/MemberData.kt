/*
 * Extends the member summary with an ambassador level, follower and following counts, and an
 * introduction.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class MemberData : MemberThinData()
{
    /**
     * These counts default to 0 rather than DEFAULT_INT, so a missing value reads as zero, not as
     * absent.
     */
    @SerializedName("ambassador_level_id") @JvmField var ambassadorLevelId: Int = 0
    @SerializedName("follower_count") @JvmField var followersCount: Int = 0
    @SerializedName("following_count") @JvmField var followingCount: Int = 0
    @SerializedName("introduction") @JvmField var introduction: IntroductionData = IntroductionData()
}
