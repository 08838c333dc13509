/*
 * Turns a space (a JSON data object, a model object, a tag or a type string) into the display name
 * the current community uses for that kind of space, and joins the circle and course names
 * according to which of those features the community has on. Every lookup reads community state at
 * call time, and nothing is cached. Any kind not matched yields an empty string.
 */
package com.syrino.android.models.utils

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.Circle
import com.syrino.android.appcore.models.spaces.Course
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.Segment
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.appcore.models.spaces.Topic
import com.syrino.android.extensions.iff
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.SpaceData
import com.syrino.android.models.json.data.space.TopicData

object SiloUtil
{
    @JvmStatic
    fun getSiloNameFromData(space: SpaceData): String
    {
        // The is-checks run top to bottom and the first match wins, so the order only matters if a
        // value can match more than one data type.
        return when (space)
        {
            is SegmentData   -> Community.current().getSiloName("Segment")
            is TopicData     -> Community.current().getSiloName("Topic")
            is CourseData    -> Community.current().getSiloName("Course")
            is CircleData    -> Community.current().getSiloName("Circle")
            is CommunityData -> Community.current().getSiloName("Network")
            else             -> ""
        }
    }

    @JvmStatic
    fun getSiloNameFromTag(tag: Tag): String
    {
        // The tag is first turned into a type string and then goes through the string mapping, so
        // a tag whose type string is not one of the five known names gets an empty string.
        return getSiloNameFromSpaceType(tag.toSpaceType())
    }

    @JvmStatic
    fun getSiloNameFromSpaceType(type: String): String
    {
        // The match is exact and case-sensitive, so for example "network" or "Networks" falls to
        // the empty-string branch.
        return when (type)
        {
            "Network" -> Community.current().getSiloName("Network")
            "Segment" -> Community.current().getSiloName("Segment")
            "Topic"   -> Community.current().getSiloName("Topic")
            "Circle"  -> Community.current().getSiloName("Circle")
            "Course"  -> Community.current().getSiloName("Course")
            else -> ""
        }
    }

    @JvmStatic
    fun getSiloNameFromSpace(space: Space<*>): String
    {
        // This mirrors the data-object mapping above, but for model spaces: each model type is
        // mapped to the same key its data counterpart uses.
        return when (space)
        {
            is Segment -> Community.current().getSiloName("Segment")
            is Topic   -> Community.current().getSiloName("Topic")
            is Course  -> Community.current().getSiloName("Course")
            is Circle  -> Community.current().getSiloName("Circle")
            is Network -> Community.current().getSiloName("Network")
            else       -> ""
        }
    }

    // Feature 120 governs circles, feature 121 governs courses.
    @JvmStatic
    @JvmOverloads
    fun getConjoinedCircleAndCourse(plural: Boolean = false, useAmpersand: Boolean = true): String
    {
        // The combined check must come before the single-feature checks: if it came after them,
        // the circle branch would catch the both-enabled case and the joined name would never be
        // built.
        return if (Community.intermediate(true).isAllFeatureEnabled(NetworkFeature.CIRCLES, NetworkFeature.COURSES))
        {
            val template = iff(useAmpersand, R.string.ampersand_conjunction_template, R.string.and_conjunction_template)
            val circleSilo = iff(plural, circlePlural, circleSingular)
            val courseSilo = iff(plural, coursePlural, courseSingular)
            // The circle name always fills the template's first slot and the course name the
            // second. With plural=true, both plural names are used.
            StringUtil.getStringTemplate(template, circleSilo, courseSilo)
        }
        else if (Community.intermediate(true).isFeatureEnabled(NetworkFeature.CIRCLES))
        {
            if (plural) circlePlural else circleSingular
        }
        else if (Community.intermediate(true).isFeatureEnabled(NetworkFeature.COURSES))
        {
            // This branch is reached only when circles are off and courses are on. When neither
            // feature is on, the result is an empty string.
            if (plural) coursePlural else courseSingular
        }
        else
        {
            ""
        }
    }

    // Each of these getters re-reads the intermediate community on every access, so the names
    // follow the community as it stands when they are read.
    val circleSingular: String get() = Community.intermediate(true).circleSiloName
    val circlePlural: String get() = Community.intermediate(true).circleSiloPluralName
    val circlePossessivePlural: String get() = Community.intermediate(true).circlePossessivePluralName

    val courseSingular: String get() = Community.intermediate(true).courseSiloName
    val coursePlural: String get() = Community.intermediate(true).courseSiloPluralName
    val coursePossessivePlural: String get() = Community.intermediate(true).coursePossessivePluralName
}
