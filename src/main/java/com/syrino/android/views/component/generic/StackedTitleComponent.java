/*
 * Shows a title above a subtitle, both taken from a StackedTitleModel. The layout hooks are empty,
 * so onPopulateView does everything. For each of the two text views it either shows the view and
 * sets its text, or removes the view when the model has no value. The result is that an absent
 * title or subtitle takes no place in the stack.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.StackedTitleModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class StackedTitleComponent extends BaseComponent<StackedTitleComponent, StackedTitleModel>
{
    private StackedTitleModel stackedTitleModel;

    public StackedTitleComponent( StackedTitleModel stackedTitleModel )
    {
        super( stackedTitleModel );
        this.stackedTitleModel = stackedTitleModel;
    }

    @BindView(butterknife.R.id.title) CustomTextView mTitleView;
    @BindView(R.id.subtitle) CustomTextView mSubTitleView;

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
        // The text is set only in the shown branch. A removed view keeps whatever text it had
        // before, which reappears only once it is shown again with new text.
        if( stackedTitleModel.hasTitle() )
        {
            ViewHelper.showViews( mTitleView );
            mTitleView.setText( stackedTitleModel.getTitle() );
        }
        else
        {
            ViewHelper.removeViews( mTitleView );
        }

        if( stackedTitleModel.hasSubTitle() )
        {
            ViewHelper.showViews( mSubTitleView );
            mSubTitleView.setText( stackedTitleModel.getSubTitle() );
        }
        else
        {
            ViewHelper.removeViews( mSubTitleView );
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_stacked_title;
    }
}
