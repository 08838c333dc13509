/*
 * Shows one member's activity feed, with the member passed in through create as a serialized
 * "person" argument. onParseArguments must run before the other overrides, because the navigation
 * id, title, empty state and header all branch on whether that person is the current user. For
 * another member the header holds only a profile button. For the current user it also adds
 * settings and saved-posts entries, plus purchases and network-settings entries when the user
 * qualifies. refreshBranding refreshes the community first and then rebuilds the empty state,
 * since that state depends on whether the community allows composing.
 */
package com.syrino.android.features.feed.screens

import android.os.Bundle
import android.view.Gravity
import com.syrino.android.R
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.cards.empty.EmptyUserFeedCardComposite
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.MemberFeedQuery
import com.syrino.android.features.feed.shared.FeedModel
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.User
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.NavigationButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.fragments.settings.SettingsRootFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * Displays the activity feed of a single member
 */
@FeedNavigation
class MemberFeedFragment : BaseFeedFragment(), DrawerContext {
    /**
     * The current user's own feed reports an empty navigation id, while any other member's feed
     * reports "members".
     */
    override val navigationId: String
        get() = if (this.person.isCurrentUser) ""
        else "members"
    override val hostContext: Int
        get() = 2

    /**
     * Set in onParseArguments; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var person: Person

    override fun onParseArguments() {
        // The key matches the one written in create; when the argument is missing, Person.empty()
        // is used instead.
        person = getArgumentSafe("person", Person.empty())
        Timber.d("Person: $person")
    }

    override fun onCreateFeedQuery(): FeedQuery {
        return MemberFeedQuery.create(person.id)
    }

    override fun refreshBranding(onComplete: MNAction) {
        // On success the empty state is rebuilt, because allowCompose may have changed with the
        // refreshed community. On failure the old empty state is kept and onComplete still runs,
        // so the caller is never left waiting.
        Community.current().refresh(
            this,
            {
                (feedComponent.model as FeedModel).emptyStateComponent = onCreateEmptyFeedComponent()
                // The alignment is reapplied together with the component so the two stay in step
                // with the same allowCompose answer.
                feedComponent.model.emptyStateAlignment = getEmptySpaceAlignment()
                feedComponent.refreshEmptyState()
                onComplete.run()
            },
            {
                // NOSONAR intentionally ignoring
                onComplete.run()
            }
        )
    }

    override fun onRefreshTitleComponent() {
        val model = titleComponent.model
        model.setTitle(
            when {
                // For another member the template is filled with their first name; tapping the
                // title scrolls the feed back to the top.
                person.isCurrentUser -> getString(R.string.your_profile)
                else -> getStringTemplate(R.string.users_activity_template, person.firstName)
            }
        ) {
            feedComponent.scrollToTop()
        }
        if (person.isCurrentUser) {
            // Only the current user's own profile turns the left title button into the drawer
            // control.
            model.setPrimaryLeftAsDrawer()
        }
    }

    override fun onCreateEmptyFeedComponent(): BaseComponent<*, *> {
        return when {
            person.isCurrentUser -> {
                // A current user who may compose gets the composite empty card; otherwise both
                // branches fall back to a centered text naming the person.
                when (Community.current().allowCompose()) {
                    true -> EmptyUserFeedCardComposite.create()
                    else -> TextComponent.create(
                        getStringTemplate(R.string.current_member_no_activity_yet, person.firstName),
                        3145728
                    )
                        .apply { setHorizontalAlignment(Gravity.CENTER_HORIZONTAL) }
                }
            }
            else -> TextComponent.create(
                getStringTemplate(R.string.member_no_activity_yet_template, person.firstName),
                3145728
            )
                .apply { setHorizontalAlignment(Gravity.CENTER_HORIZONTAL) }
        }
    }

    override fun getEmptySpaceAlignment(): Int {
        return when {
            // Returns 0 in exactly the case where onCreateEmptyFeedComponent returns the composite
            // card; every other empty state is centered horizontally.
            person.isCurrentUser && Community.current().allowCompose() -> 0
            else -> Gravity.CENTER_HORIZONTAL
        }
    }

    override fun onSetupComponents() {
        super.onSetupComponents()
        buildProfileHeader()
    }

    private fun buildProfileHeader() {
        val header = feedComponent.model.feedHeader
        // The header is cleared first so that running setup again does not duplicate its entries.
        header.clearChildren()

        header.addChild(
            NavigationButtonComponent.forProfile(
                person.fullName,
                getString(R.string.view_profile),
                arrayListOf(AvatarItem(person.avatarUrl))
            ) {
                openProfile(it)
            }
        ).withTopMarginRes(R.dimen.pixel_8dp)

        // The extra entries are added in order: personal settings, purchases (only with purchases
        // or subscriptions), saved posts, network settings (only for a host), and then the "your
        // activity" label.
        if (person.isCurrentUser) {
            header.addChild(NavigationButtonComponent.forProfile(getString(R.string.personal_settings)) { openSettings(it) })
            if (User.current().hasPurchasesOrSubscriptions())
                header.addChild(NavigationButtonComponent.forProfile(getString(R.string.purchases)) { openPurchases(it) })
            header.addChild(NavigationButtonComponent.forProfile(getString(R.string.saved_posts)) { openSavedPosts(it) })
            if (User.current().isHost)
                header.addChild(NavigationButtonComponent.forProfile(getString(R.string.network_settings)) { openNetworkSettings(it) })
            header.addChild(
                TextComponent.create(R.string.your_activity, 3145760)
                    .withMarginsRes(R.dimen.pixel_15dp, null, R.dimen.pixel_30dp, null)
            )
        }

        // Called once after all children are added so the header renders with its full set of
        // entries.
        header.renderAndPopulate()
    }

    private fun openProfile(model: NavigationButtonModel) {
        Timber.d("Launching Profile for ${person.id}")
        FragmentNavigator.showFragment(ProfileFragment.createForUser(person.id))
    }

    private fun openSettings(model: NavigationButtonModel) {
        FragmentNavigator.showFragment(SettingsRootFragment())
    }

    private fun openPurchases(model: NavigationButtonModel) {
        // The completion callback passed to launchPurchases does nothing.
        PaymentController.launchPurchases {
            onPurchasesLaunched()
        }
    }

    private fun onPurchasesLaunched() {
        // NOSONAR required for a no-op function
    }

    private fun openSavedPosts(model: NavigationButtonModel) {
        SavedPostsFragment.create().show()
    }

    private fun openNetworkSettings(model: NavigationButtonModel) {
        WebUiNavigator.inNetwork().settings().show()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(person: Person = User.current().toPerson()): MemberFeedFragment {
            val fragment = MemberFeedFragment()
            // Any arguments already set on the fragment are reused rather than replaced.
            val arguments = fragment.arguments ?: Bundle()
            // Stored under "person", the key onParseArguments reads.
            arguments.putSerializable("person", person)
            fragment.arguments = arguments
            return fragment
        }
    }

}
