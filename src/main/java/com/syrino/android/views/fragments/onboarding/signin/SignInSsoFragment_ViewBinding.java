/*
 * Binds six views of the SSO sign-in layout into fields of SignInSsoFragment and clears them again
 * on unbind. The constructor looks up each view by id and casts it to the field's type. unbind
 * nulls every field and its own target reference, and a second call to unbind throws.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

public class SignInSsoFragment_ViewBinding implements Unbinder
{
  private SignInSsoFragment target;

  public SignInSsoFragment_ViewBinding(SignInSsoFragment target, View source)
  {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent from
    // the layout or the view has another type, so a layout change surfaces at bind time.
    target.mSSOSignInTitleTextView = Utils.findRequiredViewAsType(source, R.id.sso_sign_in_textview, "field 'mSSOSignInTitleTextView'", CustomTextView.class);
    target.mSSOSignInButton = Utils.findRequiredViewAsType(source, R.id.sso_sign_in_button, "field 'mSSOSignInButton'", CustomTextView.class);
    target.mSSONoAccountTextView = Utils.findRequiredViewAsType(source, R.id.sso_no_account_textview, "field 'mSSONoAccountTextView'", CustomTextView.class);
    target.mSSOSignUpLayout = Utils.findRequiredViewAsType(source, R.id.sso_sign_up_layout, "field 'mSSOSignUpLayout'", LinearLayout.class);
    target.mSSOSignUpButton = Utils.findRequiredViewAsType(source, R.id.sso_sign_up_button, "field 'mSSOSignUpButton'", CustomTextView.class);
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
  }

  @Override
  public void unbind()
  {
    SignInSsoFragment target = this.target;
    // target is cleared before the fields, which makes unbind one-shot: a repeat call sees null
    // and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSSOSignInTitleTextView = null;
    target.mSSOSignInButton = null;
    target.mSSONoAccountTextView = null;
    target.mSSOSignUpLayout = null;
    target.mSSOSignUpButton = null;
    target.mNavBar = null;
  }
}
