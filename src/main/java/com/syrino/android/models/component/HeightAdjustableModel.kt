/*
 * Gives a model a height and minimum height, with helpers storing the MATCH_PARENT or WRAP_CONTENT
 * layout constants.
 */
package com.syrino.android.models.component

import android.view.ViewGroup

interface HeightAdjustableModel
{
  var height: Int

  var minimumHeight: Int

  fun setMatchParentHeight()
  {
    height = ViewGroup.LayoutParams.MATCH_PARENT
  }

  fun setWrapContentHeight()
  {
    height = ViewGroup.LayoutParams.WRAP_CONTENT
  }
}
