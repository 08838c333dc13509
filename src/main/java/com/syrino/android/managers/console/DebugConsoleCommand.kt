/*
 * Base class for console commands. DebugConsole builds one per run with the output and calls
 * execute once with the parsed input. Subclasses report through the protected helpers, which fix
 * the foreground color and always use a transparent background.
 */
package com.syrino.android.managers.console

import android.graphics.Color
import androidx.annotation.ColorInt
import com.syrino.android.models.utils.MNColor

/**
 * A command of the debug console. It runs one input line and writes to the console through the
 * helpers here: plain, success (green) and error (red) text, and help listings.
 */
abstract class DebugConsoleCommand(protected val output: DebugConsoleOutput)
{
    companion object
    {
        // Both colors are opaque ARGB ints built once. DebugConsole also uses ERROR_COLOR for its
        // own unknown-command and failure lines.
        @ColorInt
        val SUCCESS_COLOR = Color.rgb(0x4C, 0xAF, 0x50)

        @ColorInt
        val ERROR_COLOR = Color.rgb(0xF4, 0x43, 0x36)
    }

    abstract fun execute(input: DebugConsoleInput)

    //region Output
    protected fun write(message: String) = output.write(message, MNColor.white, MNColor.transparent)

    protected fun writeln(message: String) = output.writeLine(message, MNColor.white, MNColor.transparent)

    protected fun successln(message: String) = output.writeLine(message, SUCCESS_COLOR, MNColor.transparent)

    protected fun errorln(message: String) = output.writeLine(message, ERROR_COLOR, MNColor.transparent)

    protected fun newLine() = output.writeLine()
    //endregion

    //region Help
    protected fun helpUsage(usage: String)
    {
        output.writeLine("Usage: $usage", MNColor.white, MNColor.transparent)
    }

    protected fun helpSection(title: String)
    {
        output.writeLine()
        output.writeLine("$title:", MNColor.white, MNColor.transparent)
    }

    /**
     * Both overloads print the same form, such as -s, --string; they differ only in taking the
     * short flag as a Char or a String.
     */
    protected fun helpFlags(shortFlag: Char, longFlag: String, description: String) =
        helpLine("-$shortFlag, --$longFlag", description)

    protected fun helpFlags(shortFlag: String, longFlag: String, description: String) =
        helpLine("-$shortFlag, --$longFlag", description)

    protected fun helpShortFlag(shortFlag: String, description: String) = helpLine("-$shortFlag", description)

    protected fun helpLongFlag(longFlag: String, description: String) = helpLine("--$longFlag", description)

    private fun helpLine(flags: String, description: String)
    {
        // The flag text is written without a line end and padded to 18 characters, so the
        // description follows on the same line. Flags shorter than 18 characters line up in one
        // column: -s, --string is 12 characters and gets 6 spaces.
        output.write("  ${flags.padEnd(18)}", MNColor.white, MNColor.transparent)
        output.writeLine(description, MNColor.grey_7, MNColor.transparent)
    }
    //endregion
}
