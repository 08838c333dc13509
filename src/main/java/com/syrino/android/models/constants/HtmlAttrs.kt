/*
 * Defines HTML attribute names as string constants under a source-retained StringDef annotation,
 * so lint checks that any String marked @HtmlAttrs is one of these values, NONE included; nothing
 * of the annotation remains at runtime.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Suppress("HasPlatformType")
@StringDef(
    HtmlAttrs.ALT,
    HtmlAttrs.CLASS,
    HtmlAttrs.DATA_ASSET_ID,
    HtmlAttrs.DATA_VIDEO_ID,
    HtmlAttrs.HREF,
    HtmlAttrs.ID,
    HtmlAttrs.NONE,
    HtmlAttrs.SRC,
    HtmlAttrs.STYLE,
    HtmlAttrs.TYPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class HtmlAttrs
{
    companion object
    {
        const val NONE = ""

        const val ALT = "alt"
        const val CLASS = "class"
        const val DATA_ASSET_ID = "data-asset-id"
        const val DATA_VIDEO_ID = "data-video-id"
        const val HREF = "href"
        const val ID = "id"
        const val SRC = "src"
        const val STYLE = "style"
        const val TYPE = "type"
    }
}
