package com.syrino.android.models.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.storage.DBPresenter
import com.syrino.android.views.ui.CustomTextView
import timber.log.Timber
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object DebugHelper {
  private var debugView: CustomTextView? = null

  private var lastTouchX: Float = 0.0f
  private var lastTouchY: Float = 0.0f

  private fun isDebugViewReady(): Boolean {
    return Config.isDebug() && debugView != null
  }

  @JvmStatic
  fun initDebugView(container: FrameLayout) {
    if (!Config.isDebug()) {
      return
    }
    // The cast throws if the container holds no view with this id or a view of another type.
    debugView = container.findViewById<View>(R.id.debug_view) as CustomTextView
    debugView?.let {
      it.setOnTouchListener { view, event -> onDebugViewTouch(it, view, event) }
    }
  }

  private fun onDebugViewTouch(customTextView: CustomTextView, view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_MOVE) {
      val lp = customTextView.layoutParams as ViewGroup.MarginLayoutParams
      // The new margin is the current margin plus the distance from the last stored point, clamped
      // so the view stays on screen.
      val left = lp.leftMargin + event.rawX - lastTouchX
      lp.leftMargin = left.roundToInt().coerceIn(0, Config.screenWidth - view.width)
      val top = lp.topMargin + event.rawY - lastTouchY
      lp.topMargin = top.roundToInt().coerceIn(0, Config.screenHeight - view.height)

      // The stored point is the clamped margin, not the raw touch position, so the next move is
      // measured from the view's own offset.
      lastTouchX = lp.leftMargin.toFloat()
      lastTouchY = lp.topMargin.toFloat()
    }
    // Every touch event is consumed, so the view never passes touches to views below it.
    return true
  }

  /**
   * It toggles the debug view.
   *
   * @param visible When true, it shows the debug view, otherwise it hides it.
   */
  @JvmStatic
  fun toggleDebugView(visible: Boolean) {
    if (!isDebugViewReady()) {
      return
    }

    debugView?.visible(visible)
  }

  /**
   * It sets the text to the debug view.
   *
   * @param text The message to show.
   * @param appendNewLine When true, it adds a new line char to the text.
   */
  @JvmStatic
  @JvmOverloads
  fun setDebugText(text: String, appendNewLine: Boolean = true) {
    if (!isDebugViewReady()) {
      return
    }

    // Writing text always makes the view visible, even if it was hidden before.
    toggleDebugView(true)

    debugView?.text = "$text${if (appendNewLine) "\n" else ""}"
  }

  /**
   * It adds a message to the current ones in the debug view.
   *
   * @param text The message to show.
   * @param appendNewLine When true, it adds a new line char to the text.
   */
  @JvmStatic
  @JvmOverloads
  fun addDebugText(text: String, appendNewLine: Boolean = true) {
    if (!isDebugViewReady()) {
      return
    }

    toggleDebugView(true)

    // The current text is copied and the new text is added to the end. Nothing is ever trimmed, so
    // the text keeps growing.
    debugView?.text = StringBuilder(debugView!!.text)
      .append(text)
      .append(if (appendNewLine) "\n" else "")
      .toString()
  }

  /**
   * All the entries in the logcat, or an empty string if there was an error.
   */
  @JvmStatic
  val logs: String
    get() {
      return try {
        val logs = StringBuilder()
        // "-d" dumps the current log buffer and exits, so reading stops when the buffer is
        // exhausted. Any failure, including one while starting the process, returns an empty
        // string.
        val process = Runtime.getRuntime().exec("logcat -d")
        val bufferReader = BufferedReader(
          InputStreamReader(process.inputStream),
        )
        var line: String?
        do {
          line = bufferReader.readLine()
          if (line != null) {
            logs.append(line)
            logs.append("\n")
          }
        } while (line != null)

        logs.toString()
      } catch (e: Throwable) {
        ""
      }
    }

  /**
   * Retrieves all the logs from [DBPresenter].
   *
   * @param onSuccess Called when all the logs were retrieved.
   */
  @JvmStatic
  fun logsFromDB(onSuccess: MNConsumer<String>) {
    // The builder is created once per call and filled inside the callback, so each call returns
    // only the logs of its own request.
    val logs = StringBuilder()

    DBPresenter.getLogs { appendLogMessages(onSuccess, logs, it) }
  }

  private fun appendLogMessages(onSuccess: MNConsumer<String>, logs: StringBuilder, entries: List<LogcatEntry>) {
    for (entry in entries) {
      logs.append(entry.message).append("\n")
    }

    onSuccess.accept(logs.toString())
  }

  /**
   * The full stack trace of the current thread.
   */
  @JvmStatic
  val stackTrace: String
    @JvmName("stackTraceValue") get() {
      return Thread.currentThread().stackTrace.contentToString()
    }

  @JvmStatic
  fun getStackTrace(): String = stackTrace

  /**
   * Returns the short stack trace of the current thread.
   *
   * @param lines The count of stack trace lines to return.
   *
   * @return A [String] with the stack trace.
   */
  @JvmStatic
  @JvmOverloads
  fun getShortStackTrace(lines: Int = 5): String {
    // Skips the first three frames, meant to hide this helper's own calls from the output. Asking
    // for more lines than remain returns fewer.
    return Thread.currentThread().stackTrace
      .drop(3)
      .take(lines)
      .joinToString("\n")
  }

  @JvmStatic
  @JvmOverloads
  fun dumpShortStackTrace(lines: Int = 5) {
    // The extra call level means this output is one frame deeper than a direct getShortStackTrace
    // call.
    Timber.d(getShortStackTrace(lines))
  }
}
