/*
 * Lists, reads and writes shared preferences from the debug console through SharedPrefUtil.
 * execute tests flags in a fixed order (list, type, read, delete, then the string, int, long and
 * bool writers), runs only the first match, and falls back to help when none matches. The key and
 * value come from the first and second positional arguments through withFirstArgument and
 * withSecondArgument. These write an error line instead of running the action when an argument is
 * missing, and any further arguments are ignored.
 */
package com.syrino.android.managers.console.commands

import com.syrino.android.managers.console.DebugConsoleCommand
import com.syrino.android.managers.console.DebugConsoleInput
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.models.utils.SharedPrefUtil

class CommandPreferences(output : DebugConsoleOutput) : DebugConsoleCommand(output)
{
    companion object
    {
        const val COMMAND = "pref"
    }

    override fun execute(input : DebugConsoleInput)
    {
        if ((input.hasFlag('l', "list")))
        {
            // In list mode -r changes meaning: because list is tested first, "pref -l -r" prints
            // every key with its value instead of reading one key.
            val printValue = input.hasFlag('r', "read")
            SharedPrefUtil.getAllKeys().forEach {
                writeln(it)
                if (printValue)
                {
                    // The value goes on its own success line after the key, prefixed " =", and the
                    // blank line after it separates entries.
                    successln(" =${SharedPrefUtil.getValue(it)}")
                    newLine()
                }
            }
        }
        else if (input.hasFlag('t', "type"))
        {
            withFirstArgument(input) {
                val value = SharedPrefUtil.getValue(it)

                // A null from getValue has no class to name, so a fixed message is printed
                // instead.
                val type = if (value != null) {
                    value.javaClass.simpleName
                } else {
                    "Simple class name not found!"
                }

                writeln(type)
            }
        }
        else if ((input.hasFlag('r', "read")))
        {
            withFirstArgument(input)
            { key ->
                val keyValue = SharedPrefUtil.getValue(key)
                // A null value prints as "null", so here a missing key looks the same as a stored
                // text "null".
                writeln(keyValue.toString())
            }
        }
        else if (input.hasLongFlag("delete"))
        {
            withFirstArgument(input)
            { key ->
                SharedPrefUtil.removeValue(key)
                successln("Deleted $key")
            }
        }
        else if (input.hasLongFlag("string"))
        {
            // Because the value check is nested inside the key check, a call with no arguments
            // reports only the missing key, never the missing value.
            withFirstArgument(input)
            { key ->
                withSecondArgument(input)
                { value ->
                    SharedPrefUtil.putString(key, value)
                    successln("$key = \"$value\"")
                }
            }
        }
        else if (input.hasLongFlag("int"))
        {
            withFirstArgument(input)
            { key ->
                withSecondArgument(input)
                { value ->
                    val int = value.toInt()
                    SharedPrefUtil.putInteger(key, int)
                    successln("$key = $int (Int32)")
                }
            }
        }
        else if (input.hasLongFlag("long"))
        {
            withFirstArgument(input)
            { key ->
                withSecondArgument(input)
                { value ->
                    val long = value.toLong()
                    SharedPrefUtil.putLong(key, long)
                    successln("$key = $long (Int64)")
                }
            }
        }
        else if (input.hasLongFlag("bool"))
        {
            withFirstArgument(input)
            { key ->
                withSecondArgument(input)
                { value ->
                    val boolean = value.toBoolean()
                    SharedPrefUtil.putBoolean(key, boolean)
                    successln("$key = $boolean (Boolean)")
                }
            }
        }
        else
        {
            // pref [FLAGS] [Pref Key] ([Pref Value])
            helpUsage("$COMMAND [FLAGS] [Pref Key] ([Pref Value])")

            // Commands
            helpFlags('l', "list", "List Preferences")
            helpFlags('t', "type", "Print preference data type")
            helpFlags('r', "read", "Print preference value")
            helpLongFlag("delete", "Delete preference")
            helpLongFlag("string", "Write string value")
            helpLongFlag("int", "Write int32 value")
            helpLongFlag("long", "Write int64 value")
            helpLongFlag("bool", "Write boolean value")
        }
    }

    //region Helpers
    private fun withFirstArgument(input : DebugConsoleInput, function : (String) -> Unit)
    {
        if (input.hasArguments)
        {
            // Only the first argument is passed on; extra arguments are ignored.
            function(input.arguments.first())
        }
        else
        {
            errorln("Missing shared preference key name")
        }
    }

    private fun withSecondArgument(input : DebugConsoleInput, function : (String) -> Unit)
    {
        if (input.argumentsCount > 1)
        {
            function(input.arguments[1])
        }
        else
        {
            errorln("Missing shared preference new value")
        }
    }
    //endregion
}
