/*
 * Sends Timber output to both the platform log and a database log, and feeds HTTP client log lines
 * into Timber. MNDebugTree stores every message through logToDatabase before it decides whether to
 * print it. The companion holds the verbose switch that this check reads, along with helpers for
 * stack traces and banners.
 */
package com.syrino.android.presenters.utils

import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.storage.DBPresenter
import com.syrino.android.presenters.time.DateTimeFormat
import com.syrino.android.presenters.time.TimeKeeper
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.io.PrintWriter
import java.io.StringWriter

class Log
{
  class MNDebugTree : Timber.DebugTree()
  {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    {
      // The message is stored before the verbose check, so verbose messages reach the database
      // even while verbose printing is off.
      logToDatabase(priority, tag, message)

      // Verbose entries are only printed when verbose logging is enabled
      if (priority != android.util.Log.VERBOSE || verboseLogsEnabled)
      {
        super.log(priority, tag, message, t)
      }
    }
  }

  class RetrofitLog : HttpLoggingInterceptor.Logger
  {
    override fun log(message: String)
    {
      Timber.d(message)
    }
  }

  companion object
  {
    private var verboseLogsEnabled = false

    @JvmStatic
    fun enableVerboseLogs(enable: Boolean)
    {
      verboseLogsEnabled = enable
    }

    @JvmStatic
    fun getStackTrace(throwable: Throwable): String
    {
      val writer = StringWriter()
      // Autoflush on the PrintWriter pushes each printed trace line into the StringWriter before
      // its buffer is read.
      throwable.printStackTrace(PrintWriter(writer, true))
      return writer.buffer.toString()
    }

    @JvmStatic
    @JvmOverloads
    fun largeLog(text: String, vararg args: Any = arrayOf())
    {
      // text is used as a format string even when no args are given, so a literal percent sign
      // must be written as %%.
      Timber.d(StringBuilder()
        .append("#".repeat(80))
        .append("\n")
        .append("#".repeat(80))
        .append("\n")
        .append("#")
        .append("\n")
        .append("# ")
        .append(String.format(text, *args))
        .append("\n")
        .append("#")
        .append("\n")
        .append("#".repeat(80))
        .append("\n")
        .append("#".repeat(80))
        .append("\n")
        .toString())
    }

    private fun logToDatabase(priority: Int, tag: String?, message: String)
    {
      // A null tag appears as the word null in the stored line.
      DBPresenter.addLog(
        LogcatEntry("${TimeKeeper.formatNow(DateTimeFormat.LOGCAT_ENTRY)} $tag : $message", priority)
      )
    }
  }
}
