/*
 * Builds a short about screen for a topic with only a header, a description and a bottom spacer.
 * Unlike the other about screens, it does not check for secret spaces. The owning space is stored
 * as an argument. When none is given it falls back to the current network, both when the fragment
 * is created and when the argument is read.
 */
package com.syrino.android.views.fragments.about

import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNull
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class AboutTopicFragment : BaseAboutFragment<AboutTopicFragment>()
{
    /**
     * Read lazily from the owning_space argument; if it is missing, the current network's
     * SpaceInfo is used.
     */
    val owningSpace: SpaceInfo by lazy {
        getArgumentSafe("owning_space", SpaceInfo.createFromCurrentNetwork()) as SpaceInfo
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        setupHeader(BadgeModel.createStatusBadge(space, false))
        addDescriptionCard(space.spaceTitle, space)
        addBottomSpacer()
    }

    companion object
    {
        // A null owningSpace is replaced by the current network before it is stored, so the
        // argument is always set.
        @JvmStatic
        fun create(spaceInfo: SpaceInfo, owningSpace: SpaceInfo?): AboutTopicFragment
        {
            val fragment = AboutTopicFragment()
            HackUtil.attachFragmentArgs(fragment,
                mapOf("space" to spaceInfo,
                    "owning_space" to owningSpace.isNull().iff(SpaceInfo.createFromCurrentNetwork(), owningSpace)))
            return fragment
        }
    }
}
