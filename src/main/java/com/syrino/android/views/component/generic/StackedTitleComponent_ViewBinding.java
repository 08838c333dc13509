/*
 * Connects StackedTitleComponent's title and subtitle fields to CustomTextView instances found by
 * id in a source layout. unbind clears both fields. A missing or mistyped view fails in the
 * constructor.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;

public class StackedTitleComponent_ViewBinding implements Unbinder
{
    private StackedTitleComponent target;

    public StackedTitleComponent_ViewBinding( StackedTitleComponent target, View source )
    {
        this.target = target;

        target.mTitleView = Utils.findRequiredViewAsType( source, R.id.title, "field 'mTitleView'", CustomTextView.class );
        target.mSubTitleView = Utils.findRequiredViewAsType( source, com.syrino.android.R.id.subtitle, "field 'mSubTitleView'", CustomTextView.class );
    }

    @Override
    public void unbind()
    {
        StackedTitleComponent target = this.target;
        if( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        // The target is cleared before the fields, so only the first unbind succeeds and a later
        // one throws.
        this.target = null;

        target.mTitleView = null;
        target.mSubTitleView = null;
    }
}
