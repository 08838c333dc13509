/*
 * Detail list entry for the main content; it carries no data.
 */
package com.syrino.android.models.data.ui.detail

class ContentItem : BaseDetailItem {
    
    override fun toString(): String {
        return "ContentItem {}"
    }
}
