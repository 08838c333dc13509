/*
 * Gson-mapped course outline node that promptType classifies as an overview, section or lesson.
 * Each node keeps its child nodes and local expansion and visibility state for an expandable list.
 * It is empty only when id is exactly -1.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.constants.PostPromptType

class CourseContentTinyData : JsonData() {
    @SerializedName("is_video")
    var isVideo: Boolean = false

    @SerializedName("preview_enabled")
    var previewEnabled: Boolean = false

    @SerializedName("id")
    var id: Long = -1L

    @SerializedName("position")
    var position: Long = -1L

    @SerializedName("parent_id")
    var parentId: Long = -1L

    @SerializedName("prompt_type")
    var promptType: String = "course_lesson"

    @SerializedName("title")
    var title: String = ""

    @SerializedName("simple_text")
    var simpleText: String = ""

    @SerializedName("main_image_url")
    var mainImageUrl: String = ""

    var nestedLessons: MutableList<CourseContentTinyData> = ArrayList()

    /**
     * Expansion and visibility can be changed only through toggleExpansion, since both setters are
     * private.
     */
    var isExpanded: Boolean = true
        private set

    var isVisible: Boolean = true
        private set

    override fun isEmpty(): Boolean =
        id == -1L

    val isOverview: Boolean
        get() = PostPromptType.isOverview(promptType)

    val isSection: Boolean
        get() = PostPromptType.isSection(promptType)

    val isLesson: Boolean
        get() = PostPromptType.isLesson(promptType)

    val childrenCount: Int
        get() = nestedLessons.size

    fun hasChildren(): Boolean = nestedLessons.isNotEmpty()

    /**
     * Flips this node's expansion and sets each direct child's visibility to match, so collapsing
     * hides every child. Grandchildren keep their own isVisible, and a child's isExpanded is left
     * unchanged.
     */
    fun toggleExpansion() {
        isExpanded = !isExpanded
        nestedLessons.forEach { it.isVisible = isExpanded }
    }
}
