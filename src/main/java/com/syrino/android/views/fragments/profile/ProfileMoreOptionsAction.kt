/*
 * Handles the profile's more button by opening the options dialog for a person. When the FOLLOW
 * option is chosen, it updates the fragment's follow button and follower count to match whether
 * the current user now follows that person. The count is parsed from the displayed title and
 * shifted by one.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.User
import com.syrino.android.views.utils.DialogUtil

// region More Button Callback
internal class ProfileMoreOptionsAction( // Properties
    private val person: Person,
    private val fragment: ProfileFragment
) : ( IconGutterModel ) -> Unit
{
    // Forwarding invoke lets an instance serve directly as the icon's click callback.
    override fun invoke( p1: IconGutterModel )
    {
        onMoreClicked(p1)
    }

    // region Callbacks
    fun onMoreClicked( it: IconGutterModel )
    {
        // The dialog passes back the chosen option as a string.
        DialogUtil.showProfileMoreOptions(person) { onOptionSelected(person, fragment, it) }
    }
    // endregion

    companion object
    {
        private fun onOptionSelected(
            person: Person,
            fragment: ProfileFragment,
            optionSelected: String
        )
        {
            val accountFollow = "FOLLOW"

            val changeFollowButtonStatus = when( optionSelected )
            {
                accountFollow -> true
                else -> false
            }

            // Every option other than FOLLOW returns without touching the buttons.
            if( !changeFollowButtonStatus ) return

            val followButton = fragment.followButton
            val followersCountButton = fragment.followersCountButton

            // Reads the follow state after the option has run. If followed, the button shows
            // Following and the count goes up, otherwise it shows Follow and the count goes down.
            if( User.current().hasFollowedMember(person.id) )
            {
                // Either button may be absent, and a missing one is simply skipped.
                followButton?.apply {
                    model.title = getString(R.string.following)
                    setStyle(124)
                    renderAndPopulate()
                }

                followersCountButton?.apply {
                    // The title is parsed as a number. For example, "41" becomes "42".
                    val value = model.title.toInt() + 1
                    model.title = "$value"
                    model.markDirty()
                }
            }
            else
            {
                followButton?.apply {
                    model.title = getString(R.string.follow)
                    setStyle(220)
                    renderAndPopulate()
                }

                followersCountButton?.apply {
                    val value = model.title.toInt() - 1
                    model.title = "$value"
                    model.markDirty()
                }
            }
        }
    }
}
// endregion
