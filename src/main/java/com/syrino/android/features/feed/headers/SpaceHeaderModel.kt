/*
 * Holds the space the header displays and a banner height fixed at construction. That height comes
 * from the screen width minus 16dp on each side, passed through a fixed aspect ratio.
 */
package com.syrino.android.features.feed.headers

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.utils.MathUtil

class SpaceHeaderModel : BaseComponentModel<SpaceHeaderModel>() {

    companion object

    val brandBannerImageHeight = MathUtil.getHeightFromAspectRatio(
        Config.screenWidth - getDimen(R.dimen.pixel_16dp) * 2,
        4.6986303f
    )

    /**
     * Defaults to the current network until setSpaceInfo replaces it; the setter returns this so
     * calls can chain.
     */
    var spaceInfo: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
        private set

    fun setSpaceInfo(spaceInfo: SpaceInfo): SpaceHeaderModel {
        this.spaceInfo = spaceInfo
        return this
    }
}
