/*
 * One selectable option with an id and a title, plus a description that defaults to empty.
 */
package com.syrino.android.models.data

data class RadioGroupItem(
    val id: String,
    val title: String,
    val description: String = ""
)
