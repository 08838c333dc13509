/*
 * Defines the discovery group kinds as int codes 0 to 2, with UNKNOWN as 0, checked by lint.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    DiscoveryGroupType.UNKNOWN,
    DiscoveryGroupType.MEMBER,
    DiscoveryGroupType.CARD,
)
annotation class DiscoveryGroupType {
    companion object {
        const val UNKNOWN = 0
        const val MEMBER = 1
        const val CARD = 2
    }
}
