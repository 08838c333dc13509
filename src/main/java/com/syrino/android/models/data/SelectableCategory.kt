/*
 * Wraps one category's server data with the user's local selection and, for the custom category,
 * the typed text. Nothing here changes the wrapped data.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.SelectableCategoryData

/**
 * A creator category the user can pick while registering a network. The custom category ("other")
 * also carries the text the user typed for it.
 */
class SelectableCategory(private val data: SelectableCategoryData)
{
    companion object
    {
        const val CUSTOM_CATEGORY_ID = "other"
    }

    /**
     * Every category starts unselected.
     */
    private var selected = false

    /**
     * The typed text of the custom category; unused by the others.
     */
    private var customValue = ""

    val id: String
        get() = data.id

    fun getTitle(): String = data.text ?: ""

    /**
     * The id match ignores case, so Other and OTHER are custom too.
     */
    fun isCustom(): Boolean = CUSTOM_CATEGORY_ID.equals(data.id, ignoreCase = true)

    fun isSelected(): Boolean = selected

    fun toggleSelection()
    {
        selected = !selected
    }

    fun getValue(): String = customValue

    fun setValue(value: String?)
    {
        // Null becomes "", so a custom category whose text is cleared stops counting as selected
        // with a value.
        customValue = value ?: ""
    }

    /**
     * A selected custom category counts only once some text was typed for it.
     */
    fun isSelectedWithValue(): Boolean = selected && (!isCustom() || customValue.isNotBlank())
}
