/*
 * Binds FullScreenContainerDialog's four views by id from the given root view, after the parent
 * constructor has bound mLayout. This class and its parent each keep their own target reference.
 * unbind clears this class's fields and reference, then calls the parent's unbind to clear
 * mLayout, so a second call throws here before reaching the parent.
 */
package com.syrino.android.views.dialogs.component;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.RoundedRelativeLayout;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class FullScreenContainerDialog_ViewBinding extends BaseContainerDialog_ViewBinding
{
    private FullScreenContainerDialog target;

    @UiThread
    public FullScreenContainerDialog_ViewBinding(FullScreenContainerDialog target, View source)
    {
        super(target, source);
        this.target = target;

        target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
        target.mRoundedPopup = Utils.findRequiredViewAsType(source, R.id.rounded_popup, "field 'mRoundedPopup'", RoundedRelativeLayout.class);
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
        // Uses the same container id as the parent binding, so mContainerLayout and mLayout refer
        // to the same view.
        target.mContainerLayout = Utils.findRequiredViewAsType(source, us.zoom.androidlib.R.id.container, "field 'mContainerLayout'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
        FullScreenContainerDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mBackground = null;
        target.mRoundedPopup = null;
        target.mTopBarLayout = null;
        target.mContainerLayout = null;

        super.unbind();
    }
}
