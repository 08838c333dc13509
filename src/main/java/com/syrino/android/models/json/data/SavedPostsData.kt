package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class SavedPostsData : JsonData()
{
    // Checked on each call, since Gson fills the fields after construction
    override fun isEmpty(): Boolean = savedPostIds.isNullOrEmpty()
    @SerializedName("saved_post_ids") var savedPostIds: List<Long> = listOf()

}
