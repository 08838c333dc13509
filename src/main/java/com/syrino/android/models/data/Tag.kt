/*
 * Wraps a TagData record to describe a space or post tag for display, adding flags that mark it as
 * a section, space or topic placeholder, or as read-only. Companion factories build question and
 * topic placeholders with id 0, flag a copy of the data as a section placeholder, or derive data
 * from a SpaceInfo. The name getter picks its display text from those flags and the type.
 * Permission checks combine the type with host and membership lookups on User.current() and the
 * tag's enabled features. hasTopics asks the network for a single topic to learn whether any
 * exist.
 */
package com.syrino.android.models.data

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.TagData
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.io.Serializable

class Tag private constructor(val tagData: TagData) : Serializable
{
    companion object
    {
        // Page 1 with one item per page is enough to tell whether any topic exists.
        private const val SNEAKY_FETCH_SINGLE_ITEM_PAGE = 1
        private const val SNEAKY_FETCH_SINGLE_ITEM_PER_PAGE = 1
        // Id given to question and topic tags that are built here rather than loaded.
        private const val PLACEHOLDER_ID = 0L

        // With no argument, the tag is built from the current network's space; JvmOverloads
        // exposes both forms to Java.
        @JvmStatic
        @JvmOverloads
        fun create(data: TagData = TagData.fromSpace(SpaceInfo.createFromCurrentNetwork())): Tag
        {
            return Tag(data)
        }

        @JvmStatic
        fun createQuestion(): Tag
        {
            val data = TagData().apply {
                id = PLACEHOLDER_ID
                type = "Question"
                name = getStringTemplate(R.string.question)
                isVisible = true
            }

            return Tag(data)
        }

        @JvmStatic
        fun createSectionPlaceholder(data: TagData): Tag
        {
            // Flags a TagData.copyOf of the data, so the displayed name comes from the type rather
            // than from the data's own name.
            return Tag(TagData.copyOf(data)).apply { isSectionPlaceholder = true }
        }

        @JvmStatic
        fun createTopicPlaceholder(): Tag
        {
            val data = TagData().apply {
                id = PLACEHOLDER_ID
                type = "Topic"
                isVisible = true
            }

            return Tag(data).apply { isTopicPlaceholder = true }
        }

        @JvmStatic
        fun empty(): Tag
        {
            return Tag(TagData())
        }

        @JvmStatic
        fun from(space: SpaceInfo): Tag
        {
            return Tag(TagData.fromSpace(space))
        }
    }

    // Set by the factories or the mark methods; name checks them in the order section, space, then
    // topic.
    var isSpacePlaceholder: Boolean = false
        private set
    var isSectionPlaceholder: Boolean = false
        private set
    var isTopicPlaceholder: Boolean = false
        private set
    var isReadOnly = false
        private set

    fun isEmpty(): Boolean
    {
        return tagData.isEmpty()
    }

    fun isNotEmpty(): Boolean = !isEmpty()

    val id: Long
        // The JVM name idValue keeps this getter from clashing with the explicit getId below.
        @JvmName("idValue") get() = tagData.id

    fun getId(): Long = id

    val type: String
        get() = tagData.type

    val privacy: String
        get() = tagData.privacy

    val name: String
        get()
        {
            // Empty data always gives an empty name, even for placeholders.
            var tagName = ""

            if (tagData.isNotEmpty())
            {
                tagName = when
                {
                    // Example: a section placeholder of type Circle shows the circle possessive
                    // plural instead of its own name; any other unlisted type shows an empty
                    // string.
                    this.isSectionPlaceholder -> when (type)
                    {
                        "Course" -> SiloUtil.coursePossessivePlural
                        "Circle" -> SiloUtil.circlePossessivePlural
                        "Topic" -> getString(R.string.topics)
                        else -> ""
                    }

                    this.isSpacePlaceholder ->
                    {
                        // Read-only tags use the plain posting template, others the arrow
                        // template, each filled with the data's name.
                        val templateResId =
                            if (isReadOnly) R.string.posting_to_space_template
                            else R.string.posting_to_space_arrow_template

                        getStringTemplate(templateResId, tagData.name)
                    }

                    this.isTopicPlaceholder -> getString(R.string.plus_add_topic)
                    else -> tagData.name
                }
            }

            return tagName
        }

    fun isClientSideOnly() = type == "Network" || isTopicPlaceholder

    fun isSpaceType() = type.isEqualAny("Network", "Circle", "Course", "Topic", "Segment")

    // Only these three types pass the host, membership, topic-feature and post-creation checks.
    val isOwnableSpaceType get() = type.isEqualAny("Network", "Circle", "Course")

    fun isNetworkType() = type == "Network"

    fun isCircleType() = type == "Circle"

    fun isCourseType() = type == "Course"

    fun isTopicType() = type == "Topic"

    val isTopicFeatureEnabled: Boolean get() = isOwnableSpaceType
        && tagData.enabledFeatures.topics

    val hasTheme: Boolean
        get() = theme.isNotEmpty()

    val theme: ThemeData
        get() = tagData.theme

    val isVisible: Boolean
        get() = tagData.isNotEmpty() && tagData.isVisible

    val hasAvatar: Boolean
        get() = tagData.isNotEmpty() && tagData.avatarUrl.isNotBlank()

    val avatarUrl: String
        get() = tagData.avatarUrl

    // Maps each of the five known space types to itself and anything else, such as Question, to an
    // empty string.
    fun toSpaceType(): String
    {
        return when (type)
        {
            "Network" -> "Network"
            "Course" -> "Course"
            "Circle" -> "Circle"
            "Topic" -> "Topic"
            "Segment" -> "Segment"
            else -> ""
        }
    }

    // Mutates the wrapped tagData in place, changing type and id but leaving the placeholder flags
    // as they were.
    fun markAsQuestion()
    {
        tagData.type = "Question"
        tagData.id = PLACEHOLDER_ID
    }

    // Passing false clears the flag, so name falls back to the topic rule or the data's name.
    @JvmOverloads
    fun markAsSpacePlaceholder(isTagPostable: Boolean = true)
    {
        isSpacePlaceholder = isTagPostable
    }

    @JvmOverloads
    fun markAsReadOnly(isReadOnly: Boolean = true)
    {
        this.isReadOnly = isReadOnly
    }

    // Non-ownable types return false without consulting User.current().
    val isHost: Boolean get() = isOwnableSpaceType && User.current().isHostOf(id, toSpaceType())

    fun isMember(): Boolean = isOwnableSpaceType && User.current().isMemberOf(id, toSpaceType())

    fun isType(tagType: String): Boolean = type == tagType

    fun isAnyType(vararg tagTypes: String): Boolean = type.isEqualAny(*tagTypes)

    fun isPrivacy(privacyType: String) = privacy == privacyType

    fun isAnyPrivacy(vararg privacyTypes: String) = privacy.isEqualAny(*privacyTypes)

    // Prompts and introductions need only membership; the other listed types need their feature
    // enabled and either host rights or membership with member creation allowed. Example: an
    // article in a Circle with articles on but member creation off is allowed only for a host.
    // Unknown post types return false.
    fun canCreatePost(postType: String): Boolean
    {
        if (!isOwnableSpaceType)
        {
            return false
        }

        val enabledFeatures = tagData.enabledFeatures
        val isHost = User.current().isHostOf(id, toSpaceType())
        val isMember = User.current().isMemberOf(id, toSpaceType())

        return when (postType)
        {
            "prompt", "introduction" -> isMember
            "article" -> enabledFeatures.articles && (isHost || isMember && enabledFeatures.articlesMemberCreation)
            "tip" -> enabledFeatures.posts && (isHost || isMember && enabledFeatures.postsMemberCreation)
            "poll" -> enabledFeatures.polls && (isHost || isMember && enabledFeatures.pollsMemberCreation)
            "event" -> enabledFeatures.events && (isHost || isMember && enabledFeatures.eventsMemberCreation)
            else -> false
        }
    }

    // Non-ownable types answer false at once without a request; otherwise onResult gets whether
    // the single-item first page of topics is non-empty, and request failures go to onError.
    fun hasTopics(handler: SubscriptionHandler,
                  onResult: MNConsumer<Boolean>,
                  onError: MNConsumer<CommandError>)
    {
        if (isOwnableSpaceType)
        {
            val onResultInternal =
                MNConsumer<ListData<TopicData>> { data: ListData<TopicData> -> onResult.accept(data.isNotEmpty()) }
            NetworkPresenter.getTopics(
                handler,
                id,
                SNEAKY_FETCH_SINGLE_ITEM_PAGE,
                SNEAKY_FETCH_SINGLE_ITEM_PER_PAGE,
                onResultInternal,
                onError)
        }
        else
        {
            onResult.accept(false)
        }
    }
}
