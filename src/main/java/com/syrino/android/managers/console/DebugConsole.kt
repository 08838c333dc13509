/*
 * Runs the in-app debug console as a singleton. setup posts an ongoing low-priority notification
 * whose tap broadcasts to DebugConsoleClickReceiver. execute parses each line into a
 * DebugConsoleInput and dispatches it: help and clear are handled inline, and other words are
 * looked up in commands. For every run, commands builds a fresh command bound to the given output.
 * An Exception thrown by a command is printed to the output instead of propagating.
 */
package com.syrino.android.managers.console

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.services.DebugConsoleClickReceiver
import com.syrino.android.managers.console.commands.CommandDefinitions
import com.syrino.android.managers.console.commands.CommandPreferences
import com.syrino.android.managers.console.commands.CommandVideo
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.debug.DebugConsoleFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * The debug console of debug builds. [setup] puts an ongoing notification up; tapping it
 * ([DebugConsoleClickReceiver]) opens the console screen ([show]), whose input lines are run by
 * [execute]. Besides its commands ("def", "pref", "video") the console knows "help" and "clear".
 */
object DebugConsole
{
    private const val CHANNEL_ID = "debug_console"
    private const val NOTIFICATION_ID = 0x0DEB06

    private const val HELP = "help"
    private const val CLEAR = "clear"

    // A linked map keeps registration order, which is the order help lists the commands. To add a
    // command, add its COMMAND key and factory here.
    private val commands: Map<String, (DebugConsoleOutput) -> DebugConsoleCommand> = linkedMapOf(
        CommandDefinitions.COMMAND to { output -> CommandDefinitions(output) },
        CommandPreferences.COMMAND to { output -> CommandPreferences(output) },
        CommandVideo.COMMAND to { output -> CommandVideo(output) }
    )

    /** Shows the ongoing notification that opens the console. */
    @JvmStatic
    fun setup()
    {
        val context = MBApplication.getContext()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O; on older versions the builder's channel
        // id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, StringUtil.getString(R.string.debug_console_title), NotificationManager.IMPORTANCE_LOW)
            )
        }

        // FLAG_IMMUTABLE exists only from API 23, hence the check. With FLAG_UPDATE_CURRENT and
        // request code 0, a repeated setup reuses and refreshes the same PendingIntent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        val openConsole = PendingIntent.getBroadcast(context, 0, Intent(context, DebugConsoleClickReceiver::class.java), flags)

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.system_notif)
            .setContentTitle(StringUtil.getString(R.string.debug_console_title))
            .setContentIntent(openConsole)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // Posting under the fixed NOTIFICATION_ID replaces any earlier console notification, and
        // shutdown cancels by the same id.
        notificationManager.notify(NOTIFICATION_ID, notification)
        Timber.d("Debug console ready")
    }

    /** Takes the notification down. */
    @JvmStatic
    fun shutdown()
    {
        val context = MBApplication.getContext()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    /** Opens the console screen. */
    @JvmStatic
    fun show()
    {
        FragmentNavigator.showFragment(DebugConsoleFragment())
    }

    /** Runs one input line, writing its result to the output. A blank line does nothing. */
    @JvmStatic
    fun execute(line: String, output: DebugConsoleOutput)
    {
        val input = DebugConsoleInput(line)
        // A blank or whitespace-only line splits into no words, so command is empty and nothing is
        // logged or written.
        if (input.command.isEmpty()) return

        Timber.d("Debug console: %s", line)
        when (input.command)
        {
            // help and clear are matched before the map, so a registered command with either name
            // would never run.
            HELP -> printHelp(output)
            CLEAR -> output.clear()
            else ->
            {
                val command = commands[input.command]
                if (command == null)
                {
                    output.writeLine("Unknown command: ${input.command}", DebugConsoleCommand.ERROR_COLOR, MNColor.transparent)
                    output.writeLine("Type \"$HELP\" for the list of commands.", MNColor.grey_7, MNColor.transparent)
                    return
                }

                try
                {
                    // The factory is called here, so each execution gets a new command instance
                    // that writes to this output.
                    command(output).execute(input)
                }
                catch (e: Exception)
                {
                    Timber.w(e, "Debug console command failed")
                    // The line shows the exception's simple class name and message; a null message
                    // prints as null.
                    output.writeLine("${e.javaClass.simpleName}: ${e.message}", DebugConsoleCommand.ERROR_COLOR, MNColor.transparent)
                }
            }
        }
    }

    private fun printHelp(output: DebugConsoleOutput)
    {
        output.writeLine("Commands:", MNColor.white, MNColor.transparent)
        (commands.keys + listOf(HELP, CLEAR)).forEach {
            output.writeLine("  $it", MNColor.white, MNColor.transparent)
        }
        output.writeLine("A command run with -h (or without flags) prints its usage.", MNColor.grey_7, MNColor.transparent)
    }
}
