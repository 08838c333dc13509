/*
 * Jsoup and commons-text helpers that turn server or resource text into plain text or into HTML
 * limited to what Html.fromHtml shows. Each returns an empty string for null or empty input. They
 * share the safelist, the output settings and the bracket regex held below.
 */
package com.syrino.android.models.utils

import org.apache.commons.text.StringEscapeUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.safety.Safelist

/**
 * Small HTML helpers for text that comes from the server or from the app's own strings.
 */
object HtmlUtil
{
    // The line break used by replaceNewlineWithBreak and getBreaks.
    private const val BREAK = "<br>"

    /**
     * The tags Android's Html.fromHtml can show; everything else is stripped by stripInvalidHtml.
     */
    private val SUPPORTED_HTML: Safelist = Safelist()
        .addTags("a", "b", "big", "blockquote", "br", "cite", "dfn", "div", "em", "font", "h1", "h2",
                 "h3", "h4", "h5", "h6", "i", "li", "ol", "p", "s", "small", "span", "strike",
                 "strong", "sub", "sup", "tt", "u", "ul", "del")
        .addAttributes("a", "href")
        .addAttributes("font", "color", "face")
        .addAttributes(":all", "style")

    // Without this, Jsoup would add newlines and indentation to the cleaned HTML.
    private val NO_PRETTY_PRINT = Document.OutputSettings().prettyPrint(false)

    /**
     * The meta tags the app's strings may carry in square brackets, e.g. "[b]bold[/b]" or "[br]",
     * since a string resource cannot hold raw HTML.
     */
    private val META_TAG = Regex("\\[(/?)(b|i|u|br|strong|em|p|small|big)]", RegexOption.IGNORE_CASE)

    /**
     * Plain text of an HTML fragment, entities decoded and whitespace collapsed.
     */
    @JvmStatic
    fun stripHtml(html: String?): String
    {
        if (html.isNullOrBlank()) return ""
        // text() decodes entities and collapses runs of whitespace into one space.
        return Jsoup.parse(html).text().trim()
    }

    /**
     * Keeps only the markup Html.fromHtml understands, so scripts, images and unknown tags never
     * reach a TextView.
     */
    @JvmStatic
    fun stripInvalidHtml(html: String?): String
    {
        if (html.isNullOrBlank()) return ""
        // Tags outside the safelist are removed while their text is kept, and attributes not
        // listed are dropped.
        return Jsoup.clean(html, "", SUPPORTED_HTML, NO_PRETTY_PRINT)
    }

    /**
     * Turns the bracketed meta tags of a string into HTML tags; text without them is unchanged.
     */
    @JvmStatic
    fun convertMetaHtml(text: String?): String
    {
        if (text.isNullOrEmpty()) return ""
        // Group 1 keeps the slash and group 2 is lowercased, so "[B]hi[/b]" becomes "<b>hi</b>".
        return text.replace(META_TAG) { "<${it.groupValues[1]}${it.groupValues[2].lowercase()}>" }
    }

    @JvmStatic
    fun replaceNewlineWithBreak(text: String?): String
    {
        if (text.isNullOrEmpty()) return ""
        // "\r\n" is replaced first, so "a\r\nb" gives one break, "a<br>b", not two.
        return text.replace("\r\n", "\n").replace("\n", BREAK)
    }

    /**
     * count line breaks in a row, e.g. getBreaks(2) is "<br><br>".
     */
    @JvmStatic
    fun getBreaks(count: Int): String = BREAK.repeat(maxOf(0, count))

    // Decodes HTML 4 entities, for example "&amp;" to "&", without touching tags.
    @JvmStatic
    fun unescapeHtml(text: String?): String
    {
        if (text.isNullOrEmpty()) return ""
        return StringEscapeUtils.unescapeHtml4(text)
    }
}
