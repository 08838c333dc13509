/*
 * Turns a view's tree scroll-change callbacks into an RxJava stream of empty events. Each
 * subscription registers one inner listener-disposable on the view's tree observer. Each scroll
 * callback emits an event unless the listener is disposed or the shared handler reports the view
 * unavailable. Disposing removes that listener.
 */
package com.syrino.android.views.binders;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jakewharton.rxbinding2.internal.Preconditions;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class OnScrollChangedEventObservable extends Observable<OnScrollChangedEvent> {

  private final SubscriptionHandler mHandler;
  private final View mView;

  public OnScrollChangedEventObservable(View view, SubscriptionHandler handler) {
    mView = view;
    mHandler = handler;
  }

  @Override
  protected void subscribeActual(Observer<? super OnScrollChangedEvent> observer) {
    // Subscriptions made off the main thread register no listener.
    if (!Preconditions.checkMainThread(observer)) {
      return;
    }

    ScrollChangedDisposable listener = new ScrollChangedDisposable(mView, observer);
    // Handing over the disposable before registering lets the observer dispose before any event
    // arrives.
    observer.onSubscribe(listener);
    mView.getViewTreeObserver().addOnScrollChangedListener(listener);
  }

  private final class ScrollChangedDisposable extends MainThreadDisposable implements ViewTreeObserver.OnScrollChangedListener {

    private final View mView;
    private final Observer<? super OnScrollChangedEvent> observer;

    ScrollChangedDisposable(View view, Observer<? super OnScrollChangedEvent> observer) {
      mView = view;
      this.observer = observer;
    }

    @Override public void onScrollChanged() {
      if (!isDisposed() && mHandler.isViewAvailable()) {
        observer.onNext(OnScrollChangedEvent.create());
      }
    }

    /**
     * Unregisters from the same view's tree observer that subscribeActual registered on.
     */
    @Override protected void onDispose() {
      if (null != mView)
        mView.getViewTreeObserver().removeOnScrollChangedListener(this);
    }
  }
}
