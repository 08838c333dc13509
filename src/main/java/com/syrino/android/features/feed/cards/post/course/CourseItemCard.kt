/*
 * Reads course details from the post of a feed card: which kind of course item it is, how a lesson
 * is completed and who it is attributed to. All of these values are read from post or
 * owningSpaceTag on every access; visitedComplete is the only state kept on the card.
 */
package com.syrino.android.features.feed.cards.post.course

import com.syrino.android.models.constants.PostPromptType
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.MemberData

/**
 * A course overview, section or lesson. It is an article whose attribution comes from the post's
 * attributed users (the instructors) and that knows how the lesson is completed.
 */
class CourseItemCard(
    feedData: FeedData
) : ArticleCard(feedData) {

    /**
     * Set once a "visited" lesson has been marked complete on the server while it is on screen.
     */
    var visitedComplete: Boolean = false

    val isCourseOverview: Boolean get() = PostPromptType.isOverview(post.promptType)
    val isCourseSection: Boolean get() = PostPromptType.isSection(post.promptType)
    val isCourseLesson: Boolean get() = PostPromptType.isLesson(post.promptType)

    /**
     * How a lesson counts as done: "visited", "button" or "video".
     */
    val completionCriteria: String get() = post.completionCriteria

    /**
     * True when the lesson's criterion is any of the given ones, so
     * hasCompletionCriteria("button", "video") is false for a visited lesson. With no arguments it
     * is always false.
     */
    fun hasCompletionCriteria(vararg criteria: String): Boolean = criteria.contains(completionCriteria)

    /**
     * The course the item belongs to.
     */
    val contextTitle: String get() = owningSpaceTag.name

    /**
     * The post's attributed user replaces the article's own, so views that read attributedUser
     * show the post's instructor.
     */
    override val attributedUser: MemberData get() = post.attributedUser
    val attributedUserCount: Int get() = post.attributedUserCount
    val attributedUserAvatarUrls: List<String> get() = post.attributedUserAvatarUrls
}
