/*
 * Builds preference key names by joining a fixed prefix with a variable part, so each feed, each
 * draft kind and each network gets its own entry.
 */
package com.syrino.android.models.configs

import com.syrino.android.models.data.Community

/**
 * Builds the SharedPreferences keys whose names depend on a value (a feed, a network, the kind of
 * draft).
 */
object SharedPrefsConfig
{
    // With the feed key from the example below, the cache key becomes
    // "pref_feed_cache_space-feed:7:42:-1".
    private const val FEED_CACHE_PREFIX = "pref_feed_cache_"
    private const val DRAFT_POST_KEY = "pref_draft_post"
    private const val DRAFT_QUESTION_KEY = "pref_draft_question"
    // The default network id is read only when the key is built, so with network 42 current the
    // key is "pref_last_past_due_reminder_timestamp_42", and a later switch of network gives a
    // different key.
    private const val LAST_PAST_DUE_REMINDER_TIMESTAMP_PREFIX = "pref_last_past_due_reminder_timestamp_"

    /**
     * The cache key of one feed. Feed keys already name the user and the spaces, e.g.
     * "space-feed:7:42:-1".
     */
    @JvmStatic
    fun buildFeedCacheKey(feedKey: String): String = FEED_CACHE_PREFIX + feedKey

    /**
     * Question drafts and post drafts are kept apart, so starting one does not overwrite the other.
     */
    @JvmStatic
    fun getDraftPostKey(isQuestion: Boolean): String = if (isQuestion) DRAFT_QUESTION_KEY else DRAFT_POST_KEY

    /**
     * Kept per network; without an id the current network's key is given.
     */
    @JvmStatic
    @JvmOverloads
    fun getLastPastDueReminderTimestampKey(networkId: Long = Community.current().id): String =
        LAST_PAST_DUE_REMINDER_TIMESTAMP_PREFIX + networkId
}
