/*
 * Binds the icon_group LinearLayout to the component, failing if the view is absent or of another
 * type; unbind clears it and throws IllegalStateException if called a second time.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class IconGroupComponent_ViewBinding implements Unbinder
{
  private IconGroupComponent target;

  public IconGroupComponent_ViewBinding(IconGroupComponent target, View source)
  {
    this.target = target;

    target.mIconGroupLayout = Utils.findRequiredViewAsType(source, R.id.icon_group, "field 'mIconGroupLayout'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    IconGroupComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconGroupLayout = null;
  }
}
