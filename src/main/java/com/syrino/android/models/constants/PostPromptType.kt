/*
 * Lists the prompt type strings a post can carry and offers predicates that classify a value by
 * string comparison. isCourseItem groups the three course kinds, while the other three predicates
 * each test for one kind with ==.
 */
package com.syrino.android.models.constants

import com.syrino.android.extensions.isEqualAny
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PostPromptType
{
    companion object
    {
        const val NONE = ""
        const val INTRODUCTION = "introduction"
        const val COURSE_OVERVIEW = "course_overview"
        const val COURSE_SECTION = "course_section"
        const val COURSE_LESSON = "course_lesson"

        // Checks the value against the three course constants through isEqualAny, so INTRODUCTION
        // and NONE are not course items.
        fun isCourseItem(promptType: String) =
            promptType.isEqualAny(
                COURSE_OVERVIEW,
                COURSE_SECTION,
                COURSE_LESSON)

        fun isOverview(promptType: String) =
            promptType == COURSE_OVERVIEW

        fun isSection(promptType: String) =
            promptType == COURSE_SECTION

        fun isLesson(promptType: String) =
            promptType == COURSE_LESSON
    }
}
