/*
 * Connects SplitButtonComponent's two buttons and its divider to the views in a source layout by
 * id, and clears them on unbind. The buttons are looked up and cast to CustomTextView, while the
 * divider stays a plain View. A missing view fails in the constructor, and unbind can run only
 * once.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SplitButtonComponent_ViewBinding implements Unbinder
{
    private SplitButtonComponent target;

    public SplitButtonComponent_ViewBinding( SplitButtonComponent target, View source )
    {
        this.target = target;

        target.mLeftActionButton = Utils.findRequiredViewAsType( source, R.id.left_action_button, "field 'mLeftActionButton'", CustomTextView.class );
        target.mDivider = Utils.findRequiredView( source, R.id.divider, "field 'mDivider'" );
        target.mRightActionButton = Utils.findRequiredViewAsType( source, R.id.right_action_button, "field 'mRightActionButton'", CustomTextView.class );
    }

    @Override
    public void unbind()
    {
        SplitButtonComponent target = this.target;
        if( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        // Nulling the target first makes a repeated unbind throw rather than clear fields again.
        this.target = null;

        target.mLeftActionButton = null;
        target.mDivider = null;
        target.mRightActionButton = null;
    }
}
