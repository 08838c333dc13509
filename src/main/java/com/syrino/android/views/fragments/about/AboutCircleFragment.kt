/*
 * Builds the about screen for a circle space as a stack of cards, added in display order after the
 * base setup and the header. For a secret space that the viewer has not joined, nothing is added
 * below the header. The hosts card and the bundle carousel each get a loader lambda that calls
 * NetworkPresenter and hands the card a plain list through an MNConsumer. A failed request is
 * logged and answered with an empty list. The static create methods put the space and the optional
 * lite and scroll flags into the fragment arguments.
 */
package com.syrino.android.views.fragments.about

import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.R
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class AboutCircleFragment : BaseAboutFragment<AboutCircleFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setupHeader(BadgeModel.createStatusBadge(space, false))

        // A secret space seen by a non-member gets only the header, so no member, description,
        // manage or bundle card is added.
        if (space.isSecret && !space.isMember) return

        // One options object feeds both the preview fetch and the full list screen, so both use
        // the same filter.
        val options = MemberQueryOptions.create("hosts_moderators")
        val title = com.syrino.android.extensions.getString(R.string.hosts)
        // The count passed here is the space's overall memberCount, not the number of hosts
        // fetched.
        addPresenceMembersCard(title, space.memberCount, false,
            { callback -> fetchHosts(options, callback)},
            { showHostsList(title, options)})
        addDescriptionCard(space.spaceTitle, space)
        // The card's content flag is true only when space content is visible and the screen is not
        // in lite mode; the numbers are passed through unchanged.
        addAboutCard(canSeeSpaceContent() && !isLiteVersion, 0, 1, 2, 3)
        addManageCard()
        addWelcomePostsCard()
        // The carousel needs all four conditions, for example a paid space the viewer has not
        // joined and whose suggested plan type is multiple, outside lite mode; in that branch the
        // spacer is passed to the card's third argument instead of being added directly.
        if (space.isPaid && !space.isMember && space.isSuggestedPlanBundleTypeMultiple &&
            !isLiteVersion)
        {
            addBottomBundleCarouselCard(
                com.syrino.android.extensions.getString(R.string.get_access_with_plans),
                { callback -> fetchBundles(callback) },
                { addBottomSpacer() }
            )
        }
        else
        {
            addBottomSpacer()
        }
    }

    /**
     * Loads only the short preview for the card; the literal 1, 10 and null arguments go to
     * NetworkPresenter unchanged.
     */
    private fun fetchHosts(options: MemberQueryOptions, callback: MNConsumer<List<MemberData>>)
    {
        NetworkPresenter.getSpaceAllMembers(
            this,
            space.spaceId,
            1,
            10,
            null,
            options,
            null,
            null,
            { memberList -> deliverMembers(callback, memberList)},
            { error -> reportHostsError(callback, error)})
    }

    /**
     * Unwraps the ListData so the card receives only its items.
     */
    private fun deliverMembers(callback: MNConsumer<List<MemberData>>, memberList: ListData<MemberData>)
    {
        callback.accept(memberList.items)
    }

    /**
     * The failure is logged as a warning and the card is still answered, with an empty list.
     */
    private fun reportHostsError(callback: MNConsumer<List<MemberData>>, error: CommandError)
    {
        Timber.w("Could not obtain hosts list: %s", error.message)
        callback.accept(ArrayList())
    }

    /**
     * Opens the full member list with the same title and filter that the card used.
     */
    private fun showHostsList(title: String, options: MemberQueryOptions)
    {
        FragmentNavigator.showFragment(
            GeneralMembersListFragment.forSpaceMembersFiltered(title, space.spaceId, options))
    }

    /**
     * Limits the bundles to this one space id, with Circle and Course space types, and adds
     * withInternalBundles.
     */
    private fun fetchBundles(callback: MNConsumer<List<BundleThinData>>)
    {
        val options = BundleQueryOptions()
            .withSpaceIds(longArrayOf(this.space.spaceId))
            .withSpaceTypes(arrayOf("Circle", "Course"))
            .withInternalBundles()

        NetworkPresenter.getBundles(
            this,
            options,
            { data -> deliverBundles(callback, data) },
            { error -> reportBundlesError(callback, error) }
        )
    }

    private fun deliverBundles(callback: MNConsumer<List<BundleThinData>>, bundleList: ListData<BundleThinData>)
    {
        callback.accept(bundleList.items)
    }

    /**
     * A failed bundle request is logged and the carousel gets an empty list instead.
     */
    private fun reportBundlesError(callback: MNConsumer<List<BundleThinData>>, error: CommandError)
    {
        Timber.w("Could not obtain bundle list: %s", error.message)
        callback.accept(ArrayList())
    }

    companion object
    {
        // Stores only the space, so the lite and scrolled_to_bottom keys are left out of the
        // arguments.
        @JvmStatic
        fun create(spaceInfo: SpaceInfo): AboutCircleFragment
        {
            val fragment = AboutCircleFragment()
            HackUtil.attachFragmentArgs(fragment,
                mapOf("space" to spaceInfo))
            return fragment
        }

        // Stores the same space key plus the lite and scrolled_to_bottom flags under fixed keys.
        @JvmStatic
        fun create(spaceInfo: SpaceInfo, showLiteVersion: Boolean,
            scrolledToBottom: Boolean): AboutCircleFragment
        {
            val fragment = AboutCircleFragment()
            HackUtil.attachFragmentArgs(fragment,
                mapOf("space" to spaceInfo,
                    "lite" to showLiteVersion,
                    "scrolled_to_bottom" to scrolledToBottom))
            return fragment
        }
    }
}
