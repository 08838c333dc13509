/*
 * Models one search hit that Gson fills from JSON, with a separate slot for each kind of entity
 * the hit can hold; every slot starts as an empty object. The kind of hit is found by checking
 * which slots are non-empty through the is* flags. `type` and `spaceType` turn that check into a
 * numeric code and a space name. The companion builders set the id and one slot from a feed card
 * or a post. When the input is not supported they return a fresh instance whose id is blank, so
 * `isEmpty` reports it as empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.toFancyString
import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.features.feed.cards.space.SpaceCard
import com.syrino.android.features.feed.cards.space.topic.TopicCard
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.LiveSpaceData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.TopicData
import timber.log.Timber

class SearchResultData : JsonData() {

    @JvmField @SerializedName("is_invite_placeholder") var isInvitePlaceholder : Boolean = false
    @JvmField @SerializedName("id") var id: String = ""
    @JvmField @SerializedName("avatar_url") var avatarUrl: String = ""
    @JvmField @SerializedName("app_link") var appLink: AppLinkData = AppLinkData()
    @JvmField @SerializedName("type_tag") var tag : TypeData = TypeData()
    @JvmField @SerializedName("network") var network: CommunityData = CommunityData()
    /**
     * The JSON key "space" fills the `circle` slot.
     */
    @JvmField @SerializedName("space") var circle: CircleData = CircleData()
    @JvmField @SerializedName("course") var course: CourseData = CourseData()
    @JvmField @SerializedName("topic") var topic: TopicData = TopicData()
    @JvmField @SerializedName("segment") var segment: SegmentData = SegmentData()
    @JvmField @SerializedName("live_space") var liveSpace: LiveSpaceData = LiveSpaceData()
    @JvmField @SerializedName("post") var post: PostData = PostData()
    @JvmField @SerializedName("comment") var comment: CommentData = CommentData()
    @JvmField @SerializedName("bundle") var bundle: BundleThinData = BundleThinData()
    @JvmField @SerializedName("user") var user: MemberData = MemberData()
    @JvmField @SerializedName("gallery_group") var gallery: DiscoveryGroupData = DiscoveryGroupData()

    /**
     * Emptiness depends on the id alone, so a result with a filled slot but a blank id still
     * counts as empty.
     */
    override fun isEmpty() = id.isEmpty()

    override fun toString(): String {
        return String.toFancyString(linkedMapOf("ID" to id, "Is Post?" to isPost))
    }

    //region Ensure that a type is set before retrieving
    val isAppLink get() = !appLink.isEmpty()
    val isTag get() = !tag.isEmpty()
    val isNetwork get() = !network.isEmpty()
    val isCircle get() = !circle.isEmpty()
    val isCourse get() = !course.isEmpty()
    val isTopic get() = !topic.isEmpty()
    val isSegment get() = !segment.isEmpty()
    val isPost get() = !post.isEmpty()
    val isComment get() = !comment.isEmpty()
    val isBundle get() = !bundle.isEmpty()
    val isMember get() = !user.isEmpty()
    val isGallery get() = !gallery.isEmpty()

    // Numeric search result type; 0 when no type is set
    val type: Int
        get() = when {
            // A non-empty network wins over every other slot and gives 20. Otherwise the first
            // non-empty slot in the order below decides. For example, a result with both a circle
            // and a post set yields 21.
            !isNetwork -> when {
                isCircle -> 21
                isCourse -> 22
                isTopic -> 23
                isSegment -> 24
                // Only these four post types get a code. A post with any other type yields 0, just
                // as if no slot were set.
                isPost -> when (post.type) {
                    "article" -> 32
                    "tip" -> 30
                    "poll" -> 31
                    "event" -> 33
                    else -> 0
                }
                isComment -> 40
                // External bundles get 51 and all other bundles get 50.
                isBundle -> when {
                    bundle.isExternalBundle() -> 51
                    else -> 50
                }
                isMember -> 60
                isGallery -> 70
                // The app link is tested last, so it only decides the code when no entity slot is
                // filled.
                isAppLink -> 80
                else -> 0
            }
            else -> 20
        }

    /**
     * Uses the same precedence as `type`, but only for space kinds: network, circle, course,
     * topic, segment. Posts, members and other non-space hits get an empty name.
     */
    val spaceType : String
        get() = when {
            isNetwork -> "Network"
            isCircle -> "Circle"
            isCourse -> "Course"
            isTopic -> "Topic"
            isSegment -> "Segment"
            else -> ""
        }
    //endregion

    companion object {
        /**
         * Kotlin `when` takes the first matching `is` branch. TopicCard is tested before
         * SpaceCard, so a card that matches both is stored as a topic.
         */
        fun createFromFeedCard(card: FeedCard): SearchResultData {
            val searchResult = SearchResultData()
            searchResult.id = card.id

            when (card) {
                is TopicCard -> {
                    searchResult.topic = card.spaceInfo.topic
                }
                is SpaceCard -> {
                    // A space card fills exactly one slot, chosen in the order course, segment,
                    // circle, network.
                    when {
                        card.spaceInfo.isCourse -> {
                            searchResult.course = card.spaceInfo.course
                        }
                        card.spaceInfo.isSegment -> {
                            searchResult.segment = card.spaceInfo.segment
                        }
                        card.spaceInfo.isCircle -> {
                            searchResult.circle = card.spaceInfo.circle
                        }
                        card.spaceInfo.isNetwork -> {
                            searchResult.network = card.spaceInfo.network
                        }
                        else -> {
                            Timber.d("Unsupported FeedCard Space Type: '${card.spaceInfo.type}'")
                            // Returns a new instance instead of `searchResult`, so the id copied
                            // from the card is dropped and the caller gets an empty result.
                            return SearchResultData()
                        }
                    }
                }
                is PostCard -> {
                    searchResult.post = card.post
                }
                is PromptSetCard -> {
                    // Prompt set cards produce an empty result without logging.
                    return SearchResultData()
                }
                else -> {
                    Timber.d("Unsupported FeedCard: '${card.id}'")
                    return SearchResultData()
                }
            }

            return searchResult
        }

        /**
         * The result id comes from the post's `feedId`, which is what `isEmpty` then tests.
         */
        fun createFromPost(postData: PostData) : SearchResultData {
            return SearchResultData().also { searchResult ->
                searchResult.id = postData.feedId
                searchResult.post = postData
            }
        }
    }
}
