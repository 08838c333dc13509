/*
 * Describes a two-state header icon with an optional tinted background. The state is either set
 * directly with setToggleOn, which reports nothing, or flipped by signalToggle, which marks the
 * model for redraw and then reports the new state to the listener.
 */
package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * A two-state icon of a title header (ToggleGutterItem): each tap flips the state and reports the
 * new one.
 */
class ToggleGutterModel : BaseGutterModel<ToggleGutterModel>()
{
    var isToggleOn: Boolean = false
        private set

    @DrawableRes
    var toggleOnResId: Int = 0
        private set

    @DrawableRes
    var toggleOffResId: Int = 0
        private set

    @IconSize
    var size: Int = IconSize.SIZE_24
        private set

    @DrawableRes
    var backgroundResId: Int = 0
        private set

    var backgroundColor: Int = MNColor.transparent
        private set

    @DimenRes
    var padding: Int = R.dimen.pixel_4dp
        private set

    /**
     * Receives the state after the flip, true meaning on.
     */
    private var toggleListener: MNConsumer<Boolean>? = null

    val hasBackground: Boolean
        get() = backgroundResId != 0

    fun setToggleOn(on: Boolean): ToggleGutterModel
    {
        // Sets the state without marking the model dirty and without calling the listener.
        isToggleOn = on
        return this
    }

    fun setSize(@IconSize size: Int): ToggleGutterModel
    {
        this.size = size
        return this
    }

    /**
     * Same defaults as the icon item: a transparent tint and 4dp padding, given as a dimen
     * resource id.
     */
    fun setBackground(@DrawableRes backgroundId: Int, color: Int = MNColor.transparent, @DimenRes padding: Int = R.dimen.pixel_4dp): ToggleGutterModel
    {
        backgroundResId = backgroundId
        backgroundColor = color
        this.padding = padding
        return this
    }

    fun setOnToggleListener(listener: MNConsumer<Boolean>?): ToggleGutterModel
    {
        toggleListener = listener
        return this
    }

    /**
     * Flips the state, asks for a redraw and reports the new state.
     */
    fun signalToggle()
    {
        // The flip comes first so the listener gets the new state: off becomes on, and the
        // listener is passed true.
        isToggleOn = !isToggleOn
        markDirty()
        MNCallback.safeInvoke(toggleListener, isToggleOn)
    }
}
