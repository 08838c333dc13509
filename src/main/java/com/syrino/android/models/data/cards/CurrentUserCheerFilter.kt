/*
 * Function object for filtering cheers: true exactly when a cheer is marked isCurrentUserCheer.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.json.data.CheerData

internal object CurrentUserCheerFilter : (CheerData) -> Boolean {
  override operator fun invoke(cheerData: CheerData): Boolean {
    return cheerData.isCurrentUserCheer
  }
}
