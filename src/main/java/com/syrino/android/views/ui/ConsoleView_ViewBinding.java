/*
 * Binds the console TextView for ConsoleView: the constructor looks up the required view by id in
 * the source view and assigns it to the target's field, and unbind clears that field.
 */
package com.syrino.android.views.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class ConsoleView_ViewBinding implements Unbinder
{
  private ConsoleView target;

  public ConsoleView_ViewBinding(ConsoleView target)
  {
    this(target, target);
  }

  public ConsoleView_ViewBinding(ConsoleView target, View source)
  {
    this.target = target;

    target.mTextOutput = Utils.findRequiredViewAsType(source, R.id.console_output, "field 'mTextOutput'", TextView.class);
  }

  @Override
  public void unbind()
  {
    ConsoleView target = this.target;
    // A second unbind fails because the first one nulled target.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextOutput = null;
  }
}
