/*
 * Carries no data; each instance just marks one scroll change.
 */
package com.syrino.android.views.binders;

public class OnScrollChangedEvent {

  public static OnScrollChangedEvent create() {
    return new OnScrollChangedEvent();
  }
}
