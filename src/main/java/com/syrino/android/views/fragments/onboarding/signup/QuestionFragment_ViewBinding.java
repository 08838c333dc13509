/*
 * Connects QuestionFragment's three annotated fields to views of its inflated layout, and clears
 * them on unbind. ButterKnife.bind in onCreateView builds this binding, and the fragment keeps it
 * as mUnbinder.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public class QuestionFragment_ViewBinding implements Unbinder
{
  private QuestionFragment target;

  public QuestionFragment_ViewBinding(QuestionFragment target, View source)
  {
    this.target = target;

    target.mAnswerEditText = Utils.findRequiredViewAsType(source, R.id.answer_edittext, "field 'mAnswerEditText'", CustomEditText.class);
    target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question_textview, "field 'mQuestionTextView'", CustomTextView.class);
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
  }

  @Override
  public void unbind()
  {
    QuestionFragment target = this.target;
    // Unbind works once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswerEditText = null;
    target.mQuestionTextView = null;
    target.mNavBar = null;
  }
}
