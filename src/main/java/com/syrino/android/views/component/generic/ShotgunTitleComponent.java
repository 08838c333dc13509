/*
 * Shows an optional title text and an optional circular avatar image, both driven by a
 * ShotgunTitleModel. The layout hooks are left empty, so all the work happens in onPopulateView.
 * For each view it first sets visibility from the model's has-flag, then fills the view only when
 * that flag is set. The avatar is requested at a fixed square size and given a low elevation.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.BindView;

import com.facebook.R;
import com.syrino.android.models.component.generic.ShotgunTitleModel;
import com.syrino.android.models.utils.images.ImgUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class ShotgunTitleComponent extends BaseComponent<ShotgunTitleComponent, ShotgunTitleModel>
{
    /**
     * Kept as its own field so the populate code can call ShotgunTitleModel methods directly.
     */
    private ShotgunTitleModel titleModel;

    public ShotgunTitleComponent( ShotgunTitleModel titleModel )
    {
        super( titleModel );
        this.titleModel = titleModel;
    }

    @BindView(com.syrino.melissaradke.R.id.title_textview) CustomTextView mTitleTextView;
    @BindView(R.id.image) AsyncCircularImageView mImageView;

    @Override
    protected void onInitializeLayout( View targetView )
    {

    }

    @Override
    protected void onRenderLayout()
    {

    }

    @Override
    protected void onPopulateView()
    {
        // Visibility is set before the text, so a model without a title hides the view and leaves
        // any earlier text in place rather than clearing it.
        ViewHelper.toggleViews( titleModel.hasTitleText(), mTitleTextView );
        if( titleModel.hasTitleText() )
        {
            mTitleTextView.setText( titleModel.getTitleText() );
        }

        ViewHelper.toggleViews( titleModel.hasAvatar(), mImageView );
        if( titleModel.hasAvatar() )
        {
            // Height and width both come from the same 45dp dimension resource, so the requested
            // avatar image is square.
            int height = ViewHelper.getDimen( com.syrino.android.R.dimen.pixel_45dp );
            int width = ViewHelper.getDimen( com.syrino.android.R.dimen.pixel_45dp );

            mImageView.load( ImgUtil.generateImagePath( titleModel.getAvatarUrl(), height, width, 3 ) );
            // Elevation is applied only when an avatar is present, together with the image load.
            ViewHelper.setElevation( mImageView, ViewHelper.LOW_ELEVATION );
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return com.syrino.android.R.layout.component_shotgun_title;
    }
}
