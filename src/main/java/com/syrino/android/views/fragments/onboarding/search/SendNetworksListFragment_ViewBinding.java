/*
 * Assigns the three views that the fragment's fields expect by looking each id up in the inflated
 * layout, and clears them again on unbind. findRequiredViewAsType fails when an id is absent or
 * the view has another type, so the layout must contain all three. unbind works once; because
 * target is nulled, a second call throws IllegalStateException.
 */
package com.syrino.android.views.fragments.onboarding.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SendNetworksListFragment_ViewBinding implements Unbinder
{
    private SendNetworksListFragment target;

    public SendNetworksListFragment_ViewBinding(SendNetworksListFragment target, View source)
    {
        this.target = target;

        target.mSentTextView = Utils.findRequiredViewAsType(source, R.id.sent_textview, "field 'mSentTextView'", CustomTextView.class);
        target.mSendingSpinner = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mSendingSpinner'", ProgressBar.class);
        target.mCheckmarkImageView = Utils.findRequiredViewAsType(source, R.id.checkmark_imageview, "field 'mCheckmarkImageView'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        SendNetworksListFragment target = this.target;
        // Nulling target below is what makes a repeated unbind fail here rather than silently
        // succeed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSentTextView = null;
        target.mSendingSpinner = null;
        target.mCheckmarkImageView = null;
    }
}
