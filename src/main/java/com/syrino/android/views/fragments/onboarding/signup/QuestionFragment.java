/*
 * Shows one sign-up question, picked by index from the shared user credentials, and saves the
 * typed answer there before moving on. create stores the index as a fragment argument, and
 * onCreateView reads it back, looks the question up and sets the bottom bar. A required question
 * keeps Next disabled until the answer is not blank, while an optional one flips its label between
 * skip and next as text comes and goes. Next, or the keyboard's Done action, saves the trimmed
 * answer and continues onboarding, and Back pops the onboarding stack.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.json.data.QuestionData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

import timber.log.Timber;

public class QuestionFragment extends BaseOnboardingLegacyFragment
{

  /**
   * Argument key for the question index, written by create and read back in onCreateView.
   */
  private static final String QUESTION_INDEX = "question_index";

  /**
   * Stays 0 until onCreateView reads the argument, and 0 is also the fallback when no argument was
   * attached.
   */
  private int questionIndex = 0;

  @BindView(R.id.question_textview)
  CustomTextView mQuestionTextView;
  @BindView(R.id.answer_edittext)
  CustomEditText mAnswerEditText;
  @BindView(R.id.bottom_bar)
  BottomBarView  mNavBar;

  /**
   * Use this instead of the constructor: the index goes into the fragment's arguments through
   * HackUtil and is only read back in onCreateView.
   */
  public static QuestionFragment create (int questionIndex)
  {
    QuestionFragment answerFragment = new QuestionFragment();
    HackUtil.attachFragmentArg(answerFragment, QUESTION_INDEX, questionIndex);
    return answerFragment;
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.question_fragment, container, false);
    mUnbinder = ButterKnife.bind(this, view);

    // Must run before getQuestion and hasMoreQuestions, which both look up by this index.
    questionIndex = getArgumentSafe(QUESTION_INDEX, 0);
    getUserCredentials().setRequestAccessQuestionIndex(questionIndex);
    QuestionData question = getQuestion();

    mNavBar.setProgress(Onboarding.getProgress());
    // Optional questions start with Next enabled, while required ones start disabled until
    // updateNextButtonState sees text.
    mNavBar.enableNextButton(!question.isRequired);
    // On the last question the label is submit_request whatever isRequired says, and the text
    // watcher never relabels it, because it only touches the label while more questions remain.
    if (hasMoreQuestions())
    {
      mNavBar.setNextButtonText(question.isRequired ? R.string.next : R.string.skip);
    }
    else
    {
      mNavBar.setNextButtonText(R.string.submit_request);
    }
    mNavBar.setOnBackClickListener(() -> onBackClicked());
    mNavBar.setOnNextClickListener(() -> onNextClicked());

    mQuestionTextView.setText(question.text);
    mAnswerEditText.addAfterTextChangedWatcher(text -> updateNextButtonState(question, text));
    mAnswerEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onEditorAction(v, actionId, event));
    mAnswerEditText.setHint(StringUtil.getString(question.isRequired ? R.string.write_answer_hint : R.string.write_answer_optional_hint));

    // Focus and keyboard come half a second later, through the base class's delayed runner.
    runWithDelay(() -> focusAnswerAndShowKeyboard(), 500);

    return view;
  }

  // region Listeners
  private static void onBackClicked()
  {
    Timber.d("Back Button Clicked");
    Onboarding.pop();
  }

  private void onNextClicked()
  {
    Timber.d("Next Button Clicked");
    submitAnswer();
  }

  private void updateNextButtonState (final QuestionData question, final Editable s)
  {
    // A required question enables Next only while the answer is not blank. An optional question
    // with more to follow keeps Next enabled and shows skip when blank and next otherwise. An
    // optional last question is left unchanged.
    if(question.isRequired)
    {
      mNavBar.enableNextButton(!mAnswerEditText.isBlank());
    }
    else if(hasMoreQuestions())
    {
      mNavBar.setNextButtonText(mAnswerEditText.isBlank() ? R.string.skip : R.string.next);
    }
  }

  private boolean onEditorAction (TextView v, int actionId, KeyEvent event)
  {
    boolean handled = false;
    // Done submits only when Next is enabled, so a blank required answer cannot get past the
    // button. Returning false leaves any other action to default handling.
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      if(mNavBar.isNextButtonEnabled())
      {
        submitAnswer();
        handled = true;
      }
    }
    return handled;
  }
  // endregion

  private void focusAnswerAndShowKeyboard ()
  {
    mAnswerEditText.requestFocus();
    AppUtil.showKeyboard();
  }

  @Override
  public void onResume ()
  {
    super.onResume();
    // Writes this fragment's index again when it returns to the front, for example after Back pops
    // a later question whose onCreateView had overwritten the shared index.
    getUserCredentials().setRequestAccessQuestionIndex(questionIndex);
  }

  @Override
  public void onStop ()
  {
    super.onStop();
    // The keyboard stays up between questions and is only hidden when the last question stops.
    if (!hasMoreQuestions())
    {
      AppUtil.hideKeyboard();
    }
  }

  private void submitAnswer ()
  {
    // The trimmed answer is saved under this question's index before continueOnboarding moves on.
    String answerText = mAnswerEditText.getTrimmedText();
    saveAnswer(answerText);
    continueOnboarding();
  }

  private QuestionData getQuestion ()
  {
    return getUserCredentials().getRequestAccessQuestion(questionIndex);
  }

  private boolean hasMoreQuestions ()
  {
    return getUserCredentials().hasMoreRequestAccessQuestions(questionIndex);
  }

  private void saveAnswer (String answer)
  {
    getUserCredentials().setRequestAccessAnswer(questionIndex, answer);
  }
}
