/*
 * Builds the about screen for a course space. The cards match the circle screen, except that the
 * member card lists instructors under the course's plural instructor name and a table of contents
 * card follows the about card. For a secret space that the viewer has not joined, only the header
 * is shown. Instructors and bundles are loaded by lambdas that call NetworkPresenter and pass
 * plain lists to the cards through MNConsumer callbacks. An error is logged and turned into an
 * empty list. The create methods store the space and the optional lite and scroll flags as
 * fragment arguments.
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
class AboutCourseFragment : BaseAboutFragment<AboutCourseFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setupHeader(BadgeModel.createStatusBadge(space, false))

        // This must run before any body card is added, so a non-member of a secret course sees
        // only the header.
        if (space.isSecret && !space.isMember) return

        val filters = MemberQueryOptions.create("instructors")
        // The card title comes from the course's instructor silo, not from a string resource.
        val title = space.course.instructorSilo.pluralName
        // The same filters value is shared by the preview loader and the full list, so the two
        // stay consistent.
        addPresenceMembersCard(title, space.memberCount, false,
                { callback -> fetchInstructors(filters, callback) },
                { showInstructorsList(title, filters) })
        addDescriptionCard(space.spaceTitle, space)
        // Content shows only when space content is visible and lite mode is off; the numeric
        // arguments are forwarded as they are.
        addAboutCard(canSeeSpaceContent() && !isLiteVersion, 0, 1, 2, 3)
        // The table of contents card is specific to this screen and is placed after the about
        // card.
        addTableOfContentsCard(space)
        addManageCard()
        addWelcomePostsCard()
        // The plans carousel is shown only for a paid, unjoined space whose suggested plan type is
        // multiple, outside lite mode; otherwise the plain spacer closes the page.
        if (space.isPaid && !space.isMember && space.isSuggestedPlanBundleTypeMultiple &&
            !isLiteVersion)
        {
            // The third lambda adds the bottom spacer, so the carousel branch hands the spacer to
            // the card instead of adding it directly.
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
     * Fetches the instructor preview; the 1, 10 and null arguments are passed as they stand.
     */
    private fun fetchInstructors(options: MemberQueryOptions, callback: MNConsumer<List<MemberData>>)
    {
        NetworkPresenter.getSpaceAllMembers(
            this,
            space.spaceId,
            1, 10,
            null,
            options,
            null,
            null,
            { memberList -> deliverInstructors(callback, memberList) },
            { error -> reportInstructorsError(callback, error) })
    }

    /**
     * The card gets only the items from the ListData.
     */
    private fun deliverInstructors(callback: MNConsumer<List<MemberData>>, memberList: ListData<MemberData>)
    {
        callback.accept(memberList.items)
    }

    /**
     * A network error is logged and the card still receives an answer, an empty list.
     */
    private fun reportInstructorsError(callback: MNConsumer<List<MemberData>>, error: CommandError)
    {
        Timber.w("Could not obtain hosts list: %s", error.message)
        callback.accept(ArrayList())
    }

    /**
     * Opens the full filtered member list under the same title as the card.
     */
    private fun showInstructorsList(title: String, options: MemberQueryOptions)
    {
        FragmentNavigator.showFragment(
            GeneralMembersListFragment.forSpaceMembersFiltered(title, space.spaceId, options))
    }

    /**
     * Asks only for bundles tied to this space id, filtered to Circle and Course types, with
     * withInternalBundles applied.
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
     * A failure gives the carousel an empty list after logging the error.
     */
    private fun reportBundlesError(callback: MNConsumer<List<BundleThinData>>, error: CommandError)
    {
        Timber.w("Could not obtain bundle list: %s", error.message)
        callback.accept(ArrayList())
    }

    companion object
    {
        // Only the space is stored, so no lite or scroll key is present.
        @JvmStatic
        fun create(spaceInfo: SpaceInfo): AboutCourseFragment
        {
            val fragment = AboutCourseFragment()
            HackUtil.attachFragmentArgs(fragment,
                mapOf("space" to spaceInfo))
            return fragment
        }

        // Adds the lite and scrolled_to_bottom flags alongside the space.
        @JvmStatic
        fun create(spaceInfo: SpaceInfo, showLiteVersion: Boolean,
            scrolledToBottom: Boolean): AboutCourseFragment
        {
            val fragment = AboutCourseFragment()
            HackUtil.attachFragmentArgs(fragment,
                mapOf("space" to spaceInfo,
                    "lite" to showLiteVersion,
                    "scrolled_to_bottom" to scrolledToBottom))
            return fragment
        }
    }
}
