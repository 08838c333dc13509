/*
 * Internal source-only annotation whose string constants name card parts: story, attribution
 * title, location and date, tags, cheer bar, action bar.
 */
package com.syrino.android.views.component.feed

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
internal annotation class CardComponentType
{
    companion object
    {
        const val STORY = "story"
        const val ATTRIBUTION_TITLE = "attribution_title"
        const val LOCATION_AND_DATE_TEXT = "location_and_date"
        const val TAGS = "tags"
        const val CHEER_BAR = "cheer_bar"
        const val ACTION_BAR = "action_bar"
    }
}
