/*
 * Binds the two views of a ScrollingComponentFragment by id when constructed and clears them on
 * unbind. The container id is read from the same library R class the fragment imports.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class ScrollingComponentFragment_ViewBinding implements Unbinder
{
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private ScrollingComponentFragment target;

  public ScrollingComponentFragment_ViewBinding(ScrollingComponentFragment target, View source)
  {
    this.target = target;

    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", NestedScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, us.zoom.androidlib.R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    ScrollingComponentFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollContainer = null;
    target.mContainer = null;
  }
}
