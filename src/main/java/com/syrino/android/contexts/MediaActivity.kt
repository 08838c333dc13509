/*
 * Full-screen activity that plays one video in a VideoDialog over a black blank fragment. The
 * video source, observers and optional result request id are read from intent extras during
 * creation. The dialog is requested on each resume and dismissed on pause. On dismissal, the last
 * playhead is written to the source's cueTo, and the final status is delivered either through
 * MBFragment.postOrUpdateResult or through setResult.
 */
package com.syrino.android.contexts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.video.VideoObserver
import com.syrino.android.views.dialogs.VideoDialog
import com.syrino.android.views.fragments.BlankFragment
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.utils.ViewHelper

class MediaActivity : MainActivity() {
    private var videoSource: VideoSource? = null
    private var activeDialog: VideoDialog? = null
    private var observers: ArrayList<VideoObserver> = arrayListOf()

    private var resultRequestId: String? = null

    override fun onCreateImplementation(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_media)
        MBApplication.setMainActivity(this)
        initializeGoogleApiClient()

        loadArguments()

        // The black blank fragment fills the container behind the video dialog.
        val fragment = BlankFragment.createBlack()
        supportFragmentManager.beginTransaction()
            .add(R.id.activity_fragment_container, fragment)
            .commit()
    }

    override fun onResumeImplementation() {
        MBApplication.setMainActivity(this)

        // openVideo may return null, in which case no dismiss listener is attached and
        // activeDialog becomes null.
        val dialog: VideoDialog? = VideoDialog.openVideo(videoSource, observers)
        dialog?.addOnDismissListener { handleVideoDismissed(dialog, this, it) }
        activeDialog = dialog
    }

    private fun handleVideoDismissed(dialog: VideoDialog, activity: MediaActivity, intent: Intent?) {
        if (dialog.hasVideoStatus()) {
            activity.videoSource?.cueTo = dialog.videoStatus.playhead
        }

        val videoStatus = if (dialog.hasVideoStatus()) dialog.videoStatus else null
        // A non-blank request id routes the status through MBFragment.postOrUpdateResult.
        // Otherwise the status goes back to the caller as the "result_status" extra with
        // RESULT_OK, even when it is null.
        if(!activity.resultRequestId.isNullOrBlank()) {
            MBFragment.postOrUpdateResult(activity.resultRequestId, videoStatus)
        } else {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("result_status", videoStatus))
        }

        // Backs out only while sIsForeground is true; otherwise the activity stays open after the
        // dialog closes.
        if (MBApplication.sIsForeground) {
            activity.onBackPressed()
        }
    }

    /**
     * Dismissal fires the listener added in onResumeImplementation, which records the playhead
     * before the next resume requests the dialog again.
     */
    override fun onPauseImplementation() {
        activeDialog?.dismiss()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()

        ViewHelper.enterLandscapeMode()
    }

    private fun loadArguments() {
        // Missing extras leave the source and request id null and the observer list empty.
        videoSource = intent.extras?.getSerializable("argument_source") as VideoSource?
        observers = intent.extras?.getSerializable("argument_observers") as ArrayList<VideoObserver>? ?: arrayListOf()
        resultRequestId = intent.extras?.getString("result_request_id")
    }

    override fun onStartImplementation() {
    }

    override fun isViewAvailable(): Boolean {
        return true
    }

    override fun onStopImplementation() {
    }

    override fun isOverriddenBackPress(): Boolean {
        return false
    }
}
