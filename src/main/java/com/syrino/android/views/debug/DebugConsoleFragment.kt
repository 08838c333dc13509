/*
 * Runs an interactive debug console as a popup screen: a title bar with three actions above a
 * full-size ConsoleView. Typed lines go to DebugConsole.execute, with this fragment as the output
 * sink. The console calls back into the DebugConsoleOutput methods, which wrap each message in
 * foreground and background color spans. Once a command has run, the current line is ended and a
 * fresh prompt is written. The console field is set only in onSetupComponents, so no output method
 * may run before setup.
 */
package com.syrino.android.views.debug

import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.managers.console.DebugConsole
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.ui.ConsoleView

@PopupNavigation
class DebugConsoleFragment : FullComponentFragment(), DebugConsoleOutput {
    /**
     * If this is read before onSetupComponents assigns it, an UninitializedPropertyAccessException
     * is thrown.
     */
    private lateinit var console: ConsoleView
    private val titleModel = TitleModel.createFor(this)
        .setColorStyle(3)

    override fun onSetupComponents() {
        // Tapping the title text focuses the console and scrolls it. The primary icon opens the
        // keyboard, and the secondary icon pastes the clipboard into the input.
        TitleComponent(titleModel
            .setTitle(R.string.debug_console_title) { focusConsoleOnTitleText(it) }
            .setPrimaryRightIcon(R.drawable.expand_16) { showKeyboardAndFocus(it) }
            .setSecondaryRightIcon(R.drawable.text_boxed_16) { pasteClipboardAndFocus(it) })
            .attachToFragment(this)

        console = ConsoleView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setInputEnabled(true)
            setEchoEnabled(true)
            setAutoScroll(true)
            // The handler is given the console it was set on, so command output and the next
            // prompt go to that same view.
            setInputHandler { _, input -> executeInput(this@apply, input) }
            setOnClickListener { focusOnClick(it) }
        }

        // The console is wrapped so it can sit in the body, and it is set to match parent height
        // so it fills the space below the title.
        addBodyComponent(ViewComponent(console).apply { model.setMatchParentHeight() })

        // On the first call, the banner is printed before the first prompt.
        showPrompt(true)

        console.requestFocus()
    }

    private fun focusConsoleOnTitleText(model: TextGutterModel) {
        console.requestFocus()
        console.scrollToEnd()
    }

    private fun showKeyboardAndFocus(model: IconGutterModel) {
        AppUtil.showKeyboard(console)
        console.requestFocus()
    }

    private fun pasteClipboardAndFocus(model: IconGutterModel) {
        console.inputFromText(AppUtil.getClipboardText())
        console.requestFocus()
    }

    private fun executeInput(output: ConsoleView, input: String) {
        // The order matters. The command writes its own output first. writeLine then ends whatever
        // line was last written, and only then is the new prompt added, so a command's output
        // never shares a line with the next prompt.
        DebugConsole.execute(input, this)
        output.writeLine()
        showPrompt(false)
    }

    private fun focusOnClick(view: View) {
        view.requestFocus()
    }

    //region DebugConsoleOutput Implementation
    override fun clear() {
        console.clear()
    }

    override fun write(message: String,
                       foregroundColor: Int,
                       backgroundColor: Int) {
        console.write(createColoredText(message, foregroundColor, backgroundColor))
    }

    override fun writeLine() {
        console.writeLine()
    }

    override fun writeLine(message: String,
                           foregroundColor: Int,
                           backgroundColor: Int) {
        console.writeLine(createColoredText(message, foregroundColor, backgroundColor))
    }
    //endregion

    //region Utility Methods
    private fun showPrompt(isFirst: Boolean) {
        // The greeting, version info and blank line appear only once, when the screen is set up.
        if (isFirst) {
            writeLine(getString(R.string.debug_console_initial_prompt), MNColor.white, MNColor.transparent)
            writeLine(AppUtil.fullVersionInfo, MNColor.grey_7, MNColor.transparent)
            writeLine()
        }

        // The prompt is written with write rather than writeLine, so the user's echoed input
        // continues on the same line.
        write(getString(R.string.debug_console_prompt), getColor(R.color.debug_prompt), MNColor.transparent)

        console.scrollToEnd()
    }

    private fun createColoredText(message: String,
                                  foregroundColor: Int,
                                  backgroundColor: Int): SpannableString =
        SpannableString(message).apply {
            // Both spans cover the whole message. For "ok", both run from 0 to 2. Callers pass
            // MNColor.transparent as the background for plain text.
            setSpan(ForegroundColorSpan(foregroundColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(BackgroundColorSpan(backgroundColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    //endregion
}
