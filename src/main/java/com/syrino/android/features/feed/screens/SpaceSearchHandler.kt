/*
 * Opens a search screen limited to a given space; calling the object as a function delegates to
 * showSpaceSearch.
 */
package com.syrino.android.features.feed.screens

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.fragments.SearchAllFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * In-space search click handler. Opens SearchAllFragment limited to the space.
 */
object SpaceSearchHandler : (SpaceInfo) -> Unit
{
    override operator fun invoke(space: SpaceInfo)
    {
        showSpaceSearch(space)
    }

    fun showSpaceSearch(space: SpaceInfo)
    {
        // Uses the for-result form of fragment navigation.
        FragmentNavigator.showFragmentForResult(SearchAllFragment.newInstance(space))
    }
}
