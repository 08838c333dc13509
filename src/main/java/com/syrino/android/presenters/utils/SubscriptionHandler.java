/*
 * A single-method interface. RxUtil also checks its implementers for lifecycle support when ending
 * subscriptions.
 */
package com.syrino.android.presenters.utils;

/**
 * The owner of asynchronous work (an activity, fragment, dialog or component). Work started on
 * its behalf checks {@link #isViewAvailable()} before touching the owner's views.
 */
public interface SubscriptionHandler
{
    boolean isViewAvailable();
}
