/*
 * A Command holds what CommandExecutor reads back through its getters. send stores the source and
 * the error callback on the instance, then passes the instance itself to
 * CommandExecutor.asyncExecute. sendWithRetry first stores a fallback source and the status that
 * triggers it, then goes through send.
 */
package com.syrino.android.presenters.network;

import androidx.annotation.Nullable;

import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Observable;

/**
 * One request to the server: its source, the error policy CommandExecutor applies to its failures
 * (0 by default; e.g. 999 passes every error on to onError, 998 passes it on and also handles it),
 * and an optional retry, sent once more from the retry source when the request fails with the
 * retry status.
 */
public class Command<T>
{
    /**
     * Fixed at construction; CommandExecutor reads it through getErrorPolicy.
     */
    private final int errorPolicy;

    private Observable<T> source;
    private MNConsumer<CommandError> onError;

    private Observable<T> retrySource;
    private int retryStatus;

    public Command()
    {
        this(0);
    }

    public Command(int errorPolicy)
    {
        this.errorPolicy = errorPolicy;
    }

    public void send(@Nullable SubscriptionHandler handler,
                     Observable<T> source,
                     @Nullable MNConsumer<? super T> onSuccess,
                     @Nullable MNConsumer<CommandError> onError)
    {
        // Stored before asyncExecute so the executor can read them from this instance; onSuccess
        // is passed along but not kept.
        this.source = source;
        this.onError = onError;
        CommandExecutor.asyncExecute(handler, this, onSuccess, onError);
    }

    /**
     * Sends the source; if it fails with retryStatus (e.g. 401), retrySource is sent once in its
     * place with the same callbacks.
     */
    public void sendWithRetry(@Nullable SubscriptionHandler handler,
                              Observable<T> source,
                              @Nullable MNConsumer<? super T> onSuccess,
                              @Nullable MNConsumer<CommandError> onError,
                              Observable<T> retrySource,
                              int retryStatus)
    {
        // Set before send so that shouldRetry already sees them when the executor checks a
        // failure.
        this.retrySource = retrySource;
        this.retryStatus = retryStatus;
        send(handler, source, onSuccess, onError);
    }

    public int getErrorPolicy()
    {
        return errorPolicy;
    }

    public Observable<T> getSource()
    {
        return source;
    }

    @Nullable
    public MNConsumer<CommandError> getOnError()
    {
        return onError;
    }

    public boolean shouldRetry(int status)
    {
        // On a Command that has only used send, retrySource is null and this answers false; e.g.
        // after sendWithRetry with status 401, it answers true for 401 and false for 500.
        return retrySource != null && status == retryStatus;
    }

    public Observable<T> getRetrySource()
    {
        return retrySource;
    }
}
