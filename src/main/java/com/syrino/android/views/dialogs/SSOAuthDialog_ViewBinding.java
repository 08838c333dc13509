/*
 * Wires SSOAuthDialog's views and cancel click to the dialog and undoes that on unbind. The
 * constructor looks up each required view in source and assigns it to the dialog's field, then
 * makes the cancel button call cancel() through a debouncing listener. unbind clears those fields
 * and the click listener; a second call throws because target is already null.
 */
package com.syrino.android.views.dialogs;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SSOAuthDialog_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private SSOAuthDialog target;

    /**
     * Kept so that unbind can remove the click listener it installed.
     */
    private View cancelButtonView;

    public SSOAuthDialog_ViewBinding(final SSOAuthDialog target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.sso_web_view, "field 'mWebView'", WebView.class);
        target.mHeaderSpinner = Utils.findRequiredViewAsType(source, R.id.header_request_spinner, "field 'mHeaderSpinner'", ProgressBar.class);
        target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
        cancelButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so quick repeated taps do not call
        // cancel several times.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind()
    {
        SSOAuthDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mHeaderSpinner = null;
        target.mHeaderTitle = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
