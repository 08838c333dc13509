/*
 * Collects tasks; execute then starts them all in a loop and counts completions in shared fields.
 * remaining falls by one for each pass or optional failure. finish lets only the first final
 * report through and drops every later one. Nothing is synchronized.
 */
package com.syrino.android.presenters.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

/**
 * Starts several asynchronous tasks at once and reports once when all of them are done.
 *
 * Each task gets a pass action and a fail consumer and must call one of them (only the first call
 * counts). When every task has passed, onComplete runs. A required task that fails ends the run
 * with onError at once (onComplete never runs); an optional task that fails is logged and counts
 * as done. Tasks are expected to report on the main thread.
 */
class ParallelExecutor
{
    /**
     * @param name Shown in the log.
     * @param isRequired Whether the run fails when this task fails.
     * @param work Starts the task; it receives the pass action and the fail consumer.
     */
    class ParallelTask(
        val name: String,
        val isRequired: Boolean,
        private val work: MNBiConsumer<MNAction, MNConsumer<CommandError>>
    )
    {
        internal fun start(onPass: MNAction, onFail: MNConsumer<CommandError>) = work.accept(onPass, onFail)
    }

    private val tasks = mutableListOf<ParallelTask>()

    // All callbacks of a run share these fields, and execute resets them, so a new run must not
    // start before the previous one has reported.
    private var remaining = 0
    private var isFinished = false

    // Tasks stay registered after a run, so a second execute starts all of them again.
    fun addTask(task: ParallelTask) = apply { tasks.add(task) }

    fun isEmpty() = tasks.isEmpty()

    fun isNotEmpty() = tasks.isNotEmpty()

    @JvmOverloads
    fun execute(onComplete: MNAction, onError: MNConsumer<CommandError>? = null)
    {
        remaining = tasks.size
        isFinished = false

        if (tasks.isEmpty())
        {
            finish { MNCallback.safeInvoke(onComplete) }
            return
        }

        // A copy, so a task that adds another task while starting does not change this run.
        for (task in tasks.toList())
        {
            // Both callbacks share this per-task flag, so any second call from the same task is
            // ignored, whichever kind it is.
            var isReported = false
            val onPass = MNAction {
                if (!isReported)
                {
                    isReported = true
                    onTaskDone(onComplete)
                }
            }
            val onFail = MNConsumer<CommandError> { error ->
                if (!isReported)
                {
                    isReported = true
                    onTaskFailed(task, error, onComplete, onError)
                }
            }

            // A task that throws while starting counts as a failure with a generic error. If the
            // task had already reported, the flag makes that failure a no-op.
            try
            {
                task.start(onPass, onFail)
            }
            catch (e: Exception)
            {
                Timber.e(e, "Parallel task '%s' failed to start", task.name)
                onFail.accept(CommandError.genericError())
            }
        }
    }

    private fun onTaskDone(onComplete: MNAction)
    {
        // For example, with three tasks where one optional task fails and two pass, remaining goes
        // 3, 2, 1, 0 and onComplete runs on the last report.
        remaining--
        if (remaining == 0) finish { MNCallback.safeInvoke(onComplete) }
    }

    private fun onTaskFailed(task: ParallelTask, error: CommandError, onComplete: MNAction, onError: MNConsumer<CommandError>?)
    {
        if (task.isRequired)
        {
            Timber.w("Required parallel task '%s' failed: %s", task.name, error.message)
            finish { MNCallback.safeInvoke(onError, error) }
        }
        else
        {
            Timber.d("Optional parallel task '%s' failed: %s", task.name, error.message)
            onTaskDone(onComplete)
        }
    }

    // After a required failure, later passes still count down to 0, but isFinished stops
    // onComplete from running.
    private fun finish(report: () -> Unit)
    {
        if (isFinished) return
        isFinished = true
        report()
    }
}
