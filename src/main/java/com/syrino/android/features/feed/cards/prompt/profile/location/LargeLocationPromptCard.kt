/*
 * Runs a large feed card that asks the user to set a location, picking a view for each card state
 * and wiring the actions for the incomplete, transition and complete states. In the incomplete
 * state, the primary action asks for location permission, turns on tracking, checks the
 * coordinates and then calls goToTransitionState. The transition action then writes the
 * coordinates to the current user, commits them, and fetches nearby members into
 * completeSuggestedMembersModel before running the completion callback. Each failure on that path
 * ends with clearTransitionState. The suggested-members model is shared by the fetch, the complete
 * subtitle and changeLocation, which clears it so that a later fetch loads again.
 */
package com.syrino.android.features.feed.cards.prompt.profile.location

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.datacore.models.generic.ListIndexablePageableModel
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.inflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.User
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.location.LocationTracker
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.profile.ProfileEditFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Large location prompt card belonging to a [ProfilePromptSetCard].
 */
@SuppressLint("ViewConstructor")
class LargeLocationPromptCard
(
    prompt : PromptData,
    promptSet: ProfilePromptSetCard
) : LargeIndividualPromptCard(prompt, promptSet)
{
// region MARK: - Overrides

    override val incompleteIconResId :Int = R.drawable.location_fill

    // Picks the view by the card's current state: 2 is transition, 3 is complete, anything else is incomplete
    override fun getComponentForState(state : Int, parent : ViewGroup) : BaseComponent<*, *>
    {
        return when (currentState)
        {
            2 -> ViewComponent(LargeTransitionPromptView(parent.context)).apply {
                // Each branch builds the component's view from the parent's inflater before
                // filling the wrapped view from this card, in the same order.
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeLocationPromptCard)
            }
            3 -> ViewComponent(LargeCompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeLocationPromptCard)
            }
            else -> ViewComponent(LargeIncompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeLocationPromptCard)
            }
        }
    }

// endregion

//region MARK: - Configure States

// === Incomplete State ========================================================================= //

    override val incompletePrimaryAction :ActionWithTitle =
        ActionWithTitle(R.string.use_my_current_location) { useCurrentLocation() }

    // Unlike the primary action, this title is passed as a string already resolved with getString
    // rather than as a resource id.
    override val incompleteSecondaryAction :ActionWithTitle =
        ActionWithTitle(R.string.keep_or_edit_location.getString()) { onKeepOrEditLocation() }

// === Complete State =========================================================================== //

    override val completeSuggestedMembersModel: IndexablePageableModel<Avatar> =
        object : ListIndexablePageableModel<Avatar>() {
            // onMembersLoaded sets hasNext to false, so clear has to set it back to true; without
            // this, a fetch after changeLocation would start from a model that reports nothing
            // more to load.
            override fun clear() {
                super.clear()
                hasNext = true
            }

            // Backward paging is not supported: success is reported with zero items, and
            // hasPrevious is always false.
            override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
                Timber.e("Not Supported: Fetch Previous Invoked")
                onSuccess.accept(0)
            }

            override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
                // Makes one nearby-member request for the current user's id, with fixed arguments
                // 1 and 20. Results go to onMembersLoaded and errors to onMembersLoadFailed.
                NetworkPresenter.getNearbyMember(
                    handler,
                    User.current().id,
                    1,
                    20,
                    { onMembersLoaded(onSuccess, it) },
                    { onMembersLoadFailed(onError, it) }
                )
            }
            private fun onMembersLoaded(onSuccess: MNConsumer<Int>, listData: ListData<MemberData>)
            {
                // Each MemberData is mapped to an Avatar and appended to items. For example, a
                // response with 7 members grows items by 7.
                items.addAll(
                    listData
                        .items
                        .map { Avatar.createForPerson(it) }
                )

                // Only one request is ever made; after it, hasNext stays false until clear resets
                // it.
                hasNext = false
                // The success count comes from listData.size(), not from how many items the model
                // now holds.
                onSuccess.accept(listData.size())
            }

            private fun onMembersLoadFailed(onError: MNConsumer<CommandError>, it: CommandError)
            {
                // The error dialog is shown here, so the error callback in fetchSuggestedMembers
                // only needs to leave the transition state.
                DialogUtil.showError(it)
                onError.accept(it)
            }
            override val hasPrevious : Boolean
                get() = false
            override var hasNext : Boolean = true
            override val loadStrategy : Int
                get() = 2
        }

    override val completeTitle: String
        get() = R.string.user_location_bold_template.getStringTemplate()
    override val completeSubtitle: String
        get() {
            // This getter runs on every read, so the subtitle follows the model. An empty source
            // picks the no-members text, otherwise the meet-members text.
            return (if (completeSuggestedMembersModel.isSourceEmpty())
                        R.string.no_members_with_location
                    else
                        R.string.meet_members_same_location
                    )
                .getStringTemplate()
        }

    // Changing location goes through changeLocation, which empties the suggestions before the
    // editor opens.
    override val completeSecondaryAction: ActionWithTitle =
        ActionWithTitle(R.string.change_location) { changeLocation() }

// === Transition State ========================================================================= //

    override val transitionAction: MNConsumer<MNAction>
        get() = MNConsumer { onComplete -> checkLocationAndTransition(onComplete) }

//endregion

    //region MARK: - Actions

    private fun useCurrentLocation()
    {
        // Location is only read once the permission callback reports a grant.
        requestLocationPermission()
    }

    // Requests the permission to retrieve the current location
    private fun requestLocationPermission()
    {
        // The permission outcome is passed to onLocationPermissionResult, which does nothing
        // unless granted is true.
        DevicePermissionHandler.handlePermission(
            { granted -> onLocationPermissionResult(granted) },
            DevicePermissionHandler.Permission.LOCATION
        )
    }

    // Opens the profile editor fragment
    private fun onKeepOrEditLocation()
    {
        // Keeping or editing the location opens the same editor as changeLocation but leaves the
        // suggestions as they are.
        showProfileEditor()
    }

    // Clears the old suggestions and opens the profile editor fragment
    private fun changeLocation()
    {
        // Clearing first empties the model and sets hasNext back to true, so the next fetchNext
        // loads members for the new location.
        completeSuggestedMembersModel.clear()
        showProfileEditor()
    }

    // endregion

    // region MARK: - Transition
    // Ensure the active location settings are enabled and their corresponding values are present

    private fun checkLocationAndTransition(onComplete: MNAction)
    {
        // Every successful path ends in this action, so members are fetched and onComplete runs
        // only after the location is settled. An already completed prompt skips the location
        // update entirely.
        val beginTransition = MNAction { fetchSuggestedMembers(onComplete) }

        when
        {
            // Permission not necessary
            prompt.isCompleted() -> beginTransition.run()

            // Initiate Location Get and Transition
            DevicePermissionHandler.hasPermission(DevicePermissionHandler.Permission.LOCATION) -> {

                // Ensure we are set to track location
                if (LocationTracker.isEnabled) {
                    // Get the current location
                    val lat = LocationTracker.getLocationLatitude(true)
                    // Coordinates are read again here rather than taken from the permission step,
                    // because the transition can run separately from that step.
                    val lng = LocationTracker.getLocationLongitude(true)

                    // Ensure coordinates are tracked
                    if (lat == null || lng == null) {
                        // A missing latitude or longitude shows the GPS error and leaves the
                        // transition. The return keeps the user's stored location unchanged.
                        DialogUtil.showError(R.string.error_gps_unavailable)
                        clearTransitionState()
                        return
                    }

                    // The user object is changed locally before the commit. A successful commit
                    // starts the member fetch, and a failed one shows the error and leaves the
                    // transition.
                    User.current().let { user ->
                        // Update the user locally
                        user.latitude = lat
                        user.longitude = lng

                        // Clear the guessed location
                        user.hasGuessedLocation = false

                        // Commit Changes with new location
                        user.commitChanges(
                            FragmentNavigator.getCurrentFragment(),
                            { beginTransition.run() },
                            {
                                // A failed commit does not undo the local latitude, longitude or
                                // guessed-location changes.
                                DialogUtil.showError(it)
                                clearTransitionState()
                            }
                        )
                    }
                } else {
                    // Exit if location tracking is disabled
                    clearTransitionState()
                }
            }

            else -> {
                // Without location permission, the transition ends with no dialog.
                clearTransitionState()
            }
        }
    }


    private fun fetchSuggestedMembers(onComplete: MNAction)
    {
        // Fetch errors reach the model's own error dialog; on failure the card leaves the
        // transition state instead of running onComplete.
        completeSuggestedMembersModel
            .fetchNext(
                FragmentNavigator.getCurrentFragment(),
                { onComplete.run() },
                { clearTransitionState() }
            )
    }

    // endregion

    // region MARK: - Helpers

    private fun onLocationPermissionResult(granted: Boolean)
    {
        // A denied permission returns silently, and the card stays in its incomplete state.
        if (! granted)
            return

        // Enable location tracking
        LocationTracker.enableLocation(true)

        // Begin Gps / Network location
        LocationTracker.requestRawLocation()

        // Check Lat / Lng
        val lat = LocationTracker.getLocationLatitude(true)
        val lng = LocationTracker.getLocationLongitude(true)

        // This step checks areValidCoordinates, while the transition step checks only for null
        // values.
        if (! LocationTracker.areValidCoordinates(lat, lng))
        {
            DialogUtil.showError(R.string.error_gps_unavailable)
            return
        }

        // The transition state is entered only after permission is granted, tracking is enabled
        // and the coordinates pass validation.
        goToTransitionState()
    }

    // Shows the profile editor fragment
    private fun showProfileEditor()
    {
        // Both editing paths open the profile editor through this single call with the fixed
        // argument 31.
        ProfileEditFragment.create(31).show()
    }

    // endregion
}
