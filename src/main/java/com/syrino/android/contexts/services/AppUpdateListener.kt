/*
 * Reacts to any broadcast it is registered for by asking RegistrationIntentService to update the
 * FCM installation, with success and error callbacks that both do nothing.
 */
package com.syrino.android.contexts.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.syrino.android.presenters.network.CommandError

class AppUpdateListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        RegistrationIntentService.updateFCMInstallation({ doNothing() }, { handleUpdateError(it) })
    }

    private fun doNothing() {}
    private fun handleUpdateError(error: CommandError) {
    }

}
