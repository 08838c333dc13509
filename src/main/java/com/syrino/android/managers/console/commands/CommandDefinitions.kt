/*
 * Prints app and build identifiers to the debug console, chosen by long flags. execute checks for
 * help first, then derives two switches from the flags: whether each line gets a title prefix, and
 * whether every definition prints. Each definition has its own block, so output always follows the
 * fixed order id, name, package, version, build, fingerprint, whatever order the flags were typed
 * in. The annotation classes only group the flag strings that execute and printHelp both use, so
 * renaming a flag there changes both parsing and help text.
 */
package com.syrino.android.managers.console.commands

import android.os.Build

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.managers.console.DebugConsoleCommand
import com.syrino.android.managers.console.DebugConsoleInput
import com.syrino.android.managers.console.DebugConsoleOutput

class CommandDefinitions(output : DebugConsoleOutput) : DebugConsoleCommand(output)
{
    companion object
    {
        const val COMMAND = "def"
    }

    override fun execute(input : DebugConsoleInput)
    {
        /* Help */
        if (input.hasFlag(ShortFlags.HELP, LongFlags.HELP))
        {
            printHelp()
        }
        /* Main */
        else
        {
            // Prefix
            val printPrefixes = input.hasFlag(ShortFlags.TITLE) || !input.hasFlags

            // Print All Definitions
            val printAll = input.hasLongFlag(LongFlags.ALL) || !input.hasFlags

            // Application ID
            if (printAll || input.hasLongFlag(LongFlags.ID))
            {
                if (printPrefixes) write("App ID: ")
                writeln(getString(R.string.app_id))
            }

            // Application Name
            if (printAll || input.hasLongFlag(LongFlags.NAME))
            {
                if (printPrefixes) write("Application Name: ")
                writeln(getString(R.string.app_name))
            }

            // Package Name
            if (printAll || input.hasLongFlag(LongFlags.PACKAGE))
            {
                if (printPrefixes) write("Package Name: ")
                writeln(AppUtil.packageName)
            }

            // Application Version
            if (printAll || input.hasLongFlag(LongFlags.VERSION))
            {
                if (printPrefixes) write("Version: ")
                writeln(AppUtil.version)
            }

            // Application Build
            if (printAll || input.hasLongFlag(LongFlags.BUILD))
            {
                if (printPrefixes) write("Build: ")
                writeln(AppUtil.buildNumber.toString())
            }

            // Build Hash
            if (printAll || input.hasLongFlag(LongFlags.HASH))
            {
                if (printPrefixes) write("Fingerprint: ")
                // Build.FINGERPRINT is Android's identifier for the system build on the device,
                // not for this app.
                writeln(Build.FINGERPRINT)
            }
        }
    }

    //region Utility
    private fun printHelp()
    {
        // def [FLAGS] [OPTIONS]
        helpUsage("$COMMAND [FLAGS] [OPTIONS]")

        // General
        helpSection("General")
        helpFlags(ShortFlags.HELP, LongFlags.HELP, "Command Help")

        // Flags
        helpSection("Flags")
        helpShortFlag(ShortFlags.TITLE, "Prefix definition title")

        // Options
        helpSection("Options")
        helpLongFlag(LongFlags.ALL, "Print all definitions")
        helpLongFlag(LongFlags.ID, "Application ID")
        helpLongFlag(LongFlags.NAME, "Application name")
        helpLongFlag(LongFlags.PACKAGE, "Package name")
        helpLongFlag(LongFlags.VERSION, "Version name")
        helpLongFlag(LongFlags.BUILD, "Version build")
        helpLongFlag(LongFlags.HASH, "Build fingerprint")
    }
    //endregion

    //region Internal Constants
    @Retention(AnnotationRetention.SOURCE)
    annotation class ShortFlags
    {
        companion object
        {
            const val HELP  = "h"
            const val TITLE = "t"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class LongFlags
    {
        companion object
        {
            const val HELP    = "help"
            const val ALL     = "all"
            const val ID      = "id"
            const val NAME    = "name"
            const val PACKAGE = "package"
            const val VERSION = "version"
            const val BUILD   = "build"
            const val HASH    = "hash"
        }
    }
    //endregion
}
