/*
 * Two entry points hide the Rx plumbing: one subscribes to an Observable, and the other wraps an
 * MNAction in a Completable. Both subscribe on the io scheduler and deliver on the Android main
 * thread. When a handler is given, both compose the lifecycle binding as the last step.
 */
package com.syrino.android.presenters.threads;

import androidx.annotation.Nullable;

import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Runs work off the main thread and hands its result back on the main thread. The work ends
 * with its handler's lifecycle (see {@link RxUtil#bindToLifecycle}); without a handler it runs to
 * the end.
 */
public final class AsyncExecutor
{
    private AsyncExecutor() {}

    /**
     * Subscribes to the source on a background thread; every value goes to onSuccess and a
     * failure to onError, both on the main thread.
     */
    public static <T> void execute(@Nullable SubscriptionHandler handler,
                                   Observable<T> source,
                                   @Nullable MNConsumer<? super T> onSuccess,
                                   @Nullable MNConsumer<Throwable> onError)
    {
        // subscribeOn puts the upstream work on the io pool; observeOn moves each value and any
        // error onto the main thread.
        Observable<T> observable = source.subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread());
        if (handler != null)
        {
            // Composed after observeOn, so the binding acts on the stream that already runs on the
            // main thread.
            observable = observable.compose(RxUtil.bindToLifecycle(handler));
        }
        // Both callbacks go through MNCallback.safeInvoke, so a throwing onSuccess is logged
        // instead of becoming an Rx error that would end the stream and reach onError.
        observable.subscribe(value -> MNCallback.safeInvoke(onSuccess, value),
                             throwable -> MNCallback.safeInvoke(onError, throwable));
    }

    /**
     * Runs the action on a background thread; its end comes back on the main thread, where a
     * failure is logged. (So a handler whose lifecycle is already over cancels it at once: the
     * cancellation can't lose a race with the action's end and go to Rx's undeliverable errors.)
     */
    public static void execute(@Nullable SubscriptionHandler handler, MNAction action)
    {
        Completable completable = Completable.fromAction(action)
                                             .subscribeOn(Schedulers.io())
                                             .observeOn(AndroidSchedulers.mainThread());
        if (handler != null)
        {
            completable = completable.compose(RxUtil.bindToLifecycle(handler));
        }
        // Completion needs no work; a failure of the action is logged and passed nowhere else.
        completable.subscribe(() -> {}, throwable -> Timber.e(throwable, "Background action failed"));
    }
}
