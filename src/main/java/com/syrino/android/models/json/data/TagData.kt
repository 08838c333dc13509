/*
 * Gson model of a tag that labels a space with its name, theme, avatar, privacy and features.
 * Whether a tag counts as empty is decided by `TagType.isValidTagType` on its type string.
 * `copyOf` builds a new tag field by field. `fromSpace` fills one from a `SpaceInfo`, choosing the
 * source object by the space's type name.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.constants.TagType
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.TopicData

class TagData : JsonData() {
    @JvmField @SerializedName("is_visible") var isVisible: Boolean = false
    /**
     * Starts at -1 until JSON or a builder assigns a real id.
     */
    @JvmField @SerializedName("id") var id: Long = -1L
    @JvmField @SerializedName("type") var type: String = ""
    @JvmField @SerializedName("name") var name: String = ""
    @JvmField @SerializedName("theme") var theme = ThemeData()
    @JvmField @SerializedName("avatar_url") var avatarUrl: String = ""
    /**
     * Defaults to "public". Neither `copyOf` nor `fromSpace` reads privacy from the space, though
     * `copyOf` does carry it over from the source tag; so a tag built by `fromSpace` always keeps
     * this default.
     */
    @JvmField @SerializedName("privacy") var privacy: String = "public"
    @JvmField @SerializedName("enabled_features") var enabledFeatures: EnabledFeaturesData = EnabledFeaturesData()

    override fun isEmpty() = !TagType.isValidTagType(type)

    companion object {
        // Only references are copied for `theme` and `enabledFeatures`, so the copy and the source
        // share those objects, and changing one of them through the copy also changes the source.
        fun copyOf(data : TagData) : TagData {
            val copy = TagData()

            copy.id = data.id
            copy.type = data.type
            copy.name = data.name
            copy.theme = data.theme
            copy.avatarUrl = data.avatarUrl
            copy.privacy = data.privacy
            copy.isVisible = data.isVisible
            copy.enabledFeatures = data.enabledFeatures

            return copy
        }

        fun fromSpace(space: SpaceInfo?): TagData {
            val data = TagData()
            // A null space yields a tag with every field at its default.
            if (space == null) return data

            // Type names other than the four listed, such as "Segment", match no branch and leave
            // the tag at its defaults.
            when (space.type) {
                "Network" -> {
                    val network = space.network
                    data.id = network.id
                    data.type = "Network"
                    data.name = network.name
                    data.theme = network.theme
                    data.avatarUrl = network.avatarImageUrl
                    // Each matched space produces a visible tag.
                    data.isVisible = true
                    data.enabledFeatures = network.enabledFeatures
                }
                "Circle" -> {
                    val circle = space.circle
                    data.id = circle.id
                    data.type = "Circle"
                    data.name = circle.name
                    data.theme = circle.theme
                    data.avatarUrl = circle.avatarImageUrl
                    data.isVisible = true
                    data.enabledFeatures = circle.enabledFeatures
                }
                "Course" -> {
                    val course = space.course
                    data.id = course.id
                    data.type = "Course"
                    data.name = course.name
                    data.theme = course.theme
                    data.avatarUrl = course.avatarImageUrl
                    data.isVisible = true
                    data.enabledFeatures = course.enabledFeatures
                }
                "Topic" -> {
                    // The topic branch sets no avatar URL or enabled features, so those keep their
                    // defaults.
                    val topic = space.topic
                    data.id = topic.id
                    data.type = "Topic"
                    data.name = topic.name
                    data.theme = topic.theme
                    data.isVisible = true
                }
            }

            return data
        }
    }
}
