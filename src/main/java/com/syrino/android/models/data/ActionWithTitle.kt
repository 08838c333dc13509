/*
 * Pairs a title with an action and a dismiss flag, for buttons and dialog entries. Every
 * constructor ends in the primary one, which stores the title and the flag as read-only values;
 * the action and the button style can still be changed afterwards.
 */
package com.syrino.android.models.data

import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.presenters.callbacks.MNAction

/**
 * A titled action, shown as a button or a dialog entry. By default the dialog showing it closes
 * once the action has run.
 *
 * @param text the title shown
 * @param action what a tap runs; does nothing by default
 * @param autoDismiss false keeps the dialog open after the action
 */
class ActionWithTitle(
    text: String,
    var action: MNAction,
    autoDismiss: Boolean)
{
    /**
     * The action comes last, so Kotlin callers can pass it as a trailing lambda.
     */
    @JvmOverloads constructor(text: String, action: MNAction = MNAction { }) : this(text, action, true)

    /**
     * The title is read from a string resource, filled like the other templates of the app.
     */
    @JvmOverloads constructor(@StringRes titleResId: Int, action: MNAction = MNAction { }) : this(titleResId, action, true)

    /**
     * The resource is resolved once, when the object is built, and the resolved text is stored, so
     * later changes to the resource's value are not picked up.
     */
    constructor(@StringRes titleResId: Int, action: MNAction, autoDismiss: Boolean) : this(titleResId.getStringTemplate(), action, autoDismiss)

    val title: String = text

    val isAutoDismiss: Boolean = autoDismiss

    /**
     * The ButtonStyle of the button showing this action in a dialog.
     */
    @ButtonStyle
    var style: Int = ButtonStyle.ACTION_SINGLE_GREY_1

    /**
     * Shows only the title, not the action or the flags.
     */
    override fun toString(): String = "ActionWithTitle { Title: $title }"
}
