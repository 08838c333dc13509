/*
 * Gives typed access to the message text and the progress circle of the
 * component_live_broadcast_loading layout. Both inflate overloads inflate the layout without
 * attaching it and then call bind, which resolves the two views by id and returns the binding or
 * throws with the missing view's name. The root LinearLayout is kept private and read back through
 * getRoot.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of component_live_broadcast_loading: the progress circle and the message shown
 * under it while a broadcast loads.
 */
public final class ComponentLiveBroadcastLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView messageText;

  @NonNull
  public final ProgressBar progressCircle;

  private ComponentLiveBroadcastLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView messageText, @NonNull ProgressBar progressCircle) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.progressCircle = progressCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLiveBroadcastLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLiveBroadcastLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() sees the layout root; attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_live_broadcast_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLiveBroadcastLoadingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // With two lookups there are two failure exits, and message_text is checked first: if it is
    // missing, it is the one reported, even when progress_circle is also absent.
    missingId: {
      id = R.id.message_text;
      CustomTextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progress_circle;
      // findViewById's generic result is cast to ProgressBar at this assignment, so if
      // progress_circle exists but is not a ProgressBar or a subclass, a ClassCastException is
      // thrown here instead of the missing-view error.
      ProgressBar progressCircle = rootView.findViewById(id);
      if (progressCircle == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      return new ComponentLiveBroadcastLoadingBinding((LinearLayout) rootView, messageText,
          progressCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
