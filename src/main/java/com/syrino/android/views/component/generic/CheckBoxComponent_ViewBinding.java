/*
 * Connects CheckBoxComponent's five view fields to views found by id in its inflated layout, and
 * clears them on unbind. Every lookup is required, so the layout must contain checkbox_icon,
 * checkbox_text, description_text, spinner and tooltip_icon with the matching types, or
 * construction fails with the field name in the message.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public class CheckBoxComponent_ViewBinding implements Unbinder
{
    private CheckBoxComponent component;

    public CheckBoxComponent_ViewBinding(CheckBoxComponent target, View source)
    {
        this.component = target;

        target.mCheckBoxIcon = Utils.findRequiredViewAsType(source, R.id.checkbox_icon, "field 'mCheckBoxIcon'", ImageView.class);
        target.mCheckBoxText = Utils.findRequiredViewAsType(source, R.id.checkbox_text, "field 'mCheckBoxText'", CustomTextView.class);
        target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", CustomTextView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", ProgressBar.class);
        // Must be an IconView, because the component calls setIconSize on it.
        target.tooltipIcon = Utils.findRequiredViewAsType(source, R.id.tooltip_icon, "field 'tooltipIcon'", IconView.class);
    }

    @Override
    public void unbind()
    {
        CheckBoxComponent target = this.component;
        // The component reference is dropped before the fields are nulled, so a second unbind
        // throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.component = null;

        target.mCheckBoxIcon = null;
        target.mCheckBoxText = null;
        target.mDescriptionText = null;
        target.mSpinner = null;
        target.tooltipIcon = null;
    }
}
