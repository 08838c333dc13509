/*
 * Builds the about screen for the network itself. The hosts and moderators card is added only for
 * members, and its count is the space's host count. Members who can invite also get an ambassador
 * card. No bundle carousel is added, so the page always ends with a plain spacer. Host loading
 * goes through NetworkPresenter, and a failure is logged and becomes an empty list. The create
 * method stores no space, only the lite and scroll flags.
 */
package com.syrino.android.views.fragments.about

import com.syrino.android.models.json.data.MemberData
import com.syrino.android.R
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.specialized.AmbassadorCardComponent
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class AboutNetworkFragment : BaseAboutFragment<AboutNetworkFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setupHeader(BadgeModel.createStatusBadge(space, false))

        // A non-member of a secret network stops here with only the header.
        if (space.isSecret && !space.isMember) return

        // Non-members skip the hosts card, but they still get the description and later cards.
        if (isMember())
        {
            val options = MemberQueryOptions.create("hosts_moderators")
            val title = com.syrino.android.extensions.getString(R.string.hosts_and_moderators)
            // Unlike the circle screen, this card gets hostCount rather than memberCount.
            addPresenceMembersCard(title, space.hostCount, false,
                { callback -> fetchHosts(callback) },
                { showHostsList(title, options) })
        }
        addDescriptionCard(space.spaceTitle, space)
        // Unlike the circle and course screens, 0 is not passed here, so only 1, 2 and 3 are
        // forwarded.
        addAboutCard(canSeeSpaceContent() && !isLiteVersion, 1, 2, 3)
        addManageCard()
        // The ambassador card needs both membership and invite permission and is placed before the
        // welcome posts card.
        if (isMember() && space.canInvite())
        {
            addBodyComponent(AmbassadorCardComponent())
        }
        addWelcomePostsCard()
        addBottomSpacer()
    }

    /**
     * The preview builds its own hosts_moderators options rather than reusing the card's options,
     * so both use the same filter name.
     */
    private fun fetchHosts(callback: MNConsumer<List<MemberData>>)
    {
        NetworkPresenter.getSpaceAllMembers(
            this,
            space.spaceId,
            1, 10,
            null,
            MemberQueryOptions.create("hosts_moderators"),
            null,
            null,
            { memberList -> deliverMembers(callback, memberList) },
            { error -> reportHostsError(callback, error) })
    }

    private fun deliverMembers(callback: MNConsumer<List<MemberData>>, memberList: ListData<MemberData>)
    {
        callback.accept(memberList.items)
    }

    /**
     * An error is logged and the card receives an empty list.
     */
    private fun reportHostsError(callback: MNConsumer<List<MemberData>>, error: CommandError)
    {
        Timber.w("Could not obtain host and moderator list: %s", error.message)
        callback.accept(ArrayList())
    }

    private fun showHostsList(title: String, options: MemberQueryOptions)
    {
        FragmentNavigator.showFragment(
            GeneralMembersListFragment.forSpaceMembersFiltered(title, space.spaceId, options))
    }

    companion object
    {
        // No space key is stored, so no space is passed in through this method.
        @JvmStatic
        fun create(showLiteVersion: Boolean, scrolledToBottom: Boolean): AboutNetworkFragment
        {
            val fragment = AboutNetworkFragment()
            HackUtil.attachFragmentArgs(fragment,
                mapOf("lite" to showLiteVersion,
                    "scrolled_to_bottom" to scrolledToBottom))
            return fragment
        }
    }
}
