/*
 * Connects clicks on the avatar image view to SignUpNameFragment.goToCamera and removes that
 * listener on unbind. It must be built with the inflated view and unbound only once.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class SignUpNameFragment_ViewBinding implements Unbinder
{
    private SignUpNameFragment target;

    private View avatarView;

    public SignUpNameFragment_ViewBinding(final SignUpNameFragment target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.avatar_image_view, "method 'goToCamera'");
        avatarView = view;
        // ButterKnife's debouncing listener collapses rapid repeat taps, so one burst opens the
        // camera permission flow once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.goToCamera();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A second unbind throws, because the target is nulled on the first.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
    }
}
