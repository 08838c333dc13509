/*
 * Binds and releases the container view of a SimpleComponentFragment. The constructor looks up the
 * required LinearLayout and stores it in the fragment. unbind clears it, and a second unbind
 * throws because target has already been set to null.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.zoom.androidlib.R;

public class SimpleComponentFragment_ViewBinding implements Unbinder
{
    private SimpleComponentFragment target;

    public SimpleComponentFragment_ViewBinding(SimpleComponentFragment target, View source)
    {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        SimpleComponentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
    }
}
