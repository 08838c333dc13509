/*
 * Attaches the two views a BadgeListComponent needs, found by id in its inflated layout, and
 * detaches them later. The constructor writes the found views into the component's package-private
 * fields, and unbind nulls them. unbind can succeed only once per binding; a second call throws.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomHorizontalScrollView;

public class BadgeListComponent_ViewBinding implements Unbinder
{
    private BadgeListComponent target;

    public BadgeListComponent_ViewBinding(BadgeListComponent target, View view)
    {
        this.target = target;
        // A missing id or a view of another type makes the lookup fail with the quoted field name
        // in its message.
        target.mScrollView = Utils.findRequiredViewAsType(view, R.id.badge_scroll_view, "field 'mScrollView'", CustomHorizontalScrollView.class);
        target.mBadgeContainer = Utils.findRequiredViewAsType(view, R.id.badge_container, "field 'mBadgeContainer'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        BadgeListComponent target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before the fields are nulled, so any later unbind call hits the null
        // check above.
        this.target = null;

        target.mScrollView = null;
        target.mBadgeContainer = null;
    }
}
