/*
 * Wraps the Zoom SDK so the app can join meetings. initialize configures the SDK singleton with
 * the app key and secret from AppConfig and registers this object as its initialization listener.
 * startCall later joins a meeting under the current user's name through the SDK's meeting service,
 * launched from the main activity. If the SDK is not yet initialized, startCall shows an error
 * toast and returns without joining. The listener callbacks this object implements take no action.
 */
package com.syrino.android.utils

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MainActivity
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.ToastUtil

import kotlin.jvm.JvmStatic

import timber.log.Timber

import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKAuthenticationListener
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener

object ZoomHandler: MeetingServiceListener, ZoomSDKAuthenticationListener,
                     ZoomSDKInitializeListener
{
    @JvmStatic
    fun initialize(context: MainActivity)
    {
        val sdk = ZoomSDK.getInstance()

        val params = ZoomSDKInitParams()
        params.appKey = AppConfig.zoomSdkKey
        params.appSecret = AppConfig.zoomSdkSecret
        params.domain = "zoom.us"
        // SDK logging follows the debug flag from Config.
        params.enableLog = Config.isDebug()

        sdk.initialize(context, this, params)
    }

    @JvmStatic
    fun startCall(meetingId: String, password: String = "")
    {
        // Checked on every call, because a join attempt before initialization finishes is replaced
        // by an error toast.
        if (!ZoomSDK.getInstance().isInitialized)
        {
            ToastUtil.showError(R.string.error_zoom_not_initialized)
            return
        }

        Timber.d("About to join Zoom Meeting ID $meetingId")
        val meetingService = ZoomSDK.getInstance().meetingService

        val options = JoinMeetingOptions()
        val params  = JoinMeetingParams()
        // The meeting shows the current user's full name as the participant's display name.
        params.displayName = User.current().fullName
        params.meetingNo = meetingId
        params.password = password

        meetingService.joinMeetingWithParams(mainActivity, params, options)
    }

    // Read anew on every access, so each join uses whichever main activity the application holds
    // at that moment.
    private val mainActivity: MainActivity get() = MBApplication.getMainActivity()

    override fun onZoomSDKLoginResult(result: Long)
    {
    }

    override fun onZoomSDKLogoutResult(result: Long)
    {
    }

    override fun onZoomIdentityExpired()
    {
    }

    override fun onZoomAuthIdentityExpired()
    {
    }

    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int)
    {
    }

    override fun onMeetingStatusChanged(meetingStatus: MeetingStatus, errorCode: Int, internalErrorCode: Int)
    {
    }
}
