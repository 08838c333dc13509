/*
 * Binds and releases ChooserFragment's three button fields. The constructor looks up each id in
 * the inflated view as a required CustomTextView, and unbind sets the fields back to null.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class ChooserFragment_ViewBinding implements Unbinder
{
    private ChooserFragment fragment;

    public ChooserFragment_ViewBinding(ChooserFragment fragment, View source)
    {
        this.fragment = fragment;
        fragment.mTitleButton = Utils.findRequiredViewAsType(source, R.id.title_button, "field 'mTitleButton'", CustomTextView.class);
        fragment.mCreateButton = Utils.findRequiredViewAsType(source, R.id.create_network_button, "field 'mCreateButton'", CustomTextView.class);
        fragment.mFindButton = Utils.findRequiredViewAsType(source, R.id.find_network_button, "field 'mFindButton'", CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        ChooserFragment fragment = this.fragment;
        // A second unbind finds fragment already null and throws, so each binding can be released
        // only once.
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.mTitleButton = null;
        fragment.mCreateButton = null;
        fragment.mFindButton = null;
    }
}
