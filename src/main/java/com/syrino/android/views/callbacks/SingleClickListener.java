/*
 * Checks the time keeper's server time against the last forwarded click and forwards only clicks
 * at least 800 ms later, logging the rest.
 */
package com.syrino.android.views.callbacks;

import android.view.View;
import android.widget.TextView;

import com.syrino.android.presenters.time.TimeKeeper;

import timber.log.Timber;

/**
 * Wrapper for click listener which ensures there is a minimum amount of time
 * between successive clicks
 */
public class SingleClickListener implements View.OnClickListener {
  private final View.OnClickListener delegate;

  /**
   * Zero or less means no click forwarded yet, so the next click passes.
   */
  private long lastResponseTime;

  public SingleClickListener(View.OnClickListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onClick(View view) {
    long currentTime = TimeKeeper.getInstance().getServerTimeMillis();

    // Example: last click at 1000, a click at 1500 is ignored (500) and one at 1900 passes (900);
    // abs counts backward jumps too.
    boolean isNewEvent = lastResponseTime <= 0
                         || Math.abs(currentTime - lastResponseTime) >= 800;

    if (isNewEvent && null != delegate) {
      // Only forwarded clicks move the window, so ignored clicks don't extend it.
      lastResponseTime = currentTime;

      delegate.onClick(view);
    } else {
      Timber.d("Ignored click for text '%s' with listener %s, has been handled %s milliseconds ago at timestamp %s",
        view instanceof TextView? ((TextView)view).getText() : "[not a TextView]",
        delegate,
        Math.abs(currentTime - lastResponseTime),
        lastResponseTime);
    }
  }

  public void setLastResponseTime(long lastResponseTime) {
    this.lastResponseTime = lastResponseTime;
  }
}
