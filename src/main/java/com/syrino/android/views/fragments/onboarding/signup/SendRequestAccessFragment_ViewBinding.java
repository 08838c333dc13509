/*
 * Connects SendRequestAccessFragment's spinner, checkmark image and sent text to views of its
 * inflated layout, and clears those fields on unbind. The spinner is looked up by an id from the
 * Facebook SDK's resource class rather than the app's own, so the layout must use that id.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SendRequestAccessFragment_ViewBinding implements Unbinder
{
  private SendRequestAccessFragment target;

  public SendRequestAccessFragment_ViewBinding(SendRequestAccessFragment target, View source)
  {
    this.target = target;

    target.mSentTextView = Utils.findRequiredViewAsType(source, R.id.sent_textview, "field 'mSentTextView'", CustomTextView.class);
    target.mSendingSpinner = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'mSendingSpinner'", ProgressBar.class);
    target.mCheckMarkImageView = Utils.findRequiredViewAsType(source, R.id.checkmark_imageview, "field 'mCheckMarkImageView'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    SendRequestAccessFragment target = this.target;
    // Single-use: the target is nulled here, so a repeat unbind throws IllegalStateException
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSentTextView = null;
    target.mSendingSpinner = null;
    target.mCheckMarkImageView = null;
  }
}
