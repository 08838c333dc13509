/*
 * Opens the debug console through DebugConsole.show() whenever a broadcast reaches this receiver,
 * ignoring the intent's contents.
 */
package com.syrino.android.contexts.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.syrino.android.managers.console.DebugConsole

class DebugConsoleClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DebugConsole.show()
    }

}
