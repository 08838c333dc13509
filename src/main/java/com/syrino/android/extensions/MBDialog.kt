/*
 * Lets the caller fill a map of Serializable values, then copies each entry into the dialog's
 * argument Bundle.
 */
package com.syrino.android.extensions

import android.os.Bundle
import com.syrino.android.views.dialogs.MBDialog
import java.io.Serializable

fun <T: MBDialog> T.withArgs(argAction: (MutableMap<String, Serializable>) -> Unit): T {
    return apply {
        // An existing Bundle is reused, so earlier arguments stay unless the map holds the same
        // key.
        arguments = (arguments ?: Bundle()).also { args ->
            LinkedHashMap<String, Serializable>().apply(argAction).forEach { entry ->
                args.putSerializable(entry.key, entry.value)
            }
        }
    }
}
