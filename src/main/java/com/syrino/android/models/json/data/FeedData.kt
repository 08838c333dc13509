/*
 * Models one feed entry as read from JSON: it may hold a post, a single prompt or a prompt set,
 * plus a space summary. The companion factories build entries from a post or from a search result,
 * and fill only the id and the one matching payload. The isPost, isPrompt and getFirstPrompt
 * checks then decide how an entry is treated by looking at which nested payload is non-empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.firstOrElse
import com.syrino.android.models.data.SpaceInfo

class FeedData : JsonData(), Cloneable
{
    // region Attributes
    @SerializedName("id") @JvmField var id: String = DEFAULT_STRING
    @SerializedName("position") @JvmField var position: Long = DEFAULT_LONG
    @SerializedName("action_at") @JvmField var actionAt: String = DEFAULT_STRING
    @SerializedName("story") @JvmField var story: String = DEFAULT_STRING
    @SerializedName("post") @JvmField var post: PostData = PostData()
    @SerializedName("prompt") @JvmField var prompt: PromptData = PromptData()
    @SerializedName("prompt_set") @JvmField var promptSet: PromptSetData = PromptSetData()
    // Has no SerializedName; in the code shown it is filled only by fromSearchResult.
    var spaceInfo: SpaceInfo = SpaceInfo.empty()
    // endregion

    companion object
    {
        @JvmStatic
        fun fromPostData(post: PostData): FeedData
        {
            return FeedData().also {
                it.id = post.feedId
                it.post = post
            }
        }

        @JvmStatic
        fun fromSearchResult(searchResultData: SearchResultData): FeedData = when
        {
            searchResultData.isPost -> fromPostData(searchResultData.post)
            searchResultData.isCircle -> FeedData().also {
                it.id = searchResultData.id
                it.spaceInfo = SpaceInfo(searchResultData.circle)
            }
            searchResultData.isCourse -> FeedData().also {
                it.id = searchResultData.id
                it.spaceInfo = SpaceInfo(searchResultData.course)
            }
            searchResultData.isTopic -> FeedData().also {
                it.id = searchResultData.id
                it.spaceInfo = SpaceInfo(searchResultData.topic)
            }
            else -> FeedData().also {
                it.id = searchResultData.id
            }
        }
    }

    // JsonData does not override clone, so this is Object.clone: a shallow copy that shares the
    // same post, prompt, promptSet and spaceInfo objects with the original.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any
    {
        return super.clone()
    }

    override fun isEmpty(): Boolean
    {
        return id.isBlank()
    }

    fun isPost(): Boolean
    {
        // A post whose type is "prompt" is not treated as a post.
        return post.isNotEmpty() && post.type != "prompt"
    }

    fun isPrompt(): Boolean
    {
        return prompt.isNotEmpty() || promptSet.isNotEmpty()
    }

    // A single prompt takes precedence over a prompt set; otherwise the set's prompts are used,
    // with a new PromptData passed as the fallback.
    fun getFirstPrompt(): PromptData = when
    {
        prompt.isNotEmpty() -> prompt
        else -> promptSet.prompts.firstOrElse(PromptData())
    }
}
