/*
 * Contract for views that scroll to top, to bottom, or to a given view.
 */
package com.syrino.android.views.interfaces

import android.view.View

interface ScrollableUI
{
    fun scrollToTop()
    fun scrollToBottom()
    fun scrollToView(view: View)
}
