/*
 * Binds BaseContainerDialog's container: the constructor finds the required FrameLayout by id in
 * the given root view and stores it in mLayout, and unbind clears it. A second unbind throws
 * because the target reference is cleared by the first.
 */
package com.syrino.android.views.dialogs.component;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.zoom.androidlib.R;

public class BaseContainerDialog_ViewBinding implements Unbinder
{
    private BaseContainerDialog target;

    @UiThread
    public BaseContainerDialog_ViewBinding(BaseContainerDialog target, View source)
    {
        this.target = target;

        target.mLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayout'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
        BaseContainerDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mLayout = null;
    }
}
