/*
 * Binds the child views of an EditComponent layout into that component's fields, and later clears
 * them. The constructor looks up each view by resource id under the given source view and casts it
 * to the field's type. It fails at once if a required view is absent. unbind sets every bound
 * field back to null and may succeed only once per binding.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class EditComponent_ViewBinding implements Unbinder
{
    /**
     * Holds the bound component until unbind runs; null afterwards marks the bindings as cleared.
     */
    private EditComponent target;

    public EditComponent_ViewBinding(EditComponent target, View source)
    {
        this.target = target;

        // Each lookup requires the view to exist with the given type, and the quoted description
        // names the field in the error raised when it does not.
        target.leftIcon = Utils.findRequiredViewAsType(source, R.id.field_icon_left, "field 'leftIcon'", ImageView.class);
        target.rightIcon = Utils.findRequiredViewAsType(source, R.id.field_icon_right, "field 'rightIcon'", ImageView.class);
        target.floatLayout = Utils.findRequiredViewAsType(source, R.id.float_layout, "field 'floatLayout'", LinearLayout.class);
        target.titleFloatText = Utils.findRequiredViewAsType(source, R.id.field_title_float, "field 'titleFloatText'", CustomTextView.class);
        target.badgeFloat = Utils.findRequiredViewAsType(source, R.id.field_tag_float, "field 'badgeFloat'", BadgeView.class);
        target.hintText = Utils.findRequiredViewAsType(source, R.id.field_hint, "field 'hintText'", CustomTextView.class);
        target.inputEditText = Utils.findRequiredViewAsType(source, R.id.field_input, "field 'inputEditText'", CustomEditText.class);
        target.inputLimit = Utils.findRequiredViewAsType(source, R.id.field_input_limit, "field 'inputLimit'", CustomTextView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.field_error, "field 'errorText'", CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        EditComponent target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the component's references to the views bound by the
        // constructor.
        target.leftIcon = null;
        target.rightIcon = null;
        target.floatLayout = null;
        target.titleFloatText = null;
        target.badgeFloat = null;
        target.hintText = null;
        target.inputEditText = null;
        target.inputLimit = null;
        target.errorText = null;
    }
}
