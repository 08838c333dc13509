/*
 * Shows a settings row with a title and an editor area that expands and collapses. Taps on the row
 * toggle the editor, and keystrokes are forwarded to the model as dirty text. Save closes the
 * editor only after the model reports success; cancel or a second tap reverts the dirty text. Two
 * flags must stay in step: the view's editorOpen and the model's toggled. showEditor and
 * hideEditor always set both, and onPopulateView reconciles them when the model changes from
 * outside.
 */
package com.syrino.android.views.component.settings

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsEditModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.SpinnerView

class SettingsEditComponent(
    model: SettingsEditModel
) : BaseComponent<SettingsEditComponent, SettingsEditModel>(model) {

    /**
     * Tracks whether the editor area is currently shown; only showEditor and hideEditor change it,
     * and each one also writes the same value to model.toggled.
     */
    private var editorOpen: Boolean = false

    // Helps us differentiate between dirty inputText and actual inputText.
    // As we don't want dirtyText events to update inputText on the model.
    private var suppressTextEvents: Boolean = false

    /**
     * Supplies the layout that the base component inflates into rootView.
     */
    override fun getLayoutResource(): Int {
        return R.layout.component_settings_edit
    }

    /**
     * Hides the cancel, save and toggle icons while the spinner shows, so a pending save cannot be
     * tapped again until the spinner is hidden.
     */
    override fun onShowSpinner(visible: Boolean) {
        rootView.findViewById<IconView>(R.id.icon_cancel).visible(!visible)
        rootView.findViewById<IconView>(R.id.icon_save).visible(!visible)
        rootView.findViewById<IconView>(R.id.toggle_icon).visible(!visible)
        rootView.findViewById<SpinnerView>(R.id.spinner).visible(visible)
    }

    override fun onInitializeLayout(root: View) {
        detachRootViewClickListener()
        // Tapping the row while the editor is open closes it without committing, so the dirty text
        // is discarded.
        rootView.setOnClickListener {
            if (editorOpen)
                hideEditor(false)
            else
                showEditor()
        }

        //region EditText
        rootView.findViewById<CustomEditText>(R.id.input_edit).addAfterTextChangedWatcher {
            // Skipped while setInputText reloads reverted text, so a programmatic reset is not
            // reported to the model as a user edit.
            if (!suppressTextEvents)
                model.signalTextChanged(rootView.findViewById<CustomEditText>(R.id.input_edit).text.toString())
        }
        // The keyboard's Done key goes through the save icon's click, so it takes the same save
        // path as a tap.
        rootView.findViewById<CustomEditText>(R.id.input_edit).setOnEditorActionListener { _, actionId: Int, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Fires when tapping the done action on the keyboard.
                rootView.findViewById<IconView>(R.id.icon_save).callOnClick()
                // Returning true consumes the Done action; any other action returns false and
                // keeps the default editor behaviour.
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
        //endregion

        //region Save/Cancel
        rootView.findViewById<IconView>(R.id.icon_save).setOnClickListener {
            // The editor closes and commits only when the model reports success; on failure it
            // stays open with the dirty text intact.
            model.signalEditSave { success: Boolean ->
                if (success) hideEditor(true)
            }
        }

        rootView.findViewById<IconView>(R.id.icon_cancel).setOnClickListener {
            hideEditor(false)
        }
        //endregion
    }

    override fun onRenderLayout() {
        rootView.findViewById<ImageView>(R.id.toggle_icon).paint(R.color.grey_5)
        if (model.hasEditorLimit) {
            // The input length is capped only when the model declares a limit; otherwise
            // setMaxLength is never called.
            rootView.findViewById<CustomEditText>(R.id.input_edit).setMaxLength(model.editorLimit)
        }

        rootView.findViewById<ImageView>(R.id.icon_cancel).paint(R.color.color_17)
        rootView.findViewById<ImageView>(R.id.icon_save).paint(R.color.color_6)
    }

    override fun onPopulateView() {
        rootView.findViewById<CustomTextView>(R.id.title).text = model.title
        rootView.findViewById<CustomEditText>(R.id.input_edit).hint = model.editorHint

        //region :: Model  <-->  ViewManager State Synchronization
        // Ensures our model (toggled) and our UI (editorOpen) are synchronized.
        if (model.toggled && !editorOpen) {
            // Opens the editor when the model was toggled from outside this view, for example
            // while restoring state.
            showEditor()
        }
        else if (!model.toggled && editorOpen) {
            hideEditor(false)
        }
        //endregion

        if (model.toggled && !editorOpen) {
            showEditor()
        }
        else if (!model.toggled && editorOpen) {
            hideEditor(false)
        }
    }

    //region Helper Methods
    private fun showEditor() {
        // Both flags are set before the views change, so a populate pass triggered later sees a
        // matching state and does not toggle again.
        editorOpen = true
        model.toggled = true

        rootView.findViewById<View>(R.id.editor_divider).visible(true)
        rootView.findViewById<LinearLayout>(R.id.editor_layout).visible(true)

        // The false argument leaves the watcher active here, so loading the text fires
        // signalTextChanged with the model's current inputText.
        setInputText(model.inputText, false)
        rootView.findViewById<CustomEditText>(R.id.input_edit).forceFocus(true)
    }

    private fun hideEditor(commit: Boolean) {
        editorOpen = false
        model.toggled = false

        rootView.findViewById<View>(R.id.editor_divider).visible(false)
        rootView.findViewById<LinearLayout>(R.id.editor_layout).visible(false)

        if (commit) {
            // Commit keeps the field's text as it is; only the revert path below reloads the field
            // from the model.
            model.commitDirtyText()
        }
        else {
            // Reverting first restores model.inputText, and the field is then reloaded from it
            // with text events suppressed.
            model.revertDirtyText()
            setInputText(model.inputText, true)
        }

        rootView.findViewById<CustomEditText>(R.id.input_edit).forceClearFocus(true)
    }

    /**
     * When revertCursorPosition is true, suppressTextEvents is raised around setText so the
     * after-text watcher ignores this change.
     */
    private fun setInputText(text: String, revertCursorPosition: Boolean) {
        if (revertCursorPosition) {
            suppressTextEvents = true
        }

        rootView.findViewById<CustomEditText>(R.id.input_edit)
            .setText(text, TextView.BufferType.EDITABLE)

        if (revertCursorPosition) {
            suppressTextEvents = false
        }
    }
    //endregion
}
