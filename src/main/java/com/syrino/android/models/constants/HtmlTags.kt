/*
 * Lists HTML element names as lowercase string constants under a source-retained StringDef
 * annotation, so lint flags any other string passed where @HtmlTags is declared. Comparisons
 * against these values are plain string equality, so a tag name must be lowercase to match.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Suppress("HasPlatformType")
@StringDef(
    HtmlTags.ANCHOR,
    HtmlTags.BLOCK_QUOTE,
    HtmlTags.BOLD,
    HtmlTags.BREAK,
    HtmlTags.DIVISION,
    HtmlTags.EMPHASIS,
    HtmlTags.HEADER_1,
    HtmlTags.HEADER_2,
    HtmlTags.HEADER_3,
    HtmlTags.HORIZONTAL_RULE,
    HtmlTags.IMAGE,
    HtmlTags.ITALIC,
    HtmlTags.LIST_ITEM,
    HtmlTags.NONE,
    HtmlTags.ORDERED_LIST,
    HtmlTags.PARAGRAPH,
    HtmlTags.PRE_FORMATTED,
    HtmlTags.SPAN,
    HtmlTags.STRIKE,
    HtmlTags.STRONG,
    HtmlTags.TEXT,
    HtmlTags.UNORDERED_LIST
)
@Retention(AnnotationRetention.SOURCE)
annotation class HtmlTags
{
    companion object
    {
        const val NONE = ""

        const val ANCHOR = "a"
        const val BLOCK_QUOTE = "blockquote"
        // BOLD and STRONG are separate values, as are ITALIC and EMPHASIS, so code that matches
        // one tag name does not match its counterpart.
        const val BOLD = "b"
        const val BREAK = "br"
        const val DIVISION = "div"
        const val EMPHASIS = "em"
        const val HEADER_1 = "h1"
        const val HEADER_2 = "h2"
        const val HEADER_3 = "h3"
        const val HORIZONTAL_RULE = "hr"
        const val IMAGE = "img"
        const val ITALIC = "i"
        const val LIST_ITEM = "li"
        const val ORDERED_LIST = "ol"
        const val PARAGRAPH = "p"
        const val PRE_FORMATTED = "pre"
        const val SPAN = "span"
        const val STRIKE = "strike"
        const val STRONG = "strong"
        // Not an element tag but the DOM node name for text nodes, so comparing a node name
        // against it picks out the plain text between tags.
        const val TEXT = "#text"
        const val UNORDERED_LIST = "ul"
    }
}
