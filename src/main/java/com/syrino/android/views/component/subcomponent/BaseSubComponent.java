/*
 * Adds no behavior to BaseComponent; it only restricts the self type C to sub components and
 * passes the model straight up.
 */
package com.syrino.android.views.component.subcomponent;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.views.component.BaseComponent;

/**
 * A component that only lives inside another component's view, such as an item of a title bar
 * gutter. The owning component creates its view, places it and renders it; a sub component never
 * stands on a screen by itself.
 */
public abstract class BaseSubComponent<C extends BaseSubComponent, M extends BaseComponentModel>
        extends BaseComponent<C, M>
{
    public BaseSubComponent(M model)
    {
        super(model);
    }
}
