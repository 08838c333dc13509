/*
 * Holds mutable avatar styling settings: a size, numeric color style codes and optional theme data
 * for the activity and presence indicators, plus a presence border color and width that are read
 * from resources each time an instance is constructed.
 */
package com.syrino.android.models.view

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.json.data.ThemeData

class AvatarStyleModel {
    var size: Int = 40

    // Theme based color styles and custom colors are kept in separate fields
    var activityIndicatorColorStyle: Int = 0
    var activityIndicatorTheme: ThemeData? = null

    var presenceIndicatorColorStyle: Int = 3
    var presenceIndicatorBorderColor: Int = getColor(R.color.grey_1)
    var presenceIndicatorBorderWidth: Int = getDimen(R.dimen.pixel_2dp)
    var presenceIndicatorTheme: ThemeData? = null

    var blacklistColorStyle: Int = 4
}
