/*
 * Looks up the line view by id for DividerComponent and nulls it on unbind. Plain findRequiredView
 * is enough because the field is a plain View. A missing id fails with the field name in the
 * message, and a second unbind throws.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class DividerComponent_ViewBinding implements Unbinder
{
    private DividerComponent component;

    public DividerComponent_ViewBinding(DividerComponent target, View source)
    {
        this.component = target;

        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    }

    @Override
    public void unbind()
    {
        DividerComponent target = this.component;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.component = null;

        target.mLine = null;
    }
}
