/*
 * ButterKnife view binding for NetworkNameFragment. It finds the name field and forwards its focus
 * changes to onFocusChanged and its after-text changes to onTextChanged, then binds the bottom
 * bar. unbind clears the fragment's fields and detaches both listeners from the name field, so the
 * field no longer calls into the fragment.
 */
package com.syrino.android.views.fragments.onboarding.network;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;

public class NetworkNameFragment_ViewBinding implements Unbinder {
  private NetworkNameFragment target;

  /**
   * Kept so that unbind can remove the listeners from the same view it added them to.
   */
  private View nameEditTextView;

  private TextWatcher nameEditTextWatcher;

  public NetworkNameFragment_ViewBinding(final NetworkNameFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves the field and both listener methods, and the quoted text names all
    // three in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.name_edittext, "field 'mNameEditText', method 'onFocusChanged', and method 'onTextChanged'");
    target.mNameEditText = Utils.castView(view, R.id.name_edittext, "field 'mNameEditText'", CustomEditText.class);
    nameEditTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChanged(focusedView, hasFocus);
      }
    });
    // Only afterTextChanged is forwarded; the other two callbacks are required by TextWatcher and
    // do nothing.
    nameEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(nameEditTextWatcher);
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
  }

  @Override
  public void unbind() {
    NetworkNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEditText = null;
    target.mNavBar = null;

    // Both listeners are removed, so the view, which may outlive the binding, stops calling into
    // the fragment.
    nameEditTextView.setOnFocusChangeListener(null);
    ((TextView) nameEditTextView).removeTextChangedListener(nameEditTextWatcher);
    nameEditTextWatcher = null;
    nameEditTextView = null;
  }
}
