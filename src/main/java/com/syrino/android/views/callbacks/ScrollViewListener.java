/*
 * Callback reporting a CustomHorizontalScrollView's new and previous scroll offsets.
 */
package com.syrino.android.views.callbacks;

import com.syrino.android.views.ui.CustomHorizontalScrollView;

public interface ScrollViewListener {

  void onScrollChanged(CustomHorizontalScrollView scrollView,
                       int x, int y, int oldx, int oldy);

}
