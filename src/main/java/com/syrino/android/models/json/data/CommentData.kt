/*
 * Gson-mapped comment or reply holding counts, author, text, an optional image, a link preview and
 * attached files. It also holds a list of latest replies of the same type, so replies nest as a
 * tree. A negative id marks it empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class CommentData : JsonData() {
    @JvmField
    @SerializedName("cheer_count")
    var cheerCount: Int = 0

    @JvmField
    @SerializedName("reply_count")
    var replyCount: Int = 0

    @JvmField
    @SerializedName("id")
    var id: Long = -1

    @JvmField
    @SerializedName("post_id")
    var postId: Long = -1

    @JvmField
    @SerializedName("reply_to_id")
    var replyToId: Long = -1

    @JvmField
    @SerializedName("user")
    var user: MemberData = MemberData()

    @JvmField
    @SerializedName("created_at")
    var createdAt: String = ""

    @JvmField
    @SerializedName("latest_replies")
    var latestReplies: List<CommentData> = ArrayList()

    @JvmField
    @SerializedName("text")
    var text: String = ""

    @JvmField
    @SerializedName("image_url")
    var imageUrl: String = ""

    @SerializedName("image_id")
    var imageId: Long = -1L

    @JvmField
    @SerializedName("link")
    var link: String = ""

    @JvmField
    @SerializedName("embedded_link")
    var embeddedLink: EmbeddedLinkData = EmbeddedLinkData()

    @JvmField
    @SerializedName("files")
    var files: MutableList<AssetData> = ArrayList()

    val isFromCurrentUser: Boolean
        get() = user.isCurrentUser

    /**
     * A replyToId of -1, the default when the key is absent, means a top-level comment. Any other
     * value, including 0, counts as a parent link.
     */
    fun hasParent(): Boolean = replyToId != -1L

    override fun isEmpty(): Boolean =
        id < 0
}
