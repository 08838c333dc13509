/*
 * Holds one post as Gson deserializes it, with each field bound to a JSON key through
 * @SerializedName and starting from a default that stays in place when the key is absent. A post
 * counts as empty until it carries a non-negative id, and feedId uses that same check. Callers can
 * copy an instance with clone, which the class exposes publicly. Lists, nested data objects,
 * strings, counts and flags are plain mutable fields with no checks between them.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

open class PostData : JsonData(), Cloneable
{
    companion object
    {
        // Annotation arguments must be compile-time constants, so const val lets @SerializedName
        // on type use this key while other code can refer to the same JSON key name.
        const val POST_TYPE_FIELD = "type"
    }

    // The property's getter and the isEmpty() function would both compile to a JVM method named
    // isEmpty, so the getter is renamed isEmptyValue to avoid the clash.
    val isEmpty: Boolean @JvmName("isEmptyValue") get() = isEmpty()

    override fun isEmpty(): Boolean
    {
        // id starts at -1, so a post stays empty until the JSON supplies an id of 0 or more.
        return id < 0
    }

    @SerializedName("id") @JvmField var id = -1L
    @SerializedName("position") @JvmField var position = -1L

    /* Post Type Info */
    @SerializedName(POST_TYPE_FIELD) @JvmField var type = ""
    @SerializedName("prompt_type") @JvmField var promptType = ""
    @SerializedName("answer_type") var answerType = ""
    @SerializedName("tags") @JvmField var tags: List<TagData> = mutableListOf()

    /* Images & Video */
    @SerializedName("main_image_id") var mainImageId = -1L
    @SerializedName("main_image_url") @JvmField var mainImageUrl = ""
    @SerializedName("main_image_aspect_ratio") @JvmField var mainImageAspectRatio: Float = -1f
    @SerializedName("main_video_external_asset_id") @JvmField var mainVideoExternalAssetId: Long = -1
    @SerializedName("is_video") @JvmField var isVideo = false
    @SerializedName("header_image_url") @JvmField var headerImageUrl = ""
    @SerializedName("header_video") @JvmField var headerVideo = HeaderVideoData()

    /* Link */
    @SerializedName("link") @JvmField var link = ""
    @SerializedName("embedded_link") @JvmField var embeddedLink = EmbeddedLinkData()

    /* File Attachments */
    @SerializedName("files") @JvmField var files: List<AssetData> = listOf()

    /* Post Metadata */
    @SerializedName("location") @JvmField var location = ""
    @SerializedName("street") var street = ""
    @SerializedName("city") var cityAndZip = ""
    @SerializedName("is_trending") var isTrending = false
    @SerializedName("created_at") @JvmField var createdAt = ""
    @SerializedName("updated_at") @JvmField var updatedAt = ""
    @SerializedName("last_activity_at") @JvmField var lastActivityAt = ""
    @SerializedName("last_edited_at") @JvmField var lastEditedAt = ""
    @SerializedName("comments_enabled") @JvmField var commentsEnabled = true
    @SerializedName("comment_prompt") var commentPrompt = ""
    // Unlike the other lists this one is a MutableList, so comments can be added or removed in
    // place.
    @SerializedName("comments") @JvmField var comments: MutableList<CommentData> = mutableListOf()

    /* Copy */
    @SerializedName("header_title") var headerTitle = ""
    @SerializedName("context_title") @JvmField var contextTitle = ""
    @SerializedName("title") @JvmField var title = ""
    @SerializedName("simple_text") @JvmField var simpleText = ""
    @SerializedName("text") @JvmField var text = ""

    /* Poll */
    @SerializedName("choices") @JvmField var choices: List<ChoiceData> = listOf()
    @SerializedName("show_poll_results") var showPollResults = false
    @SerializedName("poll_treatment") @JvmField var pollType = ""

    /* Author */
    @SerializedName("creator") @JvmField var creator = MemberData()

    /* Attribution */
    @SerializedName("attributed_user") @JvmField var attributedUser = MemberData()
    @SerializedName("attributed_user_avatar_urls") @JvmField var attributedUserAvatarUrls: List<String> = listOf()
    @SerializedName("attributed_user_id") @JvmField var attributedUserId = -1L
    @SerializedName("attributed_user_count") @JvmField var attributedUserCount = 0

    /* Engagements */
    @SerializedName("cheer_count") @JvmField var cheerCount = 0
    @SerializedName("comment_count") @JvmField var commentCount = 0
    @SerializedName("root_comment_count") @JvmField var rootCommentCount = 0
    @SerializedName("has_visible_children") @JvmField var hasVisibleChildren = false

    /* Celebrations */
    @SerializedName("trigger_complete_video_id") @JvmField var triggerCompleteVideoId = -1
    @SerializedName("min_value") var minValue = 0
    @SerializedName("max_value") var maxValue = 0
    @SerializedName("completion_criteria") @JvmField var completionCriteria: String = "button"

    // Made public so callers can copy a post. If the call reaches Object.clone, which needs the
    // Cloneable marker, the copy is shallow and shares lists and nested objects such as creator
    // and comments.
    public override fun clone(): Any {
        return super.clone()
    }

    // Built from id: id 42 gives "post_42", while an empty post (id -1) gives an empty string.
    val feedId: String get() = if (isEmpty()) "" else "post_$id"
}
