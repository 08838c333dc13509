/*
 * Fragments that implement this expose a navigation id, read from whichever fragment
 * FragmentNavigator reports as current; an empty string means no DrawerContext fragment is
 * showing.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.views.navigation.FragmentNavigator

interface DrawerContext {
    val navigationId: String

    companion object {
        @JvmStatic
        val currentDrawerContext: String
            get() = (FragmentNavigator.getCurrentFragment() as? DrawerContext)?.navigationId ?: ""

        /**
         * The drawer counts as disabled only when the current id is exactly the "::disable" value.
         */
        @JvmStatic
        val isDrawerDisabled: Boolean
            get() = DrawerContext.currentDrawerContext == "::disable"
    }
}
