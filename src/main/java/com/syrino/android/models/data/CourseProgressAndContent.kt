package com.syrino.android.models.data

import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.CourseProgressData
import com.syrino.android.models.json.data.ListData

/**
 * A course's progress for the current user together with its table of contents, fetched at once.
 */
class CourseProgressAndContent(
    val courseProgressData: CourseProgressData,
    val courseContent: ListData<CourseContentTinyData>)
