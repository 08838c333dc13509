/*
 * Shows a member's profile as a popup screen. On setup it gets a Person by refreshing the current
 * user when the id matches, or by requesting the member otherwise. It then fetches supplemental
 * data and only after that builds the layout. populate appends components from top to bottom in a
 * fixed order (avatar, name, action buttons, bio, badge groups, follow counts, links, space
 * groups, introduction, events), gated by community feature flags and by whether the profile is
 * the viewer's own, then renders once. The follow button and the followers count button are
 * captured through setter callbacks, so follow results can relabel the button and adjust the count
 * in place.
 */
package com.syrino.android.views.fragments.profile

import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.features.feed.screens.MemberFeedFragment
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.fragments.MemberEventsListFragment
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

@PopupNavigation
class ProfileFragment : BaseProfileFragment<ProfileFragment>()
{
    /**
     * Assigned by setFollowButton when addSplitButtons creates the split buttons; on the viewer's
     * own profile no split buttons are added, so it stays null.
     */
    internal var followButton: ButtonComponent? = null
    /**
     * Assigned only when the follow counts row is built; while it is null, the safe calls in the
     * follow success handlers skip the count update entirely.
     */
    internal var followersCountButton: ButtonComponent? = null

    override fun onSetupComponents()
    {
        super.onSetupComponents()

        // The container is emptied and a spinner shown before any fetch starts; populate removes
        // the spinner once a person has been fully fetched.
        clearMainContainer()
        addSpinnerPlaceholder()

        // Falls back to -1 when no user_id argument was attached, and that id is then passed on to
        // getMember like any other.
        val userId = getArgumentSafe("user_id", -1L)
        // Shared second stage for both fetch paths: whatever Person is obtained, its supplemental
        // data is fetched before populate runs, and any failure shows an error dialog whose
        // dismissal navigates back.
        val onInitialFetch = MNConsumer<Person> { person ->

            person.fetchAllSupplementalData(
                this,
                {
                    populate(person)
                },
                { error ->
                    Timber.e("Failed to fetch supplemental user data: ${error.message}")
                    DialogUtil.showError(error) {
                        FragmentNavigator.handleBackPressed()
                    }
                }
            )
        }

        // For the viewer's own id, the cached current user is refreshed and converted with
        // toPerson instead of being requested as a member, so the screen shows the refreshed User
        // state.
        if (userId != null
            && User.current().id == userId)
        {
            User.current().refresh(
                this,
                {
                    Timber.d("Refreshed Current User. Populating UI...")
                    onInitialFetch.accept(User.current().toPerson())
                },
                { error ->
                    Timber.e("Failed to refresh current user $userId: ${error.message}")
                    DialogUtil.showError(error) {
                        FragmentNavigator.handleBackPressed()
                    }
                }
            )
        }
        else
        {
            // Every other id is fetched as member data and wrapped with Person.create before going
            // through the same supplemental stage.
            NetworkPresenter.getMember(
                this,
                userId,
                { memberData ->
                    Timber.d("Fetched Member $userId. Populating UI...")
                    onInitialFetch.accept(Person.create(memberData))
                },
                { error ->
                    Timber.e("Failed to fetch the member $userId: ${error.message}")
                    DialogUtil.showError(error) {
                        FragmentNavigator.handleBackPressed()
                    }
                }
            )
        }
    }

    private fun populate(person: Person)
    {
        removeSpinnerPlaceholder()

        // Don't show the more options button for yourself
        if (person.isCurrentUser == false)
        {
            // The action is wrapped in a debounced consumer so that rapid repeated taps on the
            // icon are collapsed by the debouncer.
            setTitlePrimaryRightIcon(
                R.drawable.more_24,
                MNDebouncer().debouncedConsumer(
                    ProfileMoreOptionsAction(person, this)
                )
            )
        }

        if(person.hasBackgroundBitmap())
        {
            // Only reached when hasBackgroundBitmap returned true, which is what the non-null
            // assertion relies on.
            setBackgroundImage(person.backgroundImage!!)
        }

        // Avatar
        addAvatar(
            person.avatarUrl,
            person.isCurrentUser.not()
                && User.current().hasFollowedMember(person.id)
        ).model.onClickHandler = { onAvatarClicked(person, it) }

        // Name
        addText(person.fullName, 2097184, 1)

        // Segment Title
        if(Community.current().isFeatureEnabled(NetworkFeature.SEGMENTS)
            && person.segmentTitle.isNullOrBlank().not())
        {
            // The segment title is shown under the name only when the SEGMENTS feature is enabled
            // and the title is not blank.
            addText(person.segmentTitle, 4194337, 1)
                .withTopMarginRes(R.dimen.pixel_10dp)
        }

        // Your own profile gets a single Edit Profile button. Other profiles get split Follow and
        // Say Hello buttons, whose left label and initial state both come from hasFollowedMember,
        // so the label and the state match.
        if(person.isCurrentUser)
        {
            // Edit Profile button (own profile)
            addButton(R.string.edit_profile) { onEditProfileClicked(it) }
                .withTopMarginRes(R.dimen.pixel_28dp)
        }
        else
        {
            // Follow - Say Hello buttons (other profile)
            val leftButtonText = if (User.current().hasFollowedMember(person.id))
            {
                getResourceString(R.string.following)
            }
            else
            {
                getResourceString(R.string.follow)
            }

            // The final argument is called back with the created buttons, which stores the follow
            // button for later updates.
            addSplitButtons(
                leftButtonText,
                getResourceString(R.string.say_hello),
                User.current().hasFollowedMember(person.id),
                { onFollowButtonClicked(person, it) },
                { onSayHelloClicked(person, it) },
                ::setFollowButton
            )
        }

        // Bio
        if (person.miniBio.isNullOrBlank().not())
        {
            addText(person.miniBio, 3145728, 1).withTopMarginRes(R.dimen.pixel_32dp)
        }
        else if (person.isCurrentUser
            && (!Community.current().isSSO
            || !Community.current().isSSOMiniBioLocked))
        {
            // The add-bio prompt appears only on your own profile with no bio, and only when the
            // community is not SSO or does not lock the mini bio. An SSO community with a locked
            // bio shows nothing here.
            addLargePrompt(R.drawable.add_32, R.string.add_bio) { onAddBioClicked() }
        }

        // Badges
        val badges = ArrayList<BadgeModel>()
        // createAmbassadorBadge may return null, in which case nothing is added; when present, the
        // ambassador badge comes before the simple badge.
        BadgeModel.createAmbassadorBadge(person)?.let {
            badges.add(it)
        }
        if (person.badge.isNullOrBlank().not())
        {
            // The simple badge is coloured with the community theme's button colour and the text
            // colour used on buttons.
            BadgeModel.createSimpleBadge(
                person.badge,
                Community.current().theme.buttonColor,
                Community.current().theme.textOnButtonColor,
                false,
                3
            ).let { badges.add(it) }
        }

        // The Badges section is omitted entirely when a person has neither an ambassador badge nor
        // a badge string.
        if (badges.isNotEmpty())
        {
            addBadgeGroup(R.string.badges, badges.toTypedArray())
        }

        // Member Activities
        addBadgeGroup(
            R.string.activity,
            arrayOf(BadgeModel.createProfileButtonBadge(text = getResourceString(R.string.see_more_arrow)))
        ) { onActivityBadgeClicked(person, it) }

        // Segments
        if(Community.current().isFeatureEnabled(NetworkFeature.SEGMENTS))
        {
            // Holds at most one badge: the customized segment's title, or an add badge on your own
            // profile when no segment is set.
            val segmentBadges = arrayListOf<BadgeModel>()
            if(person.hasCustomizedSegment())
            {
                segmentBadges.add(
                    BadgeModel.createProfileButtonBadge(text = person.segmentTitle)
                )
            }

            // The add badge is built with an icon only and no text, which is how
            // onSegmentBadgeClicked tells it apart from a real segment.
            if(person.isCurrentUser && segmentBadges.isEmpty())
            {
                // If this is the current user and they haven't selected a segment yet, display a
                // badge that will open the edit UI
                segmentBadges.add(
                    BadgeModel.createProfileButtonBadge(R.drawable.add_24)
                )
            }

            // Other members with no customized segment get no segment section at all.
            if(segmentBadges.isNotEmpty())
            {
                addBadgeGroup(
                    Community.current().segmentSiloName,
                    segmentBadges.toTypedArray()
                ) { onSegmentBadgeClicked(person, it) }
            }
        }

        // Location
        if(Community.current().isFeatureEnabled(NetworkFeature.LOCATION)
            && person.location.isNullOrBlank().not())
        {
            val badge = if(person.isLocationGuessed)
            {
                BadgeModel.createProfileButtonBadge(
                    R.drawable.poll_question_circle_16,
                    person.location,
                    backgroundColor = getColor(R.color.grey_5)
                )
            }
            else
            {
                BadgeModel.createProfileButtonBadge(
                    R.drawable.location_fill_16,
                    person.location,
                    backgroundColor = getColor(R.color.color_5)
                )
            }

            // A tap goes to onLocationBadgeClicked, which opens the editor only on your own
            // profile and does nothing on other profiles.
            addBadgeGroup(
                R.string.location,
                badge
            ) { onLocationBadgeClicked(person) }

            // A guessed location is shown with a grey question icon and an explanatory note; a
            // confirmed one uses the location icon and a theme color. On your own profile, tapping
            // opens the editor in a different mode for each.
            if(person.isLocationGuessed)
            {
                // The explanatory note is added only beneath a guessed location.
                addText(R.string.guessed_location_info, 4214784)
            }
        }

        // Follower/Following
        if (person.followers > 0 || person.following > 0)
        {
            // The counts row appears when either count is positive. For example, 0 followers and 3
            // following still show the row, but 0 and 0 skip it, leaving followersCountButton
            // null.
            addFollowCounts(
                person.followers,
                person.following,
                { onFollowerClicked(person, it) },
                { onFollowingClicked(person, it) },
                ::setFollowersCountButton
            )
        }

        // Links
        addPersonalLinks(person.personalLinksList, person.isCurrentUser, false)

        // Circles
        if(Community.current().isFeatureEnabled(NetworkFeature.CIRCLES)
            && person.circleList.isNotEmpty())
        {
            // The circle, course and topic sections each need their feature flag and a non-empty
            // list, and each routes badge taps through openSpaceBadge.
            addSpacesBadgeGroup(Community.current().circleSiloPluralName,
                person.circleList,
                ::onCircleBadgeClicked)
        }

        if (Community.current().isFeatureEnabled(NetworkFeature.COURSES)
            && person.courseList.isNotEmpty())
        {
            addSpacesBadgeGroup(Community.current().courseSiloPluralName,
                person.courseList,
                ::onCourseBadgeClicked)
        }

        if (Community.current().isFeatureEnabled(NetworkFeature.TOPICS)
            && person.topicsList.isNotEmpty())
        {
            addSpacesBadgeGroup(getResourceString(R.string.topics),
                person.topicsList,
                ::onTopicBadgeClicked)
        }

        // Introduction
        if (person.introduction.isNullOrBlank().not())
        {
            // A non-blank introduction is shown under a titled section.
            addTitledText(R.string.introduction, person.introduction)
        }
        else if (person.isCurrentUser)
        {
            // Your own empty introduction still gets its section title, followed by a prompt that
            // opens the editor.
            addSectionTitle(R.string.introduction)
            addLargePrompt(R.drawable.add_32, R.string.add_introduction) { onAddIntroductionClicked() }
        }

        // The events section is always added, with a view-all handler that lists this member's
        // events.
        addEvents(person.eventsList) { onEventViewAllClicked(person) }

        // Bottom Spacer
        addSpacer()

        // Components are only appended while building; a single render at the end draws them all.
        renderAndPopulate()
    }

    /************************************** EVENT HANDLERS **************************************/

    private fun onAvatarClicked(person: Person, it: StackedAvatarModel)
    {
        // The avatar is shown full-screen as a circle image path sized to the device screen width.
        FragmentNavigator.showDialog(
            ViewImageDialog.createUsingUrl(
                ImgUtil.generateCircleImagePath(
                    person.avatarUrl,
                    Config.getScreenWidth()
                )
            )
        )
    }

    private fun onEditProfileClicked(it: ButtonComponent)
    {
        showEditUi()
    }

    private fun onFollowButtonClicked(person: Person, button: ButtonComponent)
    {
        Timber.d("Tapped Follow/Following Button")

        // The button stays busy until the network call returns. The error callbacks mark it idle
        // again before logging, so a failed follow or unfollow can be retried.
        button.model.markBusy()

        // The request direction is chosen from the current follow state at tap time, not from the
        // button's label.
        if (User.current().hasFollowedMember(person.id))
        {
            NetworkPresenter.unFollowUser(
                this,
                person.id,
                { onUnfollowSuccess(person, button) },
                { error -> button.model.markIdle(); onUnfollowError(error) }
            )
        }
        else
        {
            NetworkPresenter.followUser(
                this,
                person.id,
                { onFollowSuccess(person, button) },
                { error -> button.model.markIdle(); onFollowError(error) }
            )
        }
    }

    private fun onUnfollowSuccess(person: Person, button: ButtonComponent)
    {
        Timber.d("Successfully un-followed user ${person.id}")
        // Success restores the idle state, swaps the label to Follow, restyles the button and
        // redraws it before the count is adjusted.
        button.model.markIdle()
        button.model.title = getResourceString(R.string.follow)
        button.setStyle(220)
        button.renderAndPopulate()

        // The count is parsed back from the button's title text and decremented: a title of "12"
        // becomes "11". With no count button, the value falls back to 0 and the safe-call
        // assignment does nothing.
        val currentCount = followersCountButton?.model?.title?.toInt() ?: 0
        followersCountButton?.model?.title = "${currentCount - 1}"
        // The button is marked dirty so that the changed count title gets redrawn.
        followersCountButton?.model?.markDirty()
    }

    private fun onUnfollowError(error: CommandError)
    {
        // Only logged here; the error callback has already put the button back to idle.
        Timber.w("Could not un-follow user: ${error.message}")
    }

    private fun onFollowSuccess(person: Person, button: ButtonComponent)
    {
        Timber.d("Successfully followed user ${person.id}")
        // Mirrors the unfollow path: the button shows Following in a different style, and the
        // parsed count goes up by one, so "5" becomes "6".
        button.model.markIdle()
        button.model.title = getResourceString(R.string.following)
        button.setStyle(124)
        button.renderAndPopulate()

        val currentCount = followersCountButton?.model?.title?.toInt() ?: 0
        followersCountButton?.model?.title = "${currentCount + 1}"
        followersCountButton?.model?.markDirty()
    }

    private fun onFollowError(error: CommandError)
    {
        // Only logged here; the button was already marked idle in the error callback.
        Timber.w("Could not follow user: ${error.message}")
    }

    private fun onSayHelloClicked(person: Person, it: ButtonComponent)
    {
        Timber.d("Tapped Say Hello Button")
        // Opens a one-to-one conversation screen with this member.
        PairConversationDetailFragment.launchForMember(person)
    }

    private fun setFollowButton(
        followButton: ButtonComponent,
        component: ButtonComponent
    ) {
        // Only the first button is kept; the second parameter is accepted to match the callback
        // shape and is not used.
        this.followButton = followButton
    }

    private fun onActivityBadgeClicked(person: Person, it: BadgeModel)
    {
        // The activity badge on your own profile pops back to the profile fragment; on other
        // profiles it opens that member's feed.
        if(person.isCurrentUser)
        {
            FragmentNavigator.popToProfileFragment()
        }
        else
        {
            MemberFeedFragment.create(person).show()
        }
    }

    private fun onSegmentBadgeClicked(person: Person, badge: BadgeModel)
    {
        if(badge.text.isNullOrBlank().not())
        {
            // A badge with text opens the person's segment space; a blank-text badge (the
            // icon-only add badge) opens the editor in mode 2.
            ContentController.selectSpaceInfo(person.segmentSpace).go()
        }
        else
        {
            showEditUi(2)
        }
    }

    private fun onLocationBadgeClicked(person: Person)
    {
        // Guessed and confirmed locations open the editor in different modes, 3 and 31, and only
        // on your own profile.
        val mode = if(person.isLocationGuessed)
        {
            3
        }
        else
        {
            31
        }

        if (person.isCurrentUser) showEditUi(mode)
    }

    private fun onFollowerClicked(person: Person, it: ButtonComponent)
    {
        // The followers list is requested with association code 2 and the Followers title;
        // onFollowingClicked uses code 1 and the Following title.
        FragmentNavigator.showFragment(
            GeneralMembersListFragment.forAssociation(
                person.id,
                getResourceString(R.string.followers),
                2
            )
        )
    }

    private fun onFollowingClicked(person: Person, it: ButtonComponent)
    {
        FragmentNavigator.showFragment(
            GeneralMembersListFragment.forAssociation(
                person.id,
                getResourceString(R.string.following),
                1
            )
        )
    }

    private fun setFollowersCountButton(
        followersCountButton: ButtonComponent,
        component: ButtonComponent
    ) {
        // As with setFollowButton, only the first button is stored and the second parameter is
        // ignored.
        this.followersCountButton = followersCountButton
    }

    /**
     * Circle, course and topic badges all route through openSpaceBadge, since each badge carries
     * its own space.
     */
    private fun onCircleBadgeClicked(it: BadgeModel) = openSpaceBadge(it)
    private fun onCourseBadgeClicked(it: BadgeModel) = openSpaceBadge(it)
    private fun onTopicBadgeClicked(it: BadgeModel) = openSpaceBadge(it)

    private fun onAddIntroductionClicked()
    {
        // Introduction prompt opens the editor in mode 5; the bio prompt uses mode 1.
        showEditUi(5)
    }

    private fun onEventViewAllClicked(person: Person)
    {
        FragmentNavigator.showFragment(MemberEventsListFragment.create(person))
    }

    private fun onAddBioClicked()
    {
        showEditUi(1)
    }

    /************************************ SUPPORT METHODS ***************************************/

    private fun showEditUi(mode: Int = 0)
    {
        Timber.d("Launching Profile Edit UI...")
        // Mode 0 is the default used by the Edit Profile button; the other handlers pass their own
        // mode.
        FragmentNavigator.showFragment(ProfileEditFragment.create(mode))
    }

    private fun openSpaceBadge(model: BadgeModel)
    {
        Timber.d("Clicked Space Badge: ${model.text}")
        // The badge's tag is read as the SpaceInfo to open; this is how the space badge groups
        // reach this method.
        ContentController.selectSpaceInfo(model.tag as SpaceInfo).go()
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ScrollTarget.DEFAULT,
        ScrollTarget.BADGES,
        ScrollTarget.INTEREST,
        ScrollTarget.LOCATION,
        ScrollTarget.LINKS,
        ScrollTarget.CIRCLES,
        ScrollTarget.COURSES,
        ScrollTarget.TOPICS,
        ScrollTarget.INTRODUCTION,
        ScrollTarget.EVENTS
    )
    /**
     * A source-retained IntDef, so that lint restricts the scrollTarget parameters to the
     * constants 0 to 9 listed below.
     */
    annotation class ScrollTarget
    {
        companion object
        {
            const val DEFAULT = 0
            const val BADGES = 1
            const val INTEREST = 2
            const val LOCATION = 3
            const val LINKS = 4
            const val CIRCLES = 5
            const val COURSES = 6
            const val TOPICS = 7
            const val INTRODUCTION = 8
            const val EVENTS = 9
        }
    }

    companion object
    {
        // Delegates with the current user's id, so onSetupComponents takes the refresh path.
        // JvmOverloads also gives Java callers a version without a scroll target.
        @JvmStatic
        @JvmOverloads
        fun createForCurrentUser(
            @ScrollTarget scrollTarget: Int = ScrollTarget.DEFAULT
        ) = createForUser(User.current().id, scrollTarget)

        @JvmStatic
        @JvmOverloads
        fun createForUser(
            userId: Long,
            @ScrollTarget scrollTarget: Int = ScrollTarget.DEFAULT
        ) = ProfileFragment().apply {
            // Both values are attached as fragment arguments; user_id is read back with
            // getArgumentSafe in onSetupComponents.
            HackUtil.attachFragmentArgs(
                this,
                mapOf("user_id" to userId, "scroll_target" to scrollTarget)
            )
        }
    }
}
