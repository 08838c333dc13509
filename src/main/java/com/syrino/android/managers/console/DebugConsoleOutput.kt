/*
 * Colored text sink for the debug console. write leaves the line open for a following call, as
 * helpLine relies on, and writeLine finishes it.
 */
package com.syrino.android.managers.console

import androidx.annotation.ColorInt

/**
 * Where the debug console writes: the console screen, in colored text.
 */
interface DebugConsoleOutput
{
    fun clear()

    fun write(message: String, @ColorInt foregroundColor: Int, @ColorInt backgroundColor: Int)

    fun writeLine()

    fun writeLine(message: String, @ColorInt foregroundColor: Int, @ColorInt backgroundColor: Int)
}
