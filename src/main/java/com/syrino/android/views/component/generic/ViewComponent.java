/*
 * Wraps an arbitrary view inside a LinearLayout component so it can sit among other components and
 * be aligned horizontally. onInitializeLayout casts the layout root to LinearLayout and adds the
 * wrapped view to it. onRenderLayout turns the stored alignment into gravity on that layout. There
 * is no model data, so populating does nothing.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.ViewComponentModel;
import com.syrino.android.models.constants.HorizontalAlignmentStyle;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.HorizontalAlignableComponent;

public class ViewComponent<V extends View>
        extends BaseComponent<ViewComponent<V>, ViewComponentModel>
        implements HorizontalAlignableComponent<ViewComponent<V>>
{
    /**
     * Starts at 0 and is passed unchanged to mapStyleToGravity on each render.
     */
    private int horizontalAlignment = 0;

    private final V wrappedView;
    private LinearLayout linearLayout;
    
    public ViewComponent( V wrappedView )
    {
        super( new ViewComponentModel() );
        this.wrappedView = wrappedView;
    }

    public V getWrappedView()
    {
        return wrappedView;
    }

    @Override
    public ViewComponent<V> setHorizontalAlignment( int horizontalAlignment )
    {
        this.horizontalAlignment = horizontalAlignment;
        return this;
    }

    @Override
    protected void onInitializeLayout( View targetView )
    {
        // The layout root must be a LinearLayout or this cast throws. Android's addView also
        // throws if the wrapped view already has a parent, so one view instance can back only one
        // component layout at a time.
        linearLayout = (LinearLayout) targetView;
        linearLayout.addView( wrappedView );
    }

    @Override
    protected void onRenderLayout()
    {
        // Gravity is reapplied on every render, so a setHorizontalAlignment call takes effect the
        // next time this runs.
        linearLayout.setGravity( HorizontalAlignmentStyle.Companion.mapStyleToGravity( horizontalAlignment ) );
    }

    @Override
    protected void onPopulateView() {}

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_view;
    }
}
