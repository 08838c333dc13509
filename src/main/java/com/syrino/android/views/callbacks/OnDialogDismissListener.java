/*
 * Callback notified on dialog dismissal, receiving an Intent of result data.
 */
package com.syrino.android.views.callbacks;

import android.content.Intent;

public interface OnDialogDismissListener {
  void onDismiss(Intent data);
}
