/*
 * Gives a model a width and minimum width, with helpers storing the MATCH_PARENT or WRAP_CONTENT
 * layout constants.
 */
package com.syrino.android.models.component

import android.view.ViewGroup

interface WidthAdjustableModel
{
  var width: Int

  var minimumWidth: Int

  fun setMatchParentWidth()
  {
    width = ViewGroup.LayoutParams.MATCH_PARENT
  }

  fun setWrapContentWidth()
  {
    width = ViewGroup.LayoutParams.WRAP_CONTENT
  }
}
