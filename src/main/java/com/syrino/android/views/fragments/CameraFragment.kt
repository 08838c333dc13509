/*
 * Lets the user take a photo or pick one from the gallery, preview it, and confirm it as an
 * avatar. A photo from the shutter or the gallery goes to showPreview. showPreview shows the
 * preview instead of the camera and puts OK and Cancel buttons in the title. OK puts the bitmap
 * held in the camera model into the onboarding credentials or onto the current user, and can also
 * commit it with a loading dialog. Cancel goes back to the live camera and sets dismissArmed, so
 * the next left press leaves the fragment. onSetupComponents must assign the lateinit components
 * before onViewCreated initializes the camera.
 */
package com.syrino.android.views.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.specialized.CameraControlModel
import com.syrino.android.models.component.specialized.CameraModel
import com.syrino.android.models.component.specialized.CameraPreviewModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.specialized.CameraComponent
import com.syrino.android.views.component.specialized.CameraControlComponent
import com.syrino.android.views.component.specialized.CameraPreviewComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

@PopupNavigation
class CameraFragment : FullComponentFragment()
{
    //region Components
    // When set, the next left button press dismisses the fragment instead of returning to the camera
    private var dismissArmed = false

    /**
     * Assigned only in onSetupComponents; every handler and onViewCreated reads them, so setup has
     * to run first.
     */
    private lateinit var cameraComponent        : CameraComponent
    private lateinit var previewComponent       : CameraPreviewComponent
    private lateinit var controlComponent       : CameraControlComponent

    /**
     * Created when the fragment is constructed; showPreview and onLeftButtonClicked rewrite its
     * buttons later and call markDirty.
     */
    private val titleModel = TitleModel
        .createFor(this)
        .setColorStyle(1)

    /**
     * Read from the fragment arguments on every access and false when the key is missing; the
     * companion factories set both keys.
     */
    private val isOnboardingMode: Boolean
        get() = getArgumentSafe("onboarding_mode", false)

    /**
     * Consulted only outside onboarding mode.
     */
    private val isAutoSave: Boolean
        get() = getArgumentSafe("auto_save", false)
    //endregion

    //region Overrides
    override fun onSetupComponents()
    {
        TitleComponent(titleModel)
            .attachToFragment(this)

        addBodyComponent(DividerComponent.spaceDivider(getDp(R.dimen.pixel_80dp)))

        val cameraModel = CameraModel()
            .setResultMode(0)
            .setCameraMode(0)

        // The result handler sends each captured photo through showPreview, the same path the
        // gallery picker uses.
        cameraComponent = CameraComponent(cameraModel)
            .setMediaResultHandler { handleCameraResult(it) }
        addBodyComponent(cameraComponent)

        val previewModel = CameraPreviewModel()
        previewComponent = CameraPreviewComponent(previewModel)
        addBodyComponent(previewComponent)
        // Kept hidden until showPreview has a bitmap to display.
        previewComponent.model.gone()

        addBodyComponent(DividerComponent.spaceDivider40dp())

        // The flip control is offered only when the device has both a front and a rear camera.
        val controlModel = CameraControlModel()
            .setShowFlip(AppUtil.hasCameraFront() && AppUtil.hasCameraRear())

        controlComponent = CameraControlComponent(controlModel)
            .setFlipClickedHandler { onFlipClicked(it) }
            .setPickerClickedHandler { onPickerClicked(it) }
            .setShutterClickedHandler { onShutterClicked(it) }
        addBodyComponent(controlComponent)

        withBodyBackgroundColor(getColor(R.color.grey_1))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The camera is bound to viewLifecycleOwner, which exists only once the view is created,
        // so this call cannot move into onSetupComponents.
        cameraComponent.initialize(viewLifecycleOwner)
    }
    //endregion

    //region Helpers
    private fun showPreview(bitmap: Bitmap)
    {
        cameraComponent.model.gone()
        controlComponent.model.invisible()
        previewComponent.model.show()

        // The bitmap is also stored on the camera model because onRightButtonClicked reads it from
        // there, gallery picks included.
        cameraComponent.model.setBitmap(bitmap)
        previewComponent.model
            .setBitmap(bitmap)
            .markDirty()

        titleModel
            .setPrimaryRightTextButton(R.string.okay) { onRightButtonClicked() }
            .setPrimaryLeftTextButton(R.string.cancel) { onLeftButtonClicked() }
            .markDirty()

        // Reset so that Cancel on a fresh preview goes back to the camera instead of leaving the
        // fragment.
        dismissArmed = false
    }

    private fun onLeftButtonClicked()
    {
        Timber.d("Left Button Clicked")

        // Two-stage left button. After a capture, Cancel returns to the camera and arms the flag.
        // The next press comes through onBackClicked and pops the fragment.
        if(dismissArmed)
        {
            AppUtil.hideKeyboard()
            FragmentNavigator.handleBackPressed()
        }
        else
        {
            dismissArmed = true

            // The left button now routes through onBackClicked, which re-enters this method with
            // the flag set; clearRight drops the OK button.
            titleModel
                .setPrimaryLeftAsBackOrDismiss(this) { onBackClicked() }
                .clearRight()
                .markDirty()

            cameraComponent.model
                .show()
                .clearBitmap()

            controlComponent.model.show()

            previewComponent.model.gone()
            previewComponent.model
                .clearBitmap()
                .markDirty()
        }
    }

    private fun onRightButtonClicked()
    {
        Timber.d("Right Button Clicked")
        AppUtil.hideKeyboard()

        // Onboarding only stores the bitmap in the credentials and never commits it to the server
        // here.
        if(isOnboardingMode)
        {
            Timber.d("Setting Avatar to User Credentials...")
            Onboarding.userCredentials.avatarBitmap = cameraComponent.model.bitmap!!

            FragmentNavigator.handleBackPressed()
        }
        else
        {
            Timber.d("Setting new User Avatar...")
            User.current().newAvatar = cameraComponent.model.bitmap!!

            if(isAutoSave)
            {
                Timber.d("...and saving it.")
                LoadingDialog.showDark()
                // The loading dialog stays open until one of the callbacks closes it; both paths
                // end by leaving the fragment.
                User.current().commitChanges(this, { onAvatarSaved() }, { onAvatarSaveFailed(it) })
            }
            else
            {
                FragmentNavigator.handleBackPressed()
            }
        }
    }
    //endregion

    //region Events
    private fun onBackClicked(): Boolean
    {
        // Back presses share the left-button logic, including the two-stage arming.
        onLeftButtonClicked()
        return true
    }

    private fun onAvatarSaved()
    {
        Timber.d("New Avatar Saved to Server!")
        LoadingDialog.close()

        FragmentNavigator.handleBackPressed()
    }

    private fun onAvatarSaveFailed(error: CommandError)
    {
        Timber.e("Could not save new avatar: ${error.message}")
        LoadingDialog.close()
        // The fragment closes even after a failure, once the error dialog is dismissed; newAvatar
        // stays assigned on the user object.
        DialogHelper.showErrorDialog(error.message) { onErrorDismissed() }
    }

    private fun onErrorDismissed()
    {
        FragmentNavigator.handleBackPressed()
    }
    //endregion

    //region Component Handlers
    private fun handleCameraResult(it: CameraComponent)
    {
        showPreview(it.model.bitmap!!)
    }

    private fun onFlipClicked(it: CameraControlComponent)
    {
        cameraComponent.model.flipCamera().markDirty()
    }

    private fun onPickerClicked(it: CameraControlComponent)
    {
        // The callback returns without changing the screen when nothing was picked, the file is
        // not an image, or the bitmap fails to load.
        ExternalServiceHelper.openPhotoGallery(this, 0)
        { optionalFileInfo ->

            if(optionalFileInfo.value == null) return@openPhotoGallery

            val value = optionalFileInfo.value as FileInfo

            if(!value.isImage()) return@openPhotoGallery

            val localPathString = value.uri.toString()
            val bitmap = AppUtil.loadLocalBitmap(localPathString) ?: return@openPhotoGallery

            showPreview(bitmap)
        }
    }

    private fun onShutterClicked(it: CameraControlComponent)
    {
        cameraComponent.trigger()
    }
    //endregion

    //region Factory
    companion object
    {
        @JvmStatic
        fun createForOnboarding(): CameraFragment
        {
            return CameraFragment().also {
                // Onboarding always disables auto_save, so the onboarding branch never commits.
                HackUtil.attachFragmentArgs(it, mapOf("onboarding_mode" to true, "auto_save" to false))
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createForSession(saveOnBack: Boolean = false): CameraFragment
        {
            return CameraFragment().also {
                HackUtil.attachFragmentArgs(it, mapOf("onboarding_mode" to false, "auto_save" to saveOnBack))
            }
        }
    }
    //endregion
}
