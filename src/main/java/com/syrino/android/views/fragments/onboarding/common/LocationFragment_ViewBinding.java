/*
 * Connects LocationFragment's layout to its fields and click handlers. The constructor looks up
 * the prompt text view and the bottom bar into the fragment's fields. It wires the maybe-later and
 * okay buttons to onLaterClicked and onTurnOnLocationClicked through debouncing listeners. The
 * target and both button views are kept so that unbind can null the fields and detach the
 * listeners.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

public class LocationFragment_ViewBinding implements Unbinder
{
    private LocationFragment target;

    private View maybeLaterButtonView;

    private View okayButtonView;

    public LocationFragment_ViewBinding(final LocationFragment target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field in its message, if the id is absent or
        // the view has another type, so the layout must contain both views.
        target.mLocationPromptTextView = Utils.findRequiredViewAsType(source, R.id.location_prompt_textview, "field 'mLocationPromptTextView'", CustomTextView.class);
        target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
        view = Utils.findRequiredView(source, R.id.maybe_later_button, "method 'onLaterClicked'");
        maybeLaterButtonView = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not start two
        // skips.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onLaterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.okay_button, "method 'onTurnOnLocationClicked'");
        okayButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onTurnOnLocationClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        LocationFragment target = this.target;
        // The target is nulled on the first call, so a second unbind throws instead of repeating
        // the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLocationPromptTextView = null;
        target.mNavBar = null;

        // The listeners are removed because the anonymous classes hold the fragment, and clearing
        // them lets the views stop referencing it.
        maybeLaterButtonView.setOnClickListener(null);
        maybeLaterButtonView = null;
        okayButtonView.setOnClickListener(null);
        okayButtonView = null;
    }
}
