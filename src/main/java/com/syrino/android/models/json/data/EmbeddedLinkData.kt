/*
 * Gson-mapped link preview with a title, description, provider, favicon and image, where a
 * negative id marks it empty. isVideo and hasFavicon derive flags from mediaType and faviconUrl.
 * createFromImageUrl builds a photo preview whose url and imageUrl hold the same address.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic
import kotlin.random.Random

class EmbeddedLinkData : JsonData() {
    @JvmField
    @SerializedName("id")
    var id: Long = -1

    @JvmField
    @SerializedName("url")
    var url: String = ""

    @JvmField
    @SerializedName("title")
    var title: String = ""

    @JvmField
    @SerializedName("description")
    var description: String = ""

    @JvmField
    @SerializedName("provider_name")
    var providerName: String = ""

    @JvmField
    @SerializedName("favicon_url")
    var faviconUrl: String = ""

    @JvmField
    @SerializedName("image_url")
    var imageUrl: String = ""

    @SerializedName("media_type")
    var mediaType: String = ""

    /**
     * Only the exact lowercase string "video" counts. Other media types, such as the "photo" set
     * by the factory, read as non-video.
     */
    val isVideo: Boolean
        get() = mediaType == "video"

    val hasFavicon: Boolean
        get() = !faviconUrl.isBlank()

    override fun isEmpty(): Boolean =
        id < 0

    companion object {
        @JvmStatic
        fun createFromImageUrl(imageUrl: String): EmbeddedLinkData {
            return EmbeddedLinkData().apply {
                // A random non-negative ID, so isEmpty reports false for the created link.
                id = Random.nextLong(0, Long.MAX_VALUE)
                url = imageUrl
                this.imageUrl = imageUrl
                mediaType = "photo"
            }
        }
    }
}
