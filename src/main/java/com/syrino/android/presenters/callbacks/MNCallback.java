/*
 * Invokers for this package's callback types that tolerate a null callback and contain failures:
 * each overload checks for null, calls the callback inside a try, and routes any Exception to one
 * logging step. The overloads that return a value fall back to a default the caller gives. No
 * overload ever returns early without either calling the callback or answering the default.
 */
package com.syrino.android.presenters.callbacks;

import androidx.annotation.Nullable;

import timber.log.Timber;

/**
 * Runs callbacks that may be missing: a null callback is skipped, and an exception thrown by the
 * callback is logged and contained, so it never reaches the caller.
 */
public final class MNCallback
{
    private MNCallback() {}

    public static void safeInvoke(@Nullable MNAction action)
    {
        // The null check comes before the try, so a missing callback is skipped quietly rather
        // than logged.
        if (action == null) return;

        try
        {
            action.run();
        }
        catch (Exception e)
        {
            // Only Exception is caught, so an Error thrown by the callback still reaches the
            // caller.
            onFailure(e);
        }
    }

    public static <T> void safeInvoke(@Nullable MNConsumer<? super T> consumer, T value)
    {
        if (consumer == null) return;

        try
        {
            consumer.accept(value);
        }
        catch (Exception e)
        {
            onFailure(e);
        }
    }

    public static <T1, T2> void safeInvoke(@Nullable MNBiConsumer<? super T1, ? super T2> consumer, T1 value1, T2 value2)
    {
        if (consumer == null) return;

        try
        {
            consumer.accept(value1, value2);
        }
        catch (Exception e)
        {
            onFailure(e);
        }
    }

    public static <T1, T2, T3> void safeInvoke(@Nullable MNTriConsumer<? super T1, ? super T2, ? super T3> consumer, T1 value1, T2 value2, T3 value3)
    {
        if (consumer == null) return;

        try
        {
            consumer.accept(value1, value2, value3);
        }
        catch (Exception e)
        {
            onFailure(e);
        }
    }

    /**
     * Answers the result's value, or defaultValue when the result is null or fails.
     */
    public static <R> R safeInvoke(@Nullable MNResult<? extends R> result, R defaultValue)
    {
        // For example, a null result or one whose run throws makes the call answer defaultValue;
        // only the throwing case is logged.
        if (result == null) return defaultValue;

        try
        {
            return result.run();
        }
        catch (Exception e)
        {
            onFailure(e);
            return defaultValue;
        }
    }

    /**
     * Answers the responder's result for value, or defaultValue when the responder is null or
     * fails.
     */
    public static <R, T> R safeInvoke(@Nullable MNResponder<? extends R, ? super T> responder, T value, R defaultValue)
    {
        if (responder == null) return defaultValue;

        try
        {
            // accept declares no checked exception, so only runtime exceptions can land in this
            // catch.
            return responder.accept(value);
        }
        catch (Exception e)
        {
            onFailure(e);
            return defaultValue;
        }
    }

    private static void onFailure(Exception e)
    {
        // Logged at error level with the stack trace; the message also goes into the log text, so
        // the line is readable without expanding the trace.
        Timber.e(e, "Callback failed: %s", e.getMessage());
    }
}
