/*
 * Defines the single allowed email setting key as a string, which lint checks on String
 * parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
        EmailSettingType.NOTIFICATION_METHOD
)
annotation class EmailSettingType {
    companion object {
        const val NOTIFICATION_METHOD: String = "notification_method"
    }
}
