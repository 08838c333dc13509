/*
 * Int identifiers for network feature flags, checked by a source-retained IntDef. The numbers fall
 * into ranges: 10 to 25 for single settings, 50 for invites, 100s for content kinds, 200s for
 * their member counterparts, and 250 to 254 for tax and conversation options.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
        NetworkFeature.POSTS,
        NetworkFeature.MEMBER_POSTS,
        NetworkFeature.MEMBER_INVITES,
        NetworkFeature.ARTICLES,
        NetworkFeature.MEMBER_ARTICLES,
        NetworkFeature.EVENTS,
        NetworkFeature.MEMBER_EVENTS,
        NetworkFeature.POLLS,
        NetworkFeature.MEMBER_POLLS,
        NetworkFeature.COURSES,
        NetworkFeature.MEMBER_COURSES,
        NetworkFeature.GROUP_CHAT,
        NetworkFeature.MEMBER_CIRCLES,
        NetworkFeature.CIRCLES,
        NetworkFeature.CONVERSATION_MUTING,
        NetworkFeature.AMBASSADOR,
        NetworkFeature.TOP_MEMBERS,
        NetworkFeature.LOCATION,
        NetworkFeature.READ_ONLY_DIGITAL_PLANS,
        NetworkFeature.TAX_ENABLED,
        NetworkFeature.TAX_INCLUSIVE,
        NetworkFeature.REQUIRE_MEMBER_BILLING_ADDRESS,
        NetworkFeature.SEGMENTS,
        NetworkFeature.TOPICS,
        NetworkFeature.FORCE_STRICT_PRIVACY)
@Retention(AnnotationRetention.SOURCE)
annotation class NetworkFeature
{
    companion object
    {
        // Each member variant is its base feature plus 100, e.g. POSTS 100 and MEMBER_POSTS 200,
        // or COURSES 121 and MEMBER_COURSES 221; the offset is kept by hand and never computed
        // here.
        const val POSTS = 100
        const val MEMBER_POSTS = 200
        const val ARTICLES = 101
        const val MEMBER_ARTICLES = 201
        const val EVENTS = 103
        const val MEMBER_EVENTS = 203
        const val POLLS = 102
        const val MEMBER_POLLS = 202
        const val COURSES = 121
        const val MEMBER_COURSES = 221
        // GROUP_CHAT at 253 and CONVERSATION_MUTING at 254 follow the tax flags at 250 to 252, so
        // despite their 200s values they are not member variants of any 100s feature.
        const val GROUP_CHAT = 253
        const val MEMBER_CIRCLES = 220
        const val CIRCLES = 120
        const val CONVERSATION_MUTING = 254

        // MEMBER_INVITES and the values from 10 to 25 are single flags with no paired member
        // variant.
        const val MEMBER_INVITES = 50
        const val AMBASSADOR = 11
        const val TOP_MEMBERS = 12
        const val LOCATION = 10

        const val READ_ONLY_DIGITAL_PLANS = 23
        const val FORCE_STRICT_PRIVACY = 25

        // Taxes
        const val TAX_ENABLED = 250
        const val TAX_INCLUSIVE = 251
        const val REQUIRE_MEMBER_BILLING_ADDRESS = 252

        // Segments
        const val SEGMENTS = 111
        // TOPICS 110 and SEGMENTS 111 have no member counterpart in the 200s.
        const val TOPICS = 110
    }
}
