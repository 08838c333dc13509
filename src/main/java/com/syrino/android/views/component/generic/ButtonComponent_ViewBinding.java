/*
 * Resolves the two colors ButtonComponent declares with @BindColor from the given context and
 * writes them into the component's fields. The View constructor only takes that view's context.
 * unbind has nothing to clear because only int values were assigned.
 */
package com.syrino.android.views.component.generic;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.syrino.android.R;

public class ButtonComponent_ViewBinding implements Unbinder
{
    @Deprecated
    public ButtonComponent_ViewBinding(ButtonComponent component, View target)
    {
        this(component, target.getContext());
    }

    public ButtonComponent_ViewBinding(ButtonComponent component, Context context)
    {
        component.mDisabledButtonColor = ContextCompat.getColor(context, R.color.grey_4);
        component.mWhiteColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void unbind()
    {
    }
}
