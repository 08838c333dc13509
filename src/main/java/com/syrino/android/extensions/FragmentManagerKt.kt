/*
 * Dumps fragment manager state to standard output with an empty prefix, either for a given manager
 * or for the main activity's; a null manager prints nothing.
 */
package com.syrino.android.extensions

import androidx.fragment.app.FragmentManager
import com.syrino.android.contexts.MBApplication
import java.io.PrintWriter

fun dumpFragmentManager() = MBApplication.getMainActivity().supportFragmentManager.dumpFragmentManager()

fun FragmentManager?.dumpFragmentManager() =
    this?.dump("", null, PrintWriter(System.out, true), arrayOf())
