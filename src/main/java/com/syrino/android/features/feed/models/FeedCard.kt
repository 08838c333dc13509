/*
 * Wraps a FeedData record as an observable, serializable card and builds the matching card subtype
 * from feed, post or search data. The companion factories choose a subtype by the data's kind and
 * then run onFeedDataUpdated once if the data is non-empty. Later non-empty assignments to
 * feedData run the same hook again. Subclasses can override the hook to derive their own state.
 */
package com.syrino.android.features.feed.models

import androidx.databinding.BaseObservable

import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.features.feed.cards.space.SpaceCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.views.navigation.FragmentNavigator

import java.io.Serializable

import timber.log.Timber

open class FeedCard(
    feedData: FeedData
) : BaseObservable(), Serializable {

    companion object {
        fun empty(
            feedData: FeedData = FeedData()
        ) = FeedCard(feedData)

        fun createFromFeedData(feedData: FeedData): FeedCard {

            // Post is tested before prompt, so data matching both becomes a PostCard. Any other
            // kind gets a base card whose hook does nothing.
            val basicCard = when {
                feedData.isPost() -> PostCard.create(feedData)
                feedData.isPrompt() -> PromptSetCard.create(feedData)
                else -> empty(feedData)
            }

            // The constructor sets the field without going through the feedData setter, so the
            // hook must be called here explicitly.
            if (basicCard.isNotEmpty()) {
                basicCard.onFeedDataUpdated()
            }

            return basicCard
        }

        fun createFromSearchResultData(searchResultData: SearchResultData): FeedCard {

            val card = when {
                searchResultData.isPost -> createFromPostData(searchResultData.post)
                // Circles, topics and courses share the SpaceCard path, which runs the hook
                // itself.
                searchResultData.isCircle || searchResultData.isTopic || searchResultData.isCourse -> {
                    val spaceCard = SpaceCard.create(
                        FeedData.fromSearchResult(searchResultData)
                    )
                    if (spaceCard.isNotEmpty()) {
                        spaceCard.onFeedDataUpdated()
                    }
                    spaceCard
                }
                else -> {
                    // Unsupported kinds are logged and still return a base card rather than null.
                    Timber.w("Unsupported Search Result Data: $searchResultData")
                    empty(FeedData.fromSearchResult(searchResultData))
                }
            }

            return card
        }

        fun createFromPostData(postData: PostData): FeedCard {
            val feedData = FeedData.fromPostData(postData)
            return createFromFeedData(feedData)
        }
    }

    var feedData: FeedData = feedData
        set(value) {
            field = value
            // Empty data is stored without running the hook, so derived state keeps its previous
            // values.
            if (value.isNotEmpty()) {
                onFeedDataUpdated()
            }
        }

    fun isEmpty(): Boolean = feedData.isEmpty()
    fun isNotEmpty(): Boolean = feedData.isNotEmpty()

    val id: String get() = feedData.id
    val position: Long get() = feedData.position

    /**
     * Resolved on every read from the current non-dialog fragment, so the result follows
     * navigation.
     */
    open val contextSpace: OwnableSpace<*> get() = SpaceContext.getPrimarySpace(
        FragmentNavigator.getCurrentFragmentNonDialog()
    )
    open val contextTheme: ThemeData get() = contextSpace.theme
    open fun onFeedDataUpdated() {}
}
