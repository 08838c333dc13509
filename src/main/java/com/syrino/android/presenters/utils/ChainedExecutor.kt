/*
 * Runs queued asynchronous tasks one at a time, in the order addTask added them. Each task starts
 * only after the previous one reports success or failure through its callbacks. A task's success
 * goes to advanceChain and its failure to onTaskFailed, and both of these either call execute for
 * the next task or end the run. When the index passes the last task, the list is cleared, the
 * index is reset to zero and onSuccess is called.
 */
package com.syrino.android.presenters.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

/**
 * Order is important for the execution of this chain, so ensure that the builder calls will add
 * them correctly
 */
class ChainedExecutor
{
  private val tasks = mutableListOf<ChainedTask>()
  // Points at the next task to run, and execute reads and advances it in one step. With three
  // tasks it goes 0, 1, 2, and after the third task finishes it equals 3, which ends the chain.
  private var taskIndex = AtomicInteger(0)

  fun addTask(task: ChainedTask): ChainedExecutor
  {
    Timber.d("Queueing Task: ${task.logMessage}")
    this.tasks.add(task)
    return this
  }

  @JvmOverloads
  fun execute(onSuccess: MNAction, onError: MNConsumer<CommandError> = MNConsumer(this::ignoreError))
  {
    // An empty chain counts as done at once, so onSuccess is still called.
    if (tasks.isEmpty())
    {
      Timber.w("Task Chain Empty!")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    val task = tasks[taskIndex.getAndIncrement()]
    task.execute(
      {
        advanceChain(this, onSuccess, onError)
      },
      { error ->
        onTaskFailed(task, onError, this, onSuccess, error)
      })
  }

  private fun advanceChain(executor: ChainedExecutor, onSuccess: MNAction, onError: MNConsumer<CommandError>)
  {
    // Reaching the end clears the task list and resets the index to zero, so the executor can be
    // filled and run again.
    if (executor.taskIndex.get() >= executor.tasks.size)
    {
      Timber.d("All Tasks Executed!")
      executor.tasks.clear()
      executor.taskIndex.set(0)
      MNCallback.safeInvoke(onSuccess)
    }
    else
    {
      Timber.d("Task Complete, Iterating Next Task...")
      executor.execute(onSuccess, onError)
    }
  }

  private fun onTaskFailed(
    task: ChainedTask, onError: MNConsumer<CommandError>, executor: ChainedExecutor,
    onSuccess: MNAction, error: CommandError)
  {
    Timber.w("Task \"${task.logMessage}\" Failed with Error: ${error.message}")

    if (task.breakOnFailure)
    {
      Timber.e("Breaking Task Chain")
      MNCallback.safeInvoke(onError, error)
    }
    else
    {
      // A failure that the task tolerates ends or advances the chain exactly as a success would.
      if (executor.taskIndex.get() >= executor.tasks.size)
      {
        Timber.d("All Tasks Executed!")
        executor.tasks.clear()
        executor.taskIndex.set(0)
        MNCallback.safeInvoke(onSuccess)
      }
      else
      {
        Timber.d("Ignoring Error, Iterating Next Task...")
        executor.execute(onSuccess, onError)
      }
    }
  }

  fun isEmpty(): Boolean = tasks.isEmpty()
  fun isNotEmpty(): Boolean = !tasks.isEmpty()

  private fun ignoreError(error: CommandError) = Unit

  class ChainedTask(
    val logMessage: String,
    val breakOnFailure: Boolean,
    private val taskCallback: MNBiConsumer<MNAction, MNConsumer<CommandError>>)
  {
    /**
     * Hands the task body two continuations. The chain moves on only when the body calls one of
     * them.
     */
    fun execute(onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
      Timber.d("Executing Task: $logMessage")
      MNCallback.safeInvoke(taskCallback, onSuccess, onError)
    }
  }
}
