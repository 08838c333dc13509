/*
 * Marker interface: toasts count as disabled whenever the fragment that FragmentNavigator reports
 * as current implements it.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.views.navigation.FragmentNavigator

interface DisableToastContext {

    companion object {
        @JvmStatic
        val isToastingDisabled: Boolean
            get() = FragmentNavigator.getCurrentFragment() is DisableToastContext
    }
}
