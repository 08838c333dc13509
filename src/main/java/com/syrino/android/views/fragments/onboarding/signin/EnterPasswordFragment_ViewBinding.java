/*
 * Wires the password fragment's five views and the click handling of its two email buttons. The
 * forgot button and the send-email-link button are first found as plain views, then cast into
 * their fields. Each gets a DebouncingOnClickListener that calls sendEmailConfirm, so both buttons
 * start the same action. The plain views are also kept in this object, which lets unbind detach
 * their listeners after the fragment's fields have been nulled. Every lookup fails when its id is
 * missing or the view has another type. unbind works only once; a second call throws
 * IllegalStateException because target has been nulled.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.FieldEditText;

public class EnterPasswordFragment_ViewBinding implements Unbinder
{
    private EnterPasswordFragment target;

    /**
     * Kept here because unbind still needs these views after it has set the fragment's fields to
     * null.
     */
    private View forgotButtonView;
    private View sendEmailLinkView;

    public EnterPasswordFragment_ViewBinding(EnterPasswordFragment target, View source)
    {
        this.target = target;

        target.mPwEditText = Utils.findRequiredViewAsType(source, R.id.pw_edittext, "field 'mPwEditText'", FieldEditText.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.error_textview, "field 'mErrorTextView'", CustomTextView.class);

        // The description names both the field and the method, so a failed lookup reports which
        // binding needed the view.
        View forgotButton = Utils.findRequiredView(source, R.id.forgot_button, "field 'mForgotButton' and method 'sendEmailConfirm'");
        target.mForgotButton = Utils.castView(forgotButton, R.id.forgot_button, "field 'mForgotButton'", CustomTextView.class);
        forgotButtonView = forgotButton;
        forgotButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // Calls through the constructor's target parameter; unbind removes this listener,
                // so it does not fire after the fields are cleared.
                target.sendEmailConfirm();
            }
        });

        View sendEmailLink = Utils.findRequiredView(source, R.id.send_email_link, "field 'mSendEmailLinkButton' and method 'sendEmailConfirm'");
        target.mSendEmailLinkButton = Utils.castView(sendEmailLink, R.id.send_email_link, "field 'mSendEmailLinkButton'", CustomTextView.class);
        sendEmailLinkView = sendEmailLink;
        sendEmailLink.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.sendEmailConfirm();
            }
        });

        target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
    }

    @Override
    public void unbind()
    {
        EnterPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPwEditText = null;
        target.mErrorTextView = null;
        target.mForgotButton = null;
        target.mSendEmailLinkButton = null;
        target.mNavBar = null;

        // Listeners are removed only after the fields are nulled, which works because the views
        // are still held here.
        forgotButtonView.setOnClickListener(null);
        forgotButtonView = null;
        sendEmailLinkView.setOnClickListener(null);
        sendEmailLinkView = null;
    }
}
