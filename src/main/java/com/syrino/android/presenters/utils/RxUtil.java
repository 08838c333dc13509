/*
 * Supplies shared no-op callbacks and turns a SubscriptionHandler into an rxlifecycle transformer.
 * bindToLifecycle tries rxlifecycle's own provider first. Next it wraps an androidx lifecycle in
 * an event stream built by lifecycleEvents. Otherwise it falls back to a transformer that never
 * fires. Scroll events come from OnScrollChangedEventObservable.
 */
package com.syrino.android.presenters.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.binders.OnScrollChangedEvent;
import com.syrino.android.views.binders.OnScrollChangedEventObservable;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Rx helpers: callbacks that do nothing, and subscriptions bound to the lifetime of their
 * {@link SubscriptionHandler}.
 */
public final class RxUtil
{
    /** An action that does nothing. */
    public static final MNAction emptyAction = () -> {};

    /**
     * Every type shares this one consumer. It never reads its value, so the unchecked cast in
     * getEmptyConsumer cannot fail.
     */
    private static final MNConsumer<Object> EMPTY_CONSUMER = value -> {};

    private RxUtil() {}

    public static MNAction getEmptyAction()
    {
        return emptyAction;
    }

    /** A consumer that ignores its value. */
    @SuppressWarnings("unchecked")
    public static <T> MNConsumer<T> getEmptyConsumer()
    {
        return (MNConsumer<T>) EMPTY_CONSUMER;
    }

    /**
     * Ends the subscription with its handler: a fragment, dialog or activity at the end of its
     * lifecycle (as rxlifecycle binds them), a component when its lifecycle is destroyed. A handler
     * without a lifecycle never ends it.
     */
    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindToLifecycle(SubscriptionHandler handler)
    {
        // This check comes first, so a handler that is both a provider and an owner uses the
        // provider's binding.
        if (handler instanceof LifecycleProvider)
        {
            return ((LifecycleProvider<?>) handler).bindToLifecycle();
        }
        if (handler instanceof LifecycleOwner)
        {
            // bindUntilEvent ends the stream on the first ON_DESTROY from lifecycleEvents.
            return RxLifecycle.bindUntilEvent(lifecycleEvents((LifecycleOwner) handler), Lifecycle.Event.ON_DESTROY);
        }
        // never() emits nothing, so the bound stream runs until it ends on its own or is disposed.
        return RxLifecycle.bind(Observable.never());
    }

    /**
     * Emits a scroll event for every scroll in the view's tree while the handler's view is
     * available.
     */
    public static Observable<OnScrollChangedEvent> scrollChangedEvent(View view, SubscriptionHandler handler)
    {
        return new OnScrollChangedEventObservable(view, handler);
    }

    /**
     * The owner's lifecycle events from now on; an owner already destroyed gives ON_DESTROY at
     * once. Must be called on the main thread, as the lifecycle requires.
     */
    private static Observable<Lifecycle.Event> lifecycleEvents(LifecycleOwner owner)
    {
        // A BehaviorSubject replays its latest event to later subscribers, so an ON_DESTROY sent
        // before subscription still ends the stream.
        BehaviorSubject<Lifecycle.Event> events = BehaviorSubject.create();
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
        {
            events.onNext(Lifecycle.Event.ON_DESTROY);
            return events;
        }
        // addObserver first delivers the events up to the current state, then each later change as
        // it happens; the observer removes itself after ON_DESTROY.
        owner.getLifecycle().addObserver(new LifecycleEventObserver()
        {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event)
            {
                events.onNext(event);
                if (event == Lifecycle.Event.ON_DESTROY)
                {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return events;
    }
}
