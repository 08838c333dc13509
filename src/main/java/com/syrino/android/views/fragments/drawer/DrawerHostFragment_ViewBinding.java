/*
 * Binds DrawerHostFragment's pager from its inflated view and releases it again. The constructor
 * requires the container view to exist and be a CustomViewPager; unbind nulls the field and throws
 * if called a second time.
 */
package com.syrino.android.views.fragments.drawer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomViewPager;

import us.zoom.androidlib.R;

public class DrawerHostFragment_ViewBinding implements Unbinder
{
  private DrawerHostFragment target;

  public DrawerHostFragment_ViewBinding( DrawerHostFragment target, View source )
  {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType( source, R.id.container, "field 'mContainer'", CustomViewPager.class );
  }

  @Override
  public void unbind()
  {
    DrawerHostFragment target = this.target;
    if ( target == null ) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.mContainer = null;
  }
}
