/*
 * Callback for a fragment back event that receives an onComplete action.
 */
package com.syrino.android.views.callbacks;

import com.syrino.android.presenters.callbacks.MNAction;

public interface OnFragmentBackListener {
  void onBack(MNAction onComplete);
}
