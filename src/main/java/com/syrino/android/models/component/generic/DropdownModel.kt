/*
 * Holds the state of a single-choice dropdown: its entries, header, hint and error texts, and one
 * selected item that must be among the entries. Setters return the model itself so calls chain,
 * and entries must be filled before any selection is set.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResponder

class DropdownModel<T> : BaseComponentModel<DropdownModel<T>>() {
    // Variables
    var style = 1
    val entries: MutableList<T> = mutableListOf()
    var headerText = ""
    /**
     * A value not in entries is stored as null, so with entries [a, b] setting c clears the
     * selection. Emptying entries later leaves the selection as it was.
     */
    var selectedItem: T? = null
        set(value) {
            // Restrict setting selected item if it isn't on the list.
            field = value.takeIf { entries.contains(value) }
        }
    var hintText = ""
    var errorText = ""

    fun hasSelectedItem(): Boolean = selectedItem != null
    fun hasHintText(): Boolean = hintText.isNotBlank()
    fun hasErrorText(): Boolean = errorText.isNotBlank()

    // Methods
    var selectedItemListener: MNConsumer<T>? = null
        private set

    fun setOnSelectedItemListener(listener: MNConsumer<T>) = apply {
        this.selectedItemListener = listener
    }

    fun clearSelectedItem() = apply {
        selectedItem = null
    }

    fun setSelectedItemConditional(conditional: MNResponder<Boolean, T>) = apply {
        // Only changes the selection when a matching entry is found
        entries.firstOrNull { conditional.accept(it) }?.let { this.selectedItem = it }
    }

    fun clearErrorText() = apply {
        errorText = ""
    }
}
