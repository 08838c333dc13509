/*
 * Writes and reads at-mention anchors. Member ids are formatted into profile links and wrapped in
 * escaped anchors, then parsed back out of links, editor mention spans or whole HTML, with -1
 * standing for a link that names no member.
 */
package com.syrino.android.models.utils

import com.linkedin.android.spyglass.mentions.Mentionable
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.syrino.android.models.data.MemberMention
import org.jsoup.Jsoup

/**
 * An at-mention is stored in content as an anchor to the member's profile:
 * <a href="/spaces/{network_id}/members/{member_id}">Full Name</a>.
 */
object MentionUtil
{
    // Anchored at the end of the string but not at its start, so a link with a host before the
    // path still matches. "/spaces/12/members/345/?tab=posts" yields 345, while a link with more
    // path after the member id does not match.
    private val MEMBER_LINK = Regex("/spaces/\\d+/members/(\\d+)/?(?:[?#].*)?$")

    @JvmStatic
    fun buildMemberLink(communityId: Long, memberId: Long): String = "/spaces/$communityId/members/$memberId"

    /**
     * The display text is escaped, so a name cannot break the anchor's markup.
     */
    @JvmStatic
    fun createMentionAnchor(communityId: Long, memberId: Long, displayText: String): String
    {
        val text = org.jsoup.nodes.Entities.escape(displayText)
        return "<a href=\"${buildMemberLink(communityId, memberId)}\">$text</a>"
    }

    /**
     * The member id in a profile link, or -1 when the url is not one.
     */
    @JvmStatic
    fun findMemberIdInLink(url: String?): Long
    {
        if (url.isNullOrBlank()) return -1L
        // A member id too large for a Long makes toLongOrNull return null, and so gives -1.
        return MEMBER_LINK.find(url.trim())?.groupValues?.get(1)?.toLongOrNull() ?: -1L
    }

    /**
     * A link read back from content becomes a mention of that member (id -1 when it links to
     * anything else), showing the anchor's text.
     */
    @JvmStatic
    fun convertLinkToMention(url: String?, displayText: String): Mentionable
    {
        return MemberMention(findMemberIdInLink(url), displayText)
    }

    /**
     * The distinct member ids of the member mentions in an editor's text, in order.
     */
    @JvmStatic
    fun getMentionMemberIdsFromMentionsText(mentionsText: MentionsEditable): List<Long>
    {
        return mentionsText.mentionSpans
            .mapNotNull { (it.mention as? MemberMention)?.memberId }
            .filter { it > -1 }
            .distinct()
    }

    /**
     * The distinct member ids of the mention anchors in HTML content, in order.
     */
    @JvmStatic
    fun findMemberIdsFromMentionAnchors(html: String?): List<Long>
    {
        if (html.isNullOrBlank()) return emptyList()
        return Jsoup.parse(html).select("a[href]")
            .map { findMemberIdInLink(it.attr("href")) }
            .filter { it > -1 }
            .distinct()
    }
}
