/*
 * Shows a feed of the posts pinned with one pin type in one space, with both values carried in the
 * fragment's arguments. create stores the space and pin type in the argument bundle under "space"
 * and "pin_type", and onParseArguments reads them back into the lateinit fields. The feed query,
 * the title and the empty-state text all read those fields, so they must not run before arguments
 * are parsed, or Kotlin throws for an uninitialized property.
 */
package com.syrino.android.features.feed.screens

import android.os.Bundle
import android.view.Gravity
import com.syrino.android.R
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.PinnedFeedQuery
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FeedNavigation
import java.io.Serializable
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

@FeedNavigation
class PinnedFeedFragment : BaseFeedFragment() {

    private lateinit var space: SpaceInfo
    private lateinit var pinType: String

    companion object {
        @JvmStatic
        fun create(space: SpaceInfo, pinType: String): PinnedFeedFragment {
            val fragment = PinnedFeedFragment()
            // A freshly constructed fragment has no arguments, so this normally starts from a new
            // Bundle.
            val arguments = fragment.arguments ?: Bundle()
            val map = LinkedHashMap<String, Serializable>()
            map["space"] = space
            map["pin_type"] = pinType
            // Each entry becomes a Serializable argument, so the key strings here must match the
            // ones read in onParseArguments.
            for ((key, value) in map) {
                arguments.putSerializable(key, value)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onParseArguments() {
        // Empty values are passed as the fallbacks for a missing space or pin type.
        this.space = getArgumentSafe("space", SpaceInfo.empty())
        this.pinType = getArgumentSafe("pin_type", String.empty())

        Timber.d("Space: ${space.spaceId}; Pin Type: $pinType")
    }

    /**
     * The query is scoped by both the space id and the pin type read from the arguments.
     */
    override fun onCreateFeedQuery(): FeedQuery = PinnedFeedQuery.create(
        space.spaceId,
        pinType
    )

    override fun onRefreshTitleComponent() {
        // Commons Lang uppercases only the first character, so "announcements" becomes
        // "Announcements" and an empty pin type stays empty.
        val title = StringUtils.capitalize(pinType)
        if (!space.isNetwork) {
            StringUtil.truncateTextWithEllipsis(
                getStringTemplate(R.string.filtered_feed_title_template, title, space.spaceTitle),
                40
            )
        }
        // Tapping the title hands its gutter model to scrollFeedToTop, which returns the feed to
        // the top.
        titleComponent.model.setTitle(title) {
            scrollFeedToTop(it)
        }
    }

    private fun scrollFeedToTop(gutterModel: TextGutterModel) {
        feedComponent.scrollToTop()
    }

    /**
     * The empty-state message is filled in with the raw pin type and centered horizontally.
     */
    override fun onCreateEmptyFeedComponent(): BaseComponent<*, *> = TextComponent.create(
        getStringTemplate(R.string.no_pinned_template, pinType),
        3213056
    ).apply {
        setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
    }

    override val hostContext: Int
        get() = 4
}
