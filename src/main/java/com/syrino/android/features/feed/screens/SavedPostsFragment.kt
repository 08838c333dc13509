/*
 * Shows the user's saved posts as a feed that needs no arguments, so create takes no parameters.
 * The query comes from SavedPostQuery with no inputs. The title is a fixed string resource, and
 * tapping it scrolls the feed back to the top. An empty feed shows a horizontally centered text
 * message.
 */
package com.syrino.android.features.feed.screens

import android.view.Gravity
import com.syrino.android.R
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.SavedPostQuery
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.ProfileNavigation
import com.syrino.android.views.navigation.SingleInstanceNavigation

@ProfileNavigation
@SingleInstanceNavigation
class SavedPostsFragment : BaseFeedFragment() {

    companion object {
        fun create() = SavedPostsFragment()
    }

    override fun onCreateFeedQuery(): FeedQuery = SavedPostQuery.create()

    override fun onRefreshTitleComponent() {
        // Tapping the title passes its gutter model to scrollFeedToTop, which calls only
        // feedComponent.scrollToTop.
        titleComponent.model.setTitle(R.string.saved_posts) {
            scrollFeedToTop(it)
        }
    }

    private fun scrollFeedToTop(gutterModel: TextGutterModel) {
        feedComponent.scrollToTop()
    }

    /**
     * Unlike the pinned feed, this empty-state message is a plain resource with no template
     * values.
     */
    override fun onCreateEmptyFeedComponent(): BaseComponent<*, *> = TextComponent.create(
        R.string.no_saved_posts,
        3213056
    ).apply {
        setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
    }

    override val hostContext: Int
        get() = 5
}
