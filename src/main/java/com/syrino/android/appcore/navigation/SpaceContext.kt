/*
 * Lets fragments declare the ownable space they work in, and resolves that space for callers from
 * FragmentNavigator's current fragment. Each lookup without a fragment argument fetches the
 * current fragment and delegates to the overload that takes one, so the fallback rules live in one
 * place. Secondary-space lookups are forwarded unchanged to DualSpaceContext.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.NonOwnableSpace
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator

interface SpaceContext {
    val primarySpaceContext: OwnableSpace<*>

    companion object {
        // Compares ids only and uses the default network fallback. When no SpaceContext fragment
        // is showing, this is true for a space that shares the network's id.
        @JvmStatic
        fun isSpaceInContext(space: Space<*>): Boolean =
            getPrimarySpace().id == space.id

        @JvmStatic
        fun isSpaceInContext(spaceId: Long): Boolean =
            getPrimarySpace().id == spaceId

        // @JvmOverloads also gives Java callers a no-argument version, which falls back to the
        // network.
        @JvmStatic
        @JvmOverloads
        fun getPrimarySpace(fallbackToNetwork: Boolean = true): OwnableSpace<*> {
            val currentFragment = FragmentNavigator.getCurrentFragment()

            return getPrimarySpace(currentFragment, fallbackToNetwork)
        }

        // Without a SpaceContext fragment (or with none showing), fallbackToNetwork chooses between the network (cast to
        // OwnableSpace) and an empty space; never returns null.
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        @JvmOverloads
        fun getPrimarySpace(
            fragment: MBFragment?,
            fallbackToNetwork: Boolean = true
        ): OwnableSpace<*> =
            (fragment as? SpaceContext)?.primarySpaceContext
                ?: if (fallbackToNetwork) {
                    Network.get() as OwnableSpace<*>
                } else {
                    OwnableSpace.empty()
                }

        @JvmStatic
        fun getSecondarySpace(): NonOwnableSpace<*> =
            DualSpaceContext.getSecondarySpace()

        @JvmStatic
        fun getSecondarySpace(fragment: MBFragment): NonOwnableSpace<*> =
            DualSpaceContext.getSecondarySpace(fragment)
    }
}
