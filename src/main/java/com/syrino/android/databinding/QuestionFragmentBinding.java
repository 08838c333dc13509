/*
 * Binds the question_fragment layout: a RelativeLayout root holding an answer edit field, a bottom
 * bar and a question text view. Inflate creates the views and passes the root to bind. Bind
 * resolves each child by ID in turn and throws a NullPointerException naming the first one absent.
 * Otherwise it returns an instance whose fields hold the views it found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class QuestionFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomEditText answerEdittext;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final CustomTextView questionTextview;

  private QuestionFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEditText answerEdittext, @NonNull BottomBarView bottomBar,
      @NonNull CustomTextView questionTextview) {
    this.rootView = rootView;
    this.answerEdittext = answerEdittext;
    this.bottomBar = bottomBar;
    this.questionTextview = questionTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, so callers can add it to a container or
    // show it.
    return rootView;
  }

  @NonNull
  public static QuestionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.question_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for every failed lookup. Reaching the return means all
    // three children were found.
    missingId: {
      id = R.id.answer_edittext;
      CustomEditText answerEdittext = (CustomEditText) rootView.findViewById(id);
      if (answerEdittext == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      BottomBarView bottomBar = (BottomBarView) rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.question_textview;
      CustomTextView questionTextview = (CustomTextView) rootView.findViewById(id);
      if (questionTextview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, and a root of a different type throws
      // ClassCastException.
      return new QuestionFragmentBinding((RelativeLayout) rootView, answerEdittext, bottomBar,
          questionTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
