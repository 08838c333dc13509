package com.syrino.android.views.dialogs.component;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.RoundedRelativeLayout;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

/**
 * Adds this dialog's views to the base binding. unbind clears them, then the base field.
 */
public class FullScreenContainerDialog_ViewBinding extends BaseContainerDialog_ViewBinding
{
    private FullScreenContainerDialog target8;

    @UiThread
    public FullScreenContainerDialog_ViewBinding(FullScreenContainerDialog target8, View source)
    {
        super(target8, source);
        this.target8 = target8;

        target8.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
        target8.mRoundedPopup = Utils.findRequiredViewAsType(source, R.id.rounded_popup, "field 'mRoundedPopup'", RoundedRelativeLayout.class);
        target8.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
        // mContainerLayout is bound to the same container id that the base class binds to mLayout.
        target8.mContainerLayout = Utils.findRequiredViewAsType(source, us.zoom.androidlib.R.id.container, "field 'mContainerLayout'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
        FullScreenContainerDialog target8 = this.target8;
        // A second unbind throws. Fields are cleared before super.unbind, which throws in the same
        // way if it was already cleared.
        if (target8 == null) throw new IllegalStateException("Bindings already cleared.");

        this.target8 = null;

        target8.mBackground = null;
        target8.mRoundedPopup = null;
        target8.mTopBarLayout = null;
        target8.mContainerLayout = null;

        super.unbind();
    }
}
