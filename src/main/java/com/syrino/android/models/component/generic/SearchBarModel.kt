/*
 * Holds the state of a search bar and passes its events to whoever set the listeners. The
 * component calls signalNewSearchTerm and signalBackArrowClick, and each one invokes the matching
 * listener with this model, so a listener reads searchTerm from its argument. The fluent setters
 * return the model for chaining, and the listener properties can also be assigned directly.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

/**
 * Model of a search field (SearchBarComponent). The component reports each settled search term
 * and taps on the back arrow through the two listeners.
 */
class SearchBarModel : BaseComponentModel<SearchBarModel>()
{
    var searchTerm: String = ""

    var showBackArrow: Boolean = false

    /**
     * Focuses the field (raising the keyboard) each time the bar is shown.
     */
    var showWithFocus: Boolean = false

    /**
     * The bar hides itself once its term is cleared.
     */
    var hideOnClear: Boolean = false

    var onBackArrowClickListener: ((SearchBarModel) -> Unit)? = null

    var onNewSearchTermListener: ((SearchBarModel) -> Unit)? = null

    /**
     * A term of only whitespace counts as none. signalNewSearchTerm trims before storing, so a
     * stored term is blank only when it is empty.
     */
    val hasSearchTerm: Boolean
        get() = searchTerm.isNotBlank()

    fun setOnBackArrowClickListener(listener: (SearchBarModel) -> Unit): SearchBarModel
    {
        onBackArrowClickListener = listener
        return this
    }

    fun setOnNewSearchTermListener(listener: (SearchBarModel) -> Unit): SearchBarModel
    {
        onNewSearchTermListener = listener
        return this
    }

    /**
     * Does nothing when no back-arrow listener has been set.
     */
    fun signalBackArrowClick()
    {
        onBackArrowClickListener?.invoke(this)
    }

    /**
     * Keeps the trimmed term and reports it; a term equal to the current one is reported again,
     * so clearing and retyping the same text still refreshes. The listener may set hideOnClear, so
     * it is read after the listener has run: a cleared term then hides the bar.
     */
    fun signalNewSearchTerm(term: String)
    {
        searchTerm = term.trim()
        onNewSearchTermListener?.invoke(this)
        if (hideOnClear && searchTerm.isEmpty()) gone()
    }
}
