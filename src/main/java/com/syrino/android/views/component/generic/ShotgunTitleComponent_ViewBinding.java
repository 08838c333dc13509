/*
 * Connects ShotgunTitleComponent's two view fields to the views inside a source layout, and later
 * clears them. The constructor looks each view up by id and casts it to the field's type; a
 * missing view fails there. unbind nulls both fields and works only once.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.melissaradke.R;

public class ShotgunTitleComponent_ViewBinding implements Unbinder
{
    private ShotgunTitleComponent target;

    public ShotgunTitleComponent_ViewBinding( ShotgunTitleComponent target, View source )
    {
        this.target = target;

        target.mTitleTextView = Utils.findRequiredViewAsType( source, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class );
        target.mImageView = Utils.findRequiredViewAsType( source, com.facebook.R.id.image, "field 'mImageView'", AsyncCircularImageView.class );
    }

    @Override
    public void unbind()
    {
        ShotgunTitleComponent target = this.target;
        if( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        // The target is cleared before the fields, so a second unbind sees null and throws instead
        // of running twice.
        this.target = null;

        target.mTitleTextView = null;
        target.mImageView = null;
    }
}
