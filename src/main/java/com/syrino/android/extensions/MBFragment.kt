/*
 * Works like the dialog helper: entries the caller adds to a map are put into the fragment's
 * argument Bundle.
 */
package com.syrino.android.extensions

import android.os.Bundle
import com.syrino.android.views.fragments.MBFragment
import java.io.Serializable

fun <T: MBFragment> T.withArgs(argAction: (MutableMap<String, Serializable>) -> Unit): T {
  // Returns the same fragment, so the call can be chained right after construction.
  return apply { arguments = (arguments ?: Bundle()).also { args ->
    LinkedHashMap<String, Serializable>().apply(argAction).forEach { entry ->
      args.putSerializable(entry.key, entry.value)
    }
  }}
}
