/*
 * Two shared sizes read from dimension resources, computed once on first use, then reused by every
 * ProgressButtonComponent.
 */
package com.syrino.android.views.component.generic

import com.syrino.android.R
import com.syrino.android.extensions.getDp

private val cornerRadiusLazy = lazy { getDp(R.dimen.component_progress_button_image_corner_radius).toFloat() }
internal val cornerRadius by cornerRadiusLazy

private val iconSizeLazy = lazy { getDp(R.dimen.pixel_24dp) }
internal val iconSize by iconSizeLazy
