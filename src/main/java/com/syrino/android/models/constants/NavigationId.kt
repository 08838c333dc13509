/*
 * String keys for navigation contexts under a source-retained StringDef, so @NavigationId values
 * are lint-checked.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Identifies navigation contexts
 */
@Suppress("HasPlatformType")
@StringDef(
    NavigationId.DISABLE,
    NavigationId.NONE,
    NavigationId.ABOUT,
    NavigationId.EVENTS,
    NavigationId.FEED,
    NavigationId.MEMBERS,
    NavigationId.TOPICS,
    NavigationId.COURSES,
    NavigationId.CONTENT,
    NavigationId.DISCOVERY,
    NavigationId.GROUPS)
@Retention(AnnotationRetention.SOURCE)
annotation class NavigationId
{
    companion object
    {
        // The "::" prefix, which none of the plain context keys have, keeps DISABLE distinct from
        // NONE and from every real key.
        const val DISABLE = "::disable"
        const val NONE = ""
        const val ABOUT = "about"
        const val EVENTS = "events"
        const val FEED = "feed"
        const val TOPICS = "topics"
        const val CONTENT = "content"
        const val COURSES = "courses"
        const val MEMBERS = "members"
        const val DISCOVERY = "discovery"
        // The constant name and its value differ, since GROUPS holds "circles", so compare against
        // the constant and not against the word "groups".
        const val GROUPS =  "circles"
    }
}
