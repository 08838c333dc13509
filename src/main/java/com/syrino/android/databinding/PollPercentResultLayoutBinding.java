/*
 * Binds poll_percent_result_layout, a LinearLayout root with a content text, an indicator image, a
 * percent graph container, the percent number and symbol texts, and two progress bars. Both
 * inflate overloads inflate the layout and pass its root to bind. bind resolves the seven children
 * by id in a fixed order. It returns a binding only when all seven are found, and otherwise throws
 * an exception naming the first id that was absent.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class PollPercentResultLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView contentTextview;

  @NonNull
  public final AsyncCircularImageView indicatorImageview;

  @NonNull
  public final RelativeLayout percentGraphLayout;

  @NonNull
  public final CustomTextView percentSymbol;

  @NonNull
  public final CustomTextView percentTextview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarBackground;

  private PollPercentResultLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView contentTextview, @NonNull AsyncCircularImageView indicatorImageview,
      @NonNull RelativeLayout percentGraphLayout, @NonNull CustomTextView percentSymbol,
      @NonNull CustomTextView percentTextview, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarBackground) {
    this.rootView = rootView;
    this.contentTextview = contentTextview;
    this.indicatorImageview = indicatorImageview;
    this.percentGraphLayout = percentGraphLayout;
    this.percentSymbol = percentSymbol;
    this.percentTextview = percentTextview;
    this.progressBar = progressBar;
    this.progressBarBackground = progressBarBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollPercentResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollPercentResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false gives the root the parent's layout params and
    // makes inflate return that root. Attaching is done by hand below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.poll_percent_result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollPercentResultLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // The seven lookups run from content_textview to progress_bar_background, and the first null
    // breaks out of this block. For example, if only progress_bar_background is missing, the six
    // earlier lookups succeed and id holds progress_bar_background when the exception is built.
    missingId: {
      id = R.id.content_textview;
      CustomTextView contentTextview = rootView.findViewById(id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.indicator_imageview;
      AsyncCircularImageView indicatorImageview = rootView.findViewById(id);
      if (indicatorImageview == null) {
        break missingId;
      }

      id = R.id.percent_graph_layout;
      RelativeLayout percentGraphLayout = rootView.findViewById(id);
      if (percentGraphLayout == null) {
        break missingId;
      }

      id = R.id.percent_symbol;
      CustomTextView percentSymbol = rootView.findViewById(id);
      if (percentSymbol == null) {
        break missingId;
      }

      id = R.id.percent_textview;
      CustomTextView percentTextview = rootView.findViewById(id);
      if (percentTextview == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_background;
      ProgressBar progressBarBackground = rootView.findViewById(id);
      if (progressBarBackground == null) {
        break missingId;
      }

      // Only the root is cast, to LinearLayout. The seven found views are passed in the
      // constructor's parameter order, which matches the order of the fields.
      return new PollPercentResultLayoutBinding((LinearLayout) rootView, contentTextview,
          indicatorImageview, percentGraphLayout, percentSymbol, percentTextview, progressBar,
          progressBarBackground);
    }
    // getResourceName expands the failing id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
