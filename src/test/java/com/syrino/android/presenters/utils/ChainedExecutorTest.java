/*
 * Builds ChainedExecutor chains out of tasks that log their name and then report either success or
 * an error. Every callback, including each chain's final success or error callback, writes to one
 * shared list, and a single assertion checks the order of the whole list.
 */
package com.syrino.android.presenters.utils;

import static org.junit.Assert.assertEquals;

import com.syrino.android.presenters.network.CommandError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The task chain a deep link runs before it opens (the invite fetch) and a video runs before it
 * plays: tasks in order, a failure that may be ignored lets the chain finish, a breaking one stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChainedExecutorTest
{
    private static ChainedExecutor.ChainedTask task(List<String> log, String name, boolean breakOnFailure, boolean fails)
    {
        // The task body gets a success Runnable and an error Consumer. It logs before reporting,
        // so the log shows that the task ran even when it failed.
        return new ChainedExecutor.ChainedTask(name, breakOnFailure, (onSuccess, onError) ->
        {
            log.add(name);
            // Any CommandError serves here. Only whether the error callback runs matters.
            if (fails) onError.accept(CommandError.deepLinkFailure());
            else onSuccess.run();
        });
    }

    @Test
    public void tasksRunInOrderAndOnlyABreakingFailureStopsTheChain()
    {
        List<String> log = new ArrayList<>();

        // With no tasks, the chain goes straight to its success callback.
        new ChainedExecutor().execute(() -> log.add("done (empty)"), error -> log.add("error"));

        // "invite" fails without breakOnFailure, so "progress" still runs and the chain ends in
        // success.
        new ChainedExecutor()
            .addTask(task(log, "invite", false, true))
            .addTask(task(log, "progress", false, false))
            .execute(() -> log.add("done"), error -> log.add("error"));

        // A failure with breakOnFailure set ends the chain in its error callback, and the next
        // task, "never", never starts.
        new ChainedExecutor()
            .addTask(task(log, "stream", true, true))
            .addTask(task(log, "never", false, false))
            .execute(() -> log.add("done"), error -> log.add("stopped"));

        // A non-breaking failure in the last task still ends the chain in success.
        new ChainedExecutor()
            .addTask(task(log, "last", false, true))
            .execute(() -> log.add("done (last failed)"), error -> log.add("error"));

        // The entries of the four chains never interleave, so each execute has run to its end
        // before the next chain is built.
        assertEquals(List.of("done (empty)", "invite", "progress", "done", "stream", "stopped", "last", "done (last failed)"), log);
    }
}
