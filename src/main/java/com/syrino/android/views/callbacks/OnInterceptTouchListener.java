/*
 * Callback that receives a touch event and returns a boolean decision.
 */
package com.syrino.android.views.callbacks;

import android.view.MotionEvent;

public interface OnInterceptTouchListener {

  boolean onInterceptTouchEvent(MotionEvent ev);
}
