/*
 * Collects MIME type strings as constants under a source-retained StringDef and sorts a type
 * string into image, video, HLS-compatible or DASH-compatible groups by exact string match.
 * isTypeVideoStreaming combines the HLS check with the DASH type, and isVideoType accepts every
 * video and streaming constant. TEXT_PLAIN, TEXT_HTML and APPLICATION_JSON are constants but are
 * not listed in the StringDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/** Standard constants and functions for common MIME types.
 * Notably includes streaming MIME types. */
@Suppress("HasPlatformType")
@StringDef(
    MimeType.IMAGE_JPEG,
    MimeType.IMAGE_ANY,
    MimeType.ANY,
    MimeType.IMAGE_PNG,
    MimeType.NONE,
    MimeType.VIDEO_MP2T,
    MimeType.VIDEO_MP4,
    MimeType.VIDEO_M3U,
    MimeType.VIDEO_M3U8,
    MimeType.VIDEO_WEBM,
    MimeType.VIDEO_HLS,
    MimeType.APPLICATION_X_MPEG_URL,
    MimeType.APPLICATION_VND_APPLE_MPEG_URL,
    MimeType.APPLICATION_DASH_XML,
    MimeType.VND_APPLE_MPEG_URL
)
@Retention(AnnotationRetention.SOURCE)
annotation class MimeType
{
    companion object
    {
        const val NONE = ""
        const val ANY = "*/*"
        const val TEXT_PLAIN = "text/plain"
        const val TEXT_HTML= "text/html"
        const val APPLICATION_JSON = "application/json"

        const val IMAGE_ANY = "image/*"
        const val IMAGE_JPEG = "image/jpeg"
        const val IMAGE_PNG = "image/png"

        // Matching is exact and case-sensitive, so "video/MP2T" and "application/x-mpegURL" only
        // match with this casing, and "video/mp2t" is rejected by every check below.
        const val VIDEO_MP2T = "video/MP2T"
        const val VIDEO_MP4 = "video/mp4"
        const val VIDEO_M3U8 = "video/m3u8"
        const val VIDEO_M3U = "video/m3u"
        const val VIDEO_WEBM = "video/webm"
        const val VIDEO_HLS = "video/hls"

        const val APPLICATION_VND_APPLE_MPEG_URL = "application/vnd.apple.mpegurl"
        const val APPLICATION_X_MPEG_URL = "application/x-mpegURL"

        // Has no top-level type prefix, yet isVideoType and the HLS check both accept it.
        const val VND_APPLE_MPEG_URL = "vnd.apple.mpegURL"

        const val APPLICATION_DASH_XML = "application/dash+xml"

        // True only for JPEG, PNG and the image wildcard; any other string, NONE and ANY included,
        // gives false.
        fun isImageType(type: String): Boolean = when(type) {
            IMAGE_JPEG -> true
            IMAGE_PNG -> true
            IMAGE_ANY -> true
            else -> false
        }

        // Every video and streaming constant returns true; the wildcard ANY and the image types
        // return false.
        fun isVideoType(type: String): Boolean = when (type) {
            VIDEO_MP2T,
            VIDEO_MP4,
            VIDEO_M3U8,
            VIDEO_M3U,
            VIDEO_WEBM,
            VIDEO_HLS,

            APPLICATION_X_MPEG_URL,
            APPLICATION_VND_APPLE_MPEG_URL,
            APPLICATION_DASH_XML,
            VND_APPLE_MPEG_URL -> true
            else -> false
        }

        fun isTypeVideoStreaming(type: String): Boolean
        {
            // Streaming means HLS-compatible or DASH, so VIDEO_MP4 and VIDEO_WEBM fall outside it,
            // e.g. "video/mp4" returns false here but true from isVideoType.
            return isTypeVideoHLSCompatible(type) || type == APPLICATION_DASH_XML
        }

        // Seven types count as HLS-compatible, among them the MPEG-TS segment type VIDEO_MP2T and
        // both the M3U and M3U8 playlist spellings.
        fun isTypeVideoHLSCompatible(type: String): Boolean =
            when(type)
            {
                VIDEO_MP2T-> true
                VIDEO_M3U8-> true
                APPLICATION_X_MPEG_URL -> true
                APPLICATION_VND_APPLE_MPEG_URL -> true
                VND_APPLE_MPEG_URL -> true
                VIDEO_HLS -> true
                VIDEO_M3U -> true
                else -> false
            }

        // Only APPLICATION_DASH_XML matches; isTypeVideoStreaming compares against the same string
        // directly instead of calling this method.
        fun isTypeVideoDASHCompatible(type: String): Boolean =
            when(type)
            {
                APPLICATION_DASH_XML -> true
                else -> false
            }
    }
}
