/*
 * Runs an action once after a delay using Android's CountDownTimer. Nothing happens until start()
 * is called, the one-second ticks are ignored, and onFinish hands the action to
 * MNCallback.safeInvoke.
 */
package com.syrino.android.managers.app

import android.os.CountDownTimer
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback

class DelayedActionTimer(
    private val action: MNAction,
    millisToDelay: Long,
) : CountDownTimer(millisToDelay, 1000L) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        MNCallback.safeInvoke(action)
    }
}
