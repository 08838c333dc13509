/*
 * Connects the five view fields of an AmbassadorCardComponent to children of a source view by id,
 * and releases them again. Each lookup goes through Utils.findRequiredViewAsType, so a missing id
 * or a view of the wrong type fails in the constructor. unbind clears the stored target and nulls
 * every field, and calling it a second time throws IllegalStateException.
 */
package com.syrino.android.views.component.specialized;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public class AmbassadorCardComponent_ViewBinding implements Unbinder
{
  /**
   * Non-null from construction until unbind; a null value means the bindings are cleared.
   */
  private AmbassadorCardComponent target;

  public AmbassadorCardComponent_ViewBinding(AmbassadorCardComponent target, View source)
  {
    this.target = target;

    target.mAmbassadorImageView = Utils.findRequiredViewAsType(source, R.id.ambassador_invite_image_view, "field 'mAmbassadorImageView'", AsyncImageView.class);
    target.mAmbassadorTextView = Utils.findRequiredViewAsType(source, R.id.ambassador_invite_text_view, "field 'mAmbassadorTextView'", CustomTextView.class);
    target.mAmbassadorInviteButton = Utils.findRequiredViewAsType(source, R.id.invite_ambassador_layout, "field 'mAmbassadorInviteButton'", LinearLayout.class);
    target.mAmbassadorButtonTextView = Utils.findRequiredViewAsType(source, R.id.invite_ambassador_text_view, "field 'mAmbassadorButtonTextView'", CustomTextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    AmbassadorCardComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above rejects any later unbind call.
    this.target = null;

    target.mAmbassadorImageView = null;
    target.mAmbassadorTextView = null;
    target.mAmbassadorInviteButton = null;
    target.mAmbassadorButtonTextView = null;
    target.mProgress = null;
  }
}
