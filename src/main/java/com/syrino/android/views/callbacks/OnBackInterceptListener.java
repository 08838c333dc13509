/*
 * Callback that answers a back press with a boolean result.
 */
package com.syrino.android.views.callbacks;

public interface OnBackInterceptListener {
  boolean onBackPressed();
}
