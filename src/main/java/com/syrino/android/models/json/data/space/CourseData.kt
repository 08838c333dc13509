/*
 * Gson model of a course, extending CircleData. It adds the overview post id, the per-course silo
 * names for instructors, sections, lessons, students and content, a new-coursework flag, and the
 * video share needed to complete a lesson.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.SiloData

/**
 * A course is a circle with lessons: it adds the overview lesson, its own silo names and the share
 * of a lesson video that must be watched before the lesson counts as complete.
 */
class CourseData : CircleData() {

    /**
     * The id of the course's overview post; -1 when the course has none.
     */
    @JvmField
    @SerializedName("overview_id")
    var overviewId: Long = -1

    /**
     * Each silo starts as an empty SiloData, so it is never null when the key is missing. The same
     * holds for the four silos below.
     */
    @JvmField
    @SerializedName("instructor_silo")
    var instructorSilo: SiloData = SiloData()

    @JvmField
    @SerializedName("section_silo")
    var sectionSilo: SiloData = SiloData()

    @JvmField
    @SerializedName("lesson_silo")
    var lessonSilo: SiloData = SiloData()

    @JvmField
    @SerializedName("student_silo")
    var studentSilo: SiloData = SiloData()

    /**
     * Names used for the course's content as a whole.
     */
    @JvmField
    @SerializedName("course_content_silo")
    var courseContentSilo: SiloData = SiloData()

    /**
     * Set when lessons were added since the user last looked at the course content.
     */
    @JvmField
    @SerializedName("has_new_coursework")
    var hasNewCoursework: Boolean = false

    /**
     * -1 when not sent, which leaves video completion untracked.
     */
    @JvmField
    @SerializedName("video_completion_trigger_percent")
    var videoCompletionTriggerPercent: Int = -1
}
