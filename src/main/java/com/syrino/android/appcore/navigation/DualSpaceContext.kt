/*
 * Extends SpaceContext with a secondary, non-ownable space that is looked up from the current
 * fragment or from a given one. The no-argument lookup asks FragmentNavigator for the current
 * fragment and hands it to the overload that takes a fragment.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.appcore.models.spaces.NonOwnableSpace
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator

interface DualSpaceContext : SpaceContext {
    val secondarySpaceContext: NonOwnableSpace<*>

    companion object {
        @JvmStatic
        fun getSecondarySpace(): NonOwnableSpace<*> {
            val currentFragment = FragmentNavigator.getCurrentFragment()

            return getSecondarySpace(currentFragment)
        }

        // Falls back to NonOwnableSpace.empty() when the fragment is not a DualSpaceContext, so
        // callers never receive null.
        @JvmStatic
        fun getSecondarySpace(fragment: MBFragment): NonOwnableSpace<*> =
            (fragment as? DualSpaceContext)?.secondarySpaceContext
                ?: NonOwnableSpace.empty()
    }
}
