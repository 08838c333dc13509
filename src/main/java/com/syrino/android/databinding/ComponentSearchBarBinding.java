/*
 * Gives typed access to the four child views of the component_search_bar layout, whose root is a
 * ConstraintLayout. Either inflate overload adds the tree to a parent on request and then calls
 * bind. bind fetches the children by id in a fixed order and fails on the first one that is
 * absent.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.IconView;

public final class ComponentSearchBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomEditText fieldInput;

  @NonNull
  public final IconView iconBackArrow;

  @NonNull
  public final IconView iconClear;

  @NonNull
  public final IconView searchIcon;

  private ComponentSearchBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomEditText fieldInput, @NonNull IconView iconBackArrow,
      @NonNull IconView iconClear, @NonNull IconView searchIcon) {
    this.rootView = rootView;
    this.fieldInput = fieldInput;
    this.iconBackArrow = iconBackArrow;
    this.iconClear = iconClear;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the call fails at addView. The inflater itself
    // never attaches, so the view is added at most once.
    View root = inflater.inflate(R.layout.component_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSearchBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the return and falls to the exception below, with id still set to the lookup
    // that failed; for example, it is search_icon if only that view is missing.
    missingId: {
      id = R.id.field_input;
      CustomEditText fieldInput = rootView.findViewById(id);
      if (fieldInput == null) {
        break missingId;
      }

      id = R.id.icon_back_arrow;
      IconView iconBackArrow = rootView.findViewById(id);
      if (iconBackArrow == null) {
        break missingId;
      }

      id = R.id.icon_clear;
      IconView iconClear = rootView.findViewById(id);
      if (iconClear == null) {
        break missingId;
      }

      id = R.id.search_icon;
      IconView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, and any other type throws
      // ClassCastException.
      return new ComponentSearchBarBinding((ConstraintLayout) rootView, fieldInput, iconBackArrow,
          iconClear, searchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
