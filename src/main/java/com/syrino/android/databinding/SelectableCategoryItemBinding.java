/*
 * Gives typed access to the views of the selectable_category_item layout: an edit text, two text
 * views and two image views. inflate turns the layout into a view tree, and bind walks that tree,
 * resolving the five children by ID in a fixed order. Unlike the header bindings, the root is not
 * kept as a separate public field and is reachable only through getRoot. Any missing child stops
 * the walk and produces a NullPointerException naming that ID.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class SelectableCategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText customEdittext;

  @NonNull
  public final CustomTextView descriptionTextview;

  @NonNull
  public final CustomTextView remainingCharCountTextview;

  @NonNull
  public final ImageView selectImageview;

  @NonNull
  public final ImageView unselectImageview;

  /**
   * Receives views that bind has already checked for null; nothing else constructs the class.
   */
  private SelectableCategoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText customEdittext, @NonNull CustomTextView descriptionTextview,
      @NonNull CustomTextView remainingCharCountTextview, @NonNull ImageView selectImageview,
      @NonNull ImageView unselectImageview) {
    this.rootView = rootView;
    this.customEdittext = customEdittext;
    this.descriptionTextview = descriptionTextview;
    this.remainingCharCountTextview = remainingCharCountTextview;
    this.selectImageview = selectImageview;
    this.unselectImageview = unselectImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectableCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectableCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the root is added
    // manually, which requires a non-null parent.
    View root = inflater.inflate(R.layout.selectable_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectableCategoryItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.custom_edittext;
      CustomEditText customEdittext = rootView.findViewById(id);
      if (customEdittext == null) {
        break missingId;
      }

      // This ID is taken from the com.syrino.melissaradke R class, not
      // com.syrino.android.R, so it must resolve to the same ID the layout uses or the lookup
      // returns null.
      id = com.syrino.melissaradke.R.id.description_textview;
      CustomTextView descriptionTextview = rootView.findViewById(id);
      if (descriptionTextview == null) {
        break missingId;
      }

      id = R.id.remaining_char_count_textview;
      CustomTextView remainingCharCountTextview = rootView.findViewById(id);
      if (remainingCharCountTextview == null) {
        break missingId;
      }

      id = R.id.select_imageview;
      ImageView selectImageview = rootView.findViewById(id);
      if (selectImageview == null) {
        break missingId;
      }

      id = R.id.unselect_imageview;
      ImageView unselectImageview = rootView.findViewById(id);
      if (unselectImageview == null) {
        break missingId;
      }

      // This cast is the only place the root type is enforced, so a root of another type throws
      // ClassCastException after all five lookups have passed.
      return new SelectableCategoryItemBinding((LinearLayout) rootView, customEdittext,
          descriptionTextview, remainingCharCountTextview, selectImageview, unselectImageview);
    }
    // Because lookups run in declaration order, when several views are absent only the first is
    // reported, starting with custom_edittext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
