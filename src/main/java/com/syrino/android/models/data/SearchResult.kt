/*
 * Wraps one SearchResultData and derives display text, avatar and image from its numeric type and
 * from whether it holds a post. type starts as the data's type but is overwritten to 1 for the
 * loading placeholder. Text values pass through HtmlUtil stripping, and any non-blank image is
 * turned into a sized path.
 */
package com.syrino.android.models.data

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.json.data.AppLinkData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.models.utils.images.ImgUtil

class SearchResult private constructor(private val data: SearchResultData) {

    var type: Int = data.type
        private set

    /**
     * A non-post result gets a default Post, so imageUrl can query post images for every type.
     */
    val post: Post = if (data.isPost) Post(data.post) else Post()

    val topic: TopicData
        get() = data.topic

    val segment: SegmentData
        get() = data.segment

    val circle: CircleData
        get() = data.circle

    val course: CourseData
        get() = data.course

    val user: MemberData
        get() = data.user

    val appLink: AppLinkData
        get() = data.appLink

    val comment: CommentData
        get() = data.comment

    val isPost: Boolean
        get() = data.isPost

    val titleText: String
        get() {
            // Branches are checked in order. A question-tagged post therefore shows its stripped
            // text even when its type is 30, and types 60, 24, 21 and 22 win over any post check.
            return when {
                type == 60 ->
                    MemberUtil.getFullName(data.user)
                type == 24 ->
                    HtmlUtil.stripHtml(data.segment.title)
                type == 21 -> data.circle.name
                type == 22 -> data.course.name
                isPost && hasQuestionTag() -> HtmlUtil.stripHtml(post.postData.text)
                type == 30 ->
                    MemberUtil.getFullName(post.postData.creator)
                isPost -> HtmlUtil.stripHtml(post.postData.title)
                type == 80 ->
                    HtmlUtil.stripInvalidHtml(data.appLink.title)
                else -> ""
            }
        }

    val detailText: String
        get() {
            var detail = ""
            // The detail is empty for type 60, polls and question-tagged results. Otherwise it is
            // the post text, or the comment text for type 40.
            if (type != 60 && !post.isType("poll") && !hasQuestionTag()) {
                if (isPost) detail = post.postData.text
                else if (type == 40) detail = data.comment.text
            }
            return HtmlUtil.stripHtml(detail)
        }

    val creatorName: String
        get() {
            val creatorName: String = when {
                isPost -> MemberUtil.getFullName(post.postData.creator)
                type == 40 ->
                    MemberUtil.getFullName(data.comment.user)
                else -> ""
            }
            return creatorName
        }

    val tagText: String
        get() = data.tag.name

    fun hasQuestionTag(): Boolean {
        // The match ignores case, so "question" and "QUESTION" both count.
        return tagText.equals("Question", ignoreCase = true)
    }

    val avatarUrl: String
        get() = when (type) {
            40 ->
                data.comment.user.avatarUrl
            60 ->
                data.user.avatarUrl
            else -> ""
        }

    val imageUrl: String
        get() = when {
            // Sources are tried in priority order: the main post image, then the embedded link
            // image, then a non-blank comment image for type 40.
            post.hasMainImageUrl() -> post.mainImageUrl
            post.hasEmbeddedLinkImage() -> post.embeddedLinkImage
            type == 40 &&
                data.comment.imageUrl.isNotBlank() -> data.comment.imageUrl
            else -> ""
        }.let {
            // A blank source yields "" without generating a path. Otherwise the path is built for
            // a square of the post_search_result_image_size dimension.
            if (it.isNotBlank()) {
                val imageSize = R.dimen.post_search_result_image_size.getDp()
                ImgUtil.generateImagePath(it, imageSize, imageSize, 3)
            } else ""
        }

    companion object {

        @JvmStatic
        fun createLoadingPlaceholder() = create(SearchResultData()).apply {
            type = 1
        }

        @JvmStatic
        fun create(searchResultData: SearchResultData): SearchResult {
            return SearchResult(searchResultData)
        }
    }
}
