/*
 * Defines the post type strings and maps a type to a singular or a plural display label. Both
 * methods use the same branch order and fall back to a generic post label for any unmatched type,
 * including EMPTY.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PostType
{
    companion object
    {
        const val PROMPT = "prompt"
        const val ARTICLE = "article"
        // The stored value is "tip", while the constant name and its labels use quick post
        // wording, so compare against this constant rather than a literal.
        const val SIMPLE_POST = "tip"
        const val POLL = "poll"
        const val EVENT = "event"
        const val INTRODUCTION = "introduction"

        const val EMPTY = ""

        // Returns the singular label, and an unknown type such as "video" falls through to
        // R.string.post.
        fun getDisplayString(type: String): String
        {
            return when (type)
            {
                PROMPT -> getString(R.string.prompt)
                ARTICLE -> getString(R.string.article)
                SIMPLE_POST -> getString(R.string.quick_post)
                POLL -> getString(R.string.poll)
                EVENT -> getString(R.string.event)
                INTRODUCTION -> getString(R.string.introduction)
                else -> getString(R.string.post)
            }
        }

        // Plural counterpart of getDisplayString, so keep its branches in step with that method
        // when adding a type; unmatched types fall through to R.string.posts.
        fun getPluralDisplayString(type: String): String
        {
            return when (type)
            {
                PROMPT -> getString(R.string.prompts)
                ARTICLE -> getString(R.string.articles)
                SIMPLE_POST -> getString(R.string.quick_posts)
                POLL -> getString(R.string.polls)
                EVENT -> getString(R.string.events)
                INTRODUCTION -> getString(R.string.introductions)
                else -> getString(R.string.posts)
            }
        }
    }
}
