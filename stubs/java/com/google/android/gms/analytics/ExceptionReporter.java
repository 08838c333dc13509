// Replacement for Google Analytics for Android's ExceptionReporter (com.google.android.gms.analytics),
// because play-services-analytics-impl is not served by the package registry. A stand-in: the crash
// report cannot be sent from here, so it is dropped and the crash goes on to the handler given, if
// any, as the real reporter does after reporting.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler
{
    private final Thread.UncaughtExceptionHandler originalHandler;

    /**
     * Tracker and context are ignored, while the real reporter sends the crash through the tracker
     * first.
     */
    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context)
    {
        this.originalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        if (originalHandler != null)
        {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
