/*
 * Models an expandable section with a header, an optional summary and listeners. Changing
 * isExpanded only raises pendingExpandCollapseAnimation; signalExpansionEvent then clears that
 * flag and reports the current state to expansionListener, so the flag stays true between a state
 * change and the next signal. Fluent setters return this cast to M so chained calls keep the
 * caller's type.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent

open class CollapsibleContainerModel<M> : BaseComponentModel<CollapsibleContainerModel<M>>()
{
    var isExpanded: Boolean = false
        set(value)
        {
            // Assigning the current value is ignored, so no pending animation is raised without a
            // real change.
            if (value != field)
            {
                pendingExpandCollapseAnimation = true
                field = value
            }
        }
    var pendingExpandCollapseAnimation: Boolean = isExpanded
        private set
    var hasHeaderError: Boolean = false
    var headerText: String = ""
    @set:JvmName("assignCustomHeaderComponent")
    var customHeaderComponent: BaseComponent<*, *>? = null
    var preExpansionListener: (() -> Unit)? = null
    var expansionListener: MNBiConsumer<M, Boolean>? = null
    @set:JvmName("assignContrastStyle")
    var contrastStyle: Int = 1
    var contentSummary: String = ""

    fun hasCustomHeaderComponent(): Boolean = customHeaderComponent != null

    fun setCustomHeaderComponent(component: BaseComponent<*, *>?): M
    {
        customHeaderComponent = component
        return this as M
    }

    fun setContrastStyle(style: Int): M
    {
        contrastStyle = style
        return this as M
    }

    fun hasPreExpansionListener(): Boolean = preExpansionListener != null

    fun hasContentSummary(): Boolean = !contentSummary.isBlank()

    fun clearContentSummary(): M
    {
        this.contentSummary = ""
        return this as M
    }

    /**
     * Collapsing here also raises the pending animation if the section was expanded, and markDirty
     * runs only after both fields are updated.
     */
    fun collapseAndSetContentSummary(summaryText: String)
    {
        this.isExpanded = false
        this.contentSummary = summaryText
        markDirty()
    }

    fun signalExpansionEvent()
    {
        pendingExpandCollapseAnimation = false
        expansionListener?.accept(this as M, isExpanded)
    }
}
