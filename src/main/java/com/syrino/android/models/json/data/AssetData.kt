/*
 * Gson-mapped description of a file or image attached to content, with factory methods that build
 * one for an upload, a download, a post's main image or a comment's image. An id below zero marks
 * the object as empty, so isEmpty, clearId and the factories all work through that single field.
 * Factories that find no image return a default instance, so the caller gets an empty asset
 * instead of null.
 */
package com.syrino.android.models.json.data

import android.webkit.URLUtil
import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.data.Post
import kotlin.jvm.JvmStatic

class AssetData : JsonData() {
    @JvmField
    @SerializedName("id")
    var id: Long = -1L

    @JvmField
    @SerializedName("original_filename")
    var name: String = ""

    @JvmField
    @SerializedName("asset_url")
    var assetUrl: String = ""

    @JvmField
    @SerializedName("mime_type")
    var mimeType: String = ""

    @JvmField
    @SerializedName("is_image")
    var isImage: Boolean = false

    /**
     * The default id of -1 means empty, and clearId returns an asset to that state.
     * createForDownload sets id to 0, so a download asset counts as non-empty.
     */
    override fun isEmpty(): Boolean =
        id < 0

    fun clearId() {
        id = -1L
    }

    /**
     * Copies field by field. All five fields are strings or primitives, so the copy shares no
     * mutable state with the original.
     */
    fun copy(): AssetData {
        return AssetData().also {
            it.id = id
            it.name = name
            it.assetUrl = assetUrl
            it.mimeType = mimeType
            it.isImage = isImage
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createForUpload(assetId: Long, url: String = ""): AssetData {
            return AssetData().apply {
                this.id = assetId
                this.assetUrl = url
            }
        }

        /**
         * Creates asset data for a download, with the ID set to 0 and the file name guessed from the URL.
         */
        @JvmStatic
        fun createForDownload(url: String): AssetData {
            return AssetData().apply {
                id = 0L

                assetUrl = url
                name = URLUtil.guessFileName(url, null, null)
            }
        }

        @JvmStatic
        fun createImageAssetFromPost(postData: PostData): AssetData {
            // A blank main image URL or a video post yields a default asset with id -1, for which
            // isEmpty reports true.
            return if (postData.mainImageUrl.isBlank() || postData.isVideo) {
                // Return empty AssetData
                AssetData()
            }
            else {
                AssetData().apply {
                    id = postData.mainImageId
                    assetUrl = postData.mainImageUrl
                    isImage = true
                }
            }
        }

        @JvmStatic
        fun createImageAssetFromPost(post: Post): AssetData {
            return createImageAssetFromPost(post.postData)
        }

        @JvmStatic
        fun createImageAssetFromComment(commentData: CommentData): AssetData {
            // Mirrors the post variant, but tests the comment's image URL with isNotBlankOrNull
            // and has no video check.
            return if (commentData.imageUrl.isNotBlankOrNull) {
                AssetData().apply {
                    id = commentData.imageId
                    assetUrl = commentData.imageUrl
                    isImage = true
                }
            }
            else {
                // Return empty AssetData
                AssetData()
            }
        }
    }
}
