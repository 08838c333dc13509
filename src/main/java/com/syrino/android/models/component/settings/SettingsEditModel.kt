/*
 * Keeps two copies of the editor text so that an edit can be saved or thrown away. The view
 * reports typing with signalTextChanged and a save with signalEditSave, passing along a consumer
 * that the handler must answer. setInputText sets both copies, so a new saved value also drops any
 * pending edit.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * A settings row with an inline editor (SettingsEditComponent). inputText is the saved text;
 * dirtyText follows the editor until it is committed after a save, or reverted.
 */
class SettingsEditModel : BaseComponentModel<SettingsEditModel>()
{
    var title: String = ""
        private set
    var editorHint: String = ""
        private set
    var inputText: String = ""
        private set
    var dirtyText: String = ""
        private set

    /**
     * The most characters the editor takes; 0 for no limit.
     */
    var editorLimit: Int = 0

    /**
     * Any positive limit applies; 0 and negative values both mean no limit.
     */
    val hasEditorLimit: Boolean
        get() = editorLimit > 0

    /**
     * Whether the editor is open.
     */
    var toggled = false

    private var onEditSave: MNBiConsumer<SettingsEditModel, MNConsumer<Boolean>>? = null

    fun setTitle(title: String): SettingsEditModel
    {
        this.title = title
        return this
    }

    fun setEditorHint(hint: String): SettingsEditModel
    {
        editorHint = hint
        return this
    }

    fun setInputText(text: String): SettingsEditModel
    {
        inputText = text
        dirtyText = text
        return this
    }

    /**
     * Called with this model and a consumer that must be told whether the save succeeded.
     */
    fun setOnEditSave(handler: MNBiConsumer<SettingsEditModel, MNConsumer<Boolean>>?): SettingsEditModel
    {
        onEditSave = handler
        return this
    }

    fun signalTextChanged(text: String)
    {
        dirtyText = text
    }

    fun signalEditSave(respond: MNConsumer<Boolean>)
    {
        // The handler gets this model, whose dirtyText holds the text to save, together with
        // respond. Nothing here commits the text, so inputText keeps the old value until
        // commitDirtyText runs.
        MNCallback.safeInvoke(onEditSave, this, respond)
    }

    fun commitDirtyText()
    {
        inputText = dirtyText
    }

    fun revertDirtyText()
    {
        dirtyText = inputText
    }
}
