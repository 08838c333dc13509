/*
 * Binds the label_switch_view layout, a FrameLayout root that serves as the switch track and
 * contains a label text view. bind looks up only the label by ID and reuses the root for
 * switchTrack. inflate creates the layout and delegates to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class LabelSwitchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView label;

  @NonNull
  public final FrameLayout switchTrack;

  private LabelSwitchViewBinding(@NonNull FrameLayout rootView, @NonNull CustomTextView label,
      @NonNull FrameLayout switchTrack) {
    this.rootView = rootView;
    this.label = label;
    this.switchTrack = switchTrack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached afterwards only when requested; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.label_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelSwitchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The label ID comes from the com.syrino.melissaradke R class, not
      // com.syrino.android.R.
      id = com.syrino.melissaradke.R.id.label;
      CustomTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // switchTrack and the root are the same FrameLayout, so changes made through either field
      // affect one view.
      FrameLayout switchTrack = (FrameLayout) rootView;

      return new LabelSwitchViewBinding((FrameLayout) rootView, label, switchTrack);
    }
    // The label is the only lookup, so this path can only report that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
