/*
 * Builds a profile editing screen for the current user. It refreshes that user behind a spinner,
 * then loads the background image and supplemental data, and rebuilds the whole form from the user
 * each time one of those loads finishes. Field callbacks write straight into the current user
 * object. The save, cancel and back routes then either commit those pending changes, clear them,
 * or ask first through a save confirmation dialog. An optional "target" argument, chosen at
 * creation, picks a section to scroll to after the first rebuild, and for some targets also an
 * editor to open. componentsByTarget maps those targets to the rendered components and is refilled
 * on every rebuild.
 */
package com.syrino.android.views.fragments.profile

import android.content.Intent
import android.graphics.Bitmap
import android.util.SparseArray

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.specialized.CoverButtonComponent
import com.syrino.android.views.dialogs.CoverPhotoDialog
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.SSOProfileDialog
import com.syrino.android.views.fragments.CameraFragment
import com.syrino.android.views.fragments.SearchLocationFragment
import com.syrino.android.views.fragments.SearchSegmentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

/**
 * Popup fragment that also handles back presses through onBack, so leaving with unsaved user
 * changes goes through the save confirmation instead of exiting directly.
 */
@PopupNavigation
class ProfileEditFragment : BaseProfileFragment<ProfileEditFragment>(), OnFragmentBackListener
{
    companion object
    {
        // Opens without scrolling, because DEFAULT matches no branch in scrollToTargetDelayed.
        @JvmStatic
        fun create() = create(EditTarget.DEFAULT)

        // Stores the target under the "target" argument key; populateFields reads it back with
        // getArgumentSafe after a rebuild, and only EditTarget values with a branch in
        // scrollToTargetDelayed cause any scrolling.
        @JvmStatic
        fun create(
            @EditTarget target: Int
        ): ProfileEditFragment
        {
            val fragment = ProfileEditFragment()
            HackUtil.attachFragmentArg(fragment, "target", target)
            return fragment
        }
    }

    // Source-only marker for Int parameters holding one of the constants below; nothing checks it
    // at runtime, so any Int can be passed. LOCATION_PICKER is derived as 3 * 10 + 1 = 31, which
    // keeps it apart from the plain section values 0 to 5.
    @Retention(AnnotationRetention.SOURCE)
    annotation class EditTarget
    {
        companion object
        {
            const val DEFAULT = 0
            const val MINI_BIO = 1
            const val SEGMENT = 2
            const val LOCATION = 3
            const val LINKS = 4
            const val INTRODUCTION = 5

            // specialized options
            const val LOCATION_PICKER = LOCATION * 10 + 1
        }
    }

    // Read once when the fragment is constructed, before the refresh in onSetupComponents, so
    // later saving the guess does not change it; the guessed-location info text therefore stays
    // visible as long as the user still has a location.
    private val hadGuessedLocation = User.current().hasGuessedLocation
    // Set after a guessed location is saved so the next rebuild shows a check icon on the location
    // badge; resetLocationState clears it again 3000 ms later.
    private var locationSavedFlag = false
    // Keys are EditTarget values and values are the components built for them; populateFields
    // overwrites the entries on every rebuild, and scrollToTargetDelayed reads them, getting null
    // for a key with no entry.
    private val componentsByTarget = SparseArray<BaseComponent<*,*>>()

    //region Overrides
    override fun onSetupComponents()
    {
        super.onSetupComponents()
        // Starts from an empty container with a spinner; populateFields removes the spinner once
        // data arrives.
        clearMainContainer()
        addSpinnerPlaceholder()
        setTitleLeftButton(R.string.cancel) { onCancelClicked() }
        setTitleRightButton(R.string.save, true) { onSaveClicked() }
        // The form is built only after the current user is refreshed; success starts the image and
        // supplemental loads, and failure shows an error dialog that navigates back.
        User.current().refresh(
            this,
            { onUserRefreshed()},
            { onUserRefreshFailed(it) }
        )
    }

    private fun onCancelClicked()
    {
        Timber.d("Cancel Title Button Clicked")
        // Passing true means unsaved changes raise the save dialog; with no changes the screen
        // discards and exits at once.
        requestExit(true)
    }

    private fun onSaveClicked()
    {
        Timber.d("Save Title Button Clicked")
        // On a successful commit, onProfileSaved clears the changes, closes the screen and shows a
        // toast; on failure the screen stays open.
        saveAndThen { onProfileSaved() }
    }

    private fun onProfileSaved()
    {
        discardAndExit()
        ToastUtil.showSuccess(R.string.view_profile_saved)
    }

    private fun onUserRefreshed()
    {
        Timber.d("Refreshed Current User. Populating UI...")
        // Both loads are started one after the other without waiting. The image load calls
        // populateFields whether it succeeds or fails, and the supplemental load calls it on
        // success, so the form can be rebuilt twice.
        loadBackgroundImage()
        fetchSupplementalData()
    }

    private fun onUserRefreshFailed(e: CommandError)
    {
        Timber.e("Failed to refresh current user: ${e.message}")
        showLoadError(e)
    }

    // onContinueBack runs only after pending changes are dealt with: straight away when nothing is
    // dirty, otherwise after the confirmation result.
    override fun onBack(onContinueBack: MNAction)
    {
        if (User.current().isDirty)
        {
            DialogHelper.showSaveConfirmDialog { onSaveConfirmResult(it, onContinueBack) }
        }
        else
        {
            MNCallback.safeInvoke(onContinueBack)
        }
    }

    private fun onSaveConfirmResult(intent: Intent, action: MNAction)
    {
        // A missing "save" extra counts as false, so the pending changes are cleared before
        // continuing.
        if (intent.getBooleanExtra("save", false))
        {
            // If the commit fails, action is never invoked and the user stays on this screen.
            saveAndThen { invokeAction(action) }
        }
        else
        {
            User.current().clearChanges()
            MNCallback.safeInvoke(action)
        }
    }

    private fun invokeAction(action: MNAction)
    {
        MNCallback.safeInvoke(action)
    }

    private fun loadBackgroundImage()
    {
        val user = User.current()
        // A failed image load still builds the form, only without a background; both callbacks get
        // the user captured here.
        RemoteAsset.asyncLoadBitmap(
            this,
            user.backgroundImageUrl,
            { onBackgroundLoaded(user, it) },
            { onBackgroundLoadFailed(user) }
        )
    }

    private fun onBackgroundLoaded(user: User, bitmap: Bitmap)
    {
        setBackgroundImage(bitmap)
        populateFields(user)
    }

    private fun onBackgroundLoadFailed(user: User)
    {
        Timber.w("Could not load user's background image.")
        populateFields(user)
    }

    private fun fetchSupplementalData()
    {
        val user = User.current()
        // Success rebuilds the form from the captured user; failure shows the same error-and-leave
        // dialog as a failed refresh.
        user.toPerson().fetchAllSupplementalData(
            this,
            { onSupplementalDataLoaded(user) },
            { onSupplementalDataFailed(it) }
        )
    }

    private fun onSupplementalDataLoaded(user: User)
    {
        populateFields(user)
    }

    private fun onSupplementalDataFailed(e: CommandError)
    {
        Timber.e("Failed to fetch supplemental user data: ${e.message}")
        showLoadError(e)
    }

    private fun showLoadError(e: CommandError)
    {
        // Dismissing the error dialog pops this screen.
        DialogUtil.showError(e) { navigateBack() }
    }

    private fun navigateBack()
    {
        FragmentNavigator.handleBackPressed()
    }

    private fun populateFields(user: User)
    {
        // Each call tears down and rebuilds the whole form, so it is re-run after location
        // changes; components show the user's values as they are at the time of the call.
        removeSpinnerPlaceholder()
        clearMainContainer()

        //<editor-fold desc="Avatar">
        if (user.hasNewAvatar())
        {
            addAvatar(user.newAvatar)
                .setOnClickListener { onNewAvatarClicked(it) }
        }
        else
        {
            addAvatar(user.avatarUrl)
                .setOnClickListener { onAvatarClicked(it) }
        }
        //</editor-fold>

        // <editor-fold desc="Name">
        if (Community.current().isSSO)
        {
            addText(
                user.fullName.orEmpty(),
                2097184,
                1
            ).setOnLinkClickedListener { c, _ -> onSsoTextLinkClicked(c) }
        }
        else
        {
            addSplitEditField(
                R.string.first_name,
                R.string.last_name,
                user.firstName,
                user.lastName,
                { _, firstName -> saveFirstName(user, firstName) },
                { _, lastName -> saveLastName(user, lastName) }
            )
        }
        // </editor-fold>

        // <editor-fold desc="Cover Photo">
        addMainContainerComponent(
            CoverButtonComponent()
                .withTopMarginRes(R.dimen.pixel_16dp)
                .setOnClickListener { onCoverButtonClicked(it) }
        )
        // </editor-fold>

        // <editor-fold desc="Mini Bio">
        if (Community.current().isSSO && Community.current().isSSOMiniBioLocked)
        {
            addText(
                user.miniBio,
                3145728,
                1
            ).withTopMarginRes(R.dimen.pixel_32dp)
                .setOnClickListener { onMiniBioLockedClicked(it) }
        }
        else
        {
            addEditField(
                R.string.mini_bio,
                R.string.mini_bio,
                true,
                user.miniBio,
                { _, text -> saveMiniBio(user, text) }
            ).run {
                componentsByTarget.put(EditTarget.MINI_BIO, this)
            }
        }
        // </editor-fold>

        // <editor-fold desc="Segment">
        if (Community.current().isFeatureEnabled(NetworkFeature.SEGMENTS))
        {
            // Badges appear in order: the current segment title if there is one, then a pencil
            // badge; a click on either opens the segment editor.
            val segmentItems = mutableListOf<BadgeModel>()

            if (user.hasSegment())
            {
                segmentItems.add(BadgeModel.createProfileButtonBadge(text = user.segmentTitle))
            }

            segmentItems.add(BadgeModel.createProfileButtonBadge(icon = R.drawable.pencil_24))

            addBadgeGroup(Community.current().segmentSiloName, segmentItems.toTypedArray()) { onSegmentBadgeClicked(it) }.run {
                componentsByTarget.put(EditTarget.SEGMENT, this)
            }
        }
        // </editor-fold>

        // <editor-fold desc="Location">
        if (Community.current().isFeatureEnabled(NetworkFeature.LOCATION))
        {
            val locationItems = mutableListOf<BadgeModel>()
            // Only the add-or-edit badge always exists; the name and delete badges are created
            // only when the user has a location and stay null otherwise.
            var locationModel: BadgeModel? = null
            val addOrEditLocationModel: BadgeModel
            var locationDeleteModel: BadgeModel? = null

            if (user.hasLocation())
            {
                // A guessed location shows a grey question icon; a saved one shows a filled pin,
                // or a check while locationSavedFlag is set.
                locationModel = if (user.hasGuessedLocation)
                {
                    BadgeModel.createProfileButtonBadge(
                        icon = R.drawable.poll_question_circle_16,
                        text = user.location,
                        iconColorOverride = getColor(R.color.grey_5)
                    )
                }
                else
                {
                    BadgeModel.createProfileButtonBadge(
                        icon = if (locationSavedFlag) R.drawable.check_32 else R.drawable.location_fill_16,
                        text = user.location,
                        iconColorOverride = getColor(R.color.color_5)
                    )
                }

                locationItems.add(locationModel)

                addOrEditLocationModel = BadgeModel.createProfileButtonBadge(icon = R.drawable.pencil_16, iconColorOverride = getColor(R.color.grey_5))
                locationItems.add(addOrEditLocationModel)

                locationDeleteModel = BadgeModel.createProfileButtonBadge(icon = R.drawable.trash_16, iconColorOverride = getColor(R.color.grey_5))
                locationItems.add(locationDeleteModel)
            }
            else
            {
                addOrEditLocationModel = BadgeModel.createProfileButtonBadge(icon = R.drawable.add_16, iconColorOverride = getColor(R.color.white))
                locationItems.add(addOrEditLocationModel)
            }

            // Copied into vals so the click lambda captures fixed references for this rebuild,
            // which onLocationBadgeClicked compares against the clicked badge.
            val finalLocationModel = locationModel
            val finalAddOrEditLocationModel = addOrEditLocationModel
            val finalLocationDeleteModel = locationDeleteModel

            addBadgeGroup(R.string.location, locationItems.toTypedArray()) {
                onLocationBadgeClicked(finalLocationModel, user, finalAddOrEditLocationModel, finalLocationDeleteModel, it)
            }.run {
                componentsByTarget.put(EditTarget.LOCATION, this)
            }

            // Uses hadGuessedLocation from construction time, not the user's current guessed flag.
            if (user.hasLocation() && hadGuessedLocation)
            {
                addText(R.string.guessed_location_info, 4214784)
            }
        }
        // </editor-fold>

        // <editor-fold desc="Personal Links">
        val links = user.personalLinks!!
        addPersonalLinks(links, true, true)
        // </editor-fold>

        // <editor-fold desc="Introduction">
        addEditField(
            R.string.introduction,
            R.string.introduction,
            true,
            user.introductionText,
            { _, text -> saveIntroduction(user, text) }
        ).run {
            this.withBottomMarginRes(R.dimen.pixel_40dp)
                .run {
                    componentsByTarget.put(EditTarget.INTRODUCTION, this)
                }
        }
        // </editor-fold>

        renderAndPopulate()

        // Falls back to DEFAULT when the argument is absent, which triggers no scroll; because the
        // argument is removed right after, later rebuilds do not scroll.
        val target = getArgumentSafe("target", EditTarget.DEFAULT)

        scrollToTarget(target)

        // Drop the target so it is not scrolled to again
        arguments?.remove("target")
    }
    //endregion

    //region Button Click Listeners

    //<editor-fold desc="Avatar">
    private fun onNewAvatarClicked(
        component: StackedAvatarComponent
    )
    {
        launchAvatarEditor()
    }

    private fun onAvatarClicked(
        component: StackedAvatarComponent
    )
    {
        launchAvatarEditor()
    }
    //</editor-fold>

    private fun onSsoTextLinkClicked(c: TextComponent)
    {
        launchSsoProfileEditor()
    }

    private fun saveFirstName(user: User, text: String)
    {
        user.firstName = text
    }

    private fun saveLastName(user: User, text: String)
    {
        user.lastName = text
    }

    private fun onCoverButtonClicked(component: CoverButtonComponent)
    {
        launchCoverPhotoEditor()
    }

    private fun onMiniBioLockedClicked(component: TextComponent)
    {
        launchSsoProfileEditor()
    }

    private fun saveMiniBio(user: User, text: String)
    {
        user.miniBio = text
    }

    private fun onSegmentBadgeClicked(it: BadgeModel)
    {
        launchSegmentEditor()
    }

    private fun onLocationBadgeClicked(
        locationNameModel: BadgeModel?,
        user: User,
        addOrEditModel: BadgeModel,
        locationDeleteModel: BadgeModel?,
        it: BadgeModel
    )
    {
        // The clicked badge is compared against each model in order; with no location, the name
        // and delete models are null and cannot match, so only the add branch can fire.
        when (it)
        {
            locationNameModel ->
            {
                // Clicking on this pin models only provides a way to "save" a guessed location
                if (user.hasGuessedLocation)
                {
                    user.saveGuessedLocation()
                    locationSavedFlag = true
                    populateFields(user)

                    // Example: after saving, the badge shows a check; 3000 ms later
                    // resetLocationState clears the flag and rebuilds with the normal pin icon.
                    runWithDelay({ resetLocationState(user) }, 3000L)
                }
            }
            addOrEditModel ->
            {
                launchLocationEditor()
            }
            locationDeleteModel ->
            {
                // Rebuilds at once so the group shows only the add badge; the removal is committed
                // only with the other edits on save.
                user.clearLocationData()
                populateFields(user)
            }
        }
    }

    private fun resetLocationState(user: User)
    {
        locationSavedFlag = false
        populateFields(user)
    }

    private fun saveIntroduction(user: User, text: String)
    {
        user.introductionText = text
    }

    //endregion

    //region Navigation Helper Methods
    private fun launchSsoProfileEditor()
    {
        Timber.d("Launching SSO Profile Editor...")
        val fragment = SSOProfileDialog.create(true)
        FragmentNavigator.showDialog(fragment)
    }

    private fun launchAvatarEditor()
    {
        Timber.d("Launching Avatar Photo Editor...")
        // SSO communities with a locked avatar get the SSO dialog instead of the camera.
        if (Community.current().isSSO && Community.current().isSSOAvatarLocked)
        {
            launchSsoProfileEditor()
            return
        }

        // The camera opens only when the permission is granted; a denial is ignored without any
        // message.
        DevicePermissionHandler.handlePermission({ launchCamera(it) }, DevicePermissionHandler.Permission.CAMERA)
    }

    private fun launchCamera(granted: Boolean)
    {
        if (!granted) return

        FragmentNavigator.showFragment(
            CameraFragment.createForSession(false)
        )
    }

    private fun launchCoverPhotoEditor()
    {
        Timber.d("Launching Cover Photo Editor...")
        val dialog = CoverPhotoDialog()
        // The listener runs on every dismissal, so it checks the user for a new background rather
        // than relying on the dialog result.
        dialog.addOnDismissListener { onCoverPhotoDismissed(it) }
        FragmentNavigator.showDialog(dialog)
    }

    private fun onCoverPhotoDismissed(intent: Intent?)
    {
        // A new uploaded background wins over a canned one; with neither, the current background
        // stays.
        if (User.current().hasNewBackground())
        {
            setBackgroundImage(User.current().getNewBackground())
        }
        else if (User.current().hasNewCannedBackground())
        {
            setBackgroundImage(User.current().getNewCannedBackground())
        }
    }

    private fun launchSegmentEditor()
    {
        Timber.d("Launching Segment Editor...")
        val fragment = SearchSegmentFragment()
        fragment.setSaveOnServer(false)
        FragmentNavigator.showFragment(fragment)
    }

    private fun launchLocationEditor()
    {
        Timber.d("Launching Location Editor...")
        val fragment = SearchLocationFragment()
        fragment.setSaveOnServer(false)
        FragmentNavigator.showFragment(fragment)
    }
    //endregion

    //region Scrolling Helper Methods
    private fun scrollToTarget(@EditTarget target: Int)
    {
        // Scrolls 300 ms after the call; targets that also open an editor wait another 300 ms, so
        // SEGMENT opens its editor about 600 ms after populateFields.
        runWithDelay({ scrollToTargetDelayed(target) }, 300)
    }

    private fun scrollToTargetDelayed(@EditTarget target: Int)
    {
        when (target)
        {
            EditTarget.MINI_BIO ->
            {
                Timber.d("Scrolling to Mini Bio...")
                scrollToComponent(componentsByTarget.get(EditTarget.MINI_BIO), true)
            }
            EditTarget.SEGMENT ->
            {
                Timber.d("Scrolling to Segment...")
                scrollToComponent(componentsByTarget.get(EditTarget.SEGMENT), true)
                runWithDelay({ openSegmentEditorDelayed() }, 300)
            }
            EditTarget.LOCATION ->
            {
                Timber.d("Scrolling to Location...")
                scrollToComponent(componentsByTarget.get(EditTarget.LOCATION), true)
            }
            EditTarget.LINKS ->
            {
                Timber.d("Scrolling to Personal Links, then going into Personal Links Editor...")
                scrollToComponent(componentsByTarget.get(EditTarget.LINKS), true)
                runWithDelay({ openPersonalLinksEditor() }, 300)
            }
            EditTarget.INTRODUCTION ->
            {
                Timber.d("Scrolling to Introduction...")
                scrollToComponent(componentsByTarget.get(EditTarget.INTRODUCTION), true)
            }
            // LOCATION_PICKER (31) scrolls to the same LOCATION component, then opens the location
            // search.
            EditTarget.LOCATION_PICKER ->
            {
                Timber.d("Scrolling to Location, then going into Location Picker...")
                scrollToComponent(componentsByTarget.get(EditTarget.LOCATION), true)
                runWithDelay({ openLocationEditorDelayed() }, 300)
            }
        }

        removeArgumentSafe("target")
    }

    private fun openSegmentEditorDelayed()
    {
        launchSegmentEditor()
    }

    private fun openLocationEditorDelayed()
    {
        launchLocationEditor()
    }

    private fun openPersonalLinksEditor()
    {
        val fragment = PersonalLinksEditFragment.create()
        // Shown through its own show() call rather than through FragmentNavigator as the other
        // editors are.
        fragment.show()
    }
    //endregion

    //region Save/Exit Methods
    private fun requestExit(allowSave: Boolean)
    {
        // With allowSave false it would discard without asking; the only caller here passes true.
        if (User.current().isDirty && allowSave)
        {
            DialogHelper.showSaveConfirmDialog { onExitConfirmResult(it) }
        }
        else
        {
            discardAndExit()
        }
    }

    private fun onExitConfirmResult(intent: Intent)
    {
        // Reads the same "save" extra as onSaveConfirmResult; declining discards the changes and
        // exits.
        if (intent.getBooleanExtra("save", false))
        {
            saveAndThen { exitEditorDelayed() }
        }
        else
        {
            discardAndExit()
        }
    }

    private fun exitEditorDelayed()
    {
        discardAndExit()
    }

    private fun saveAndThen(action: MNAction)
    {
        // The dark loading dialog stays up until the commit finishes and is closed on both the
        // success and failure paths.
        LoadingDialog.showDark()

        User.current().commitChanges(
            this,
            { onCommitSucceeded(action) },
            { onCommitFailed(it) }
        )
    }

    private fun onCommitSucceeded(onSuccess: MNAction)
    {
        Timber.d("Successfully committed the user changes")

        // The follow-up runs before the loading dialog closes, so onProfileSaved pops the screen
        // and shows its toast while the dialog is still up.
        MNCallback.safeInvoke(onSuccess)
        LoadingDialog.close()
    }

    private fun onCommitFailed(error: CommandError)
    {
        Timber.e("Failed to commit the user changes: ${error.message}")

        // Nothing here clears the edits on failure, so they remain on the user object for another
        // save attempt.
        DialogUtil.showBoostContextualError(error)
        LoadingDialog.close()
    }

    private fun discardAndExit()
    {
        // Clears pending edits before popping; this also runs after a successful save, through
        // onProfileSaved and exitEditorDelayed.
        User.current().clearChanges()
        FragmentNavigator.handleBackPressed()
    }
    //endregion
}
