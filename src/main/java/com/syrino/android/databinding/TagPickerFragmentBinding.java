/*
 * Binds the tag_picker_fragment layout: a LinearLayout root with a search row (its layout, icon
 * and edit text), a tag list, an empty-state text view and a nested title bar. The title bar is
 * its own binding, ComponentTitleBinding, built from the view found at top_bar_layout, so a
 * missing child inside it fails in that class's bind rather than here. Both inflate paths end in
 * bind, which builds the object only after every view has been found.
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
import com.syrino.android.views.ui.MNRecyclerView;

public final class TagPickerFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView emptyTextView;

  @NonNull
  public final CustomEditText searchEdittext;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final MNRecyclerView tagsRecyclerView;

  /**
   * Holds the nested binding, not a raw view; reach the top bar's own views through it and its
   * root through getRoot().
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private TagPickerFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView emptyTextView, @NonNull CustomEditText searchEdittext,
      @NonNull ImageView searchIcon, @NonNull LinearLayout searchLayout,
      @NonNull MNRecyclerView tagsRecyclerView, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.searchEdittext = searchEdittext;
    this.searchIcon = searchIcon;
    this.searchLayout = searchLayout;
    this.tagsRecyclerView = tagsRecyclerView;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagPickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attaching, so the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagPickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that layout params come from parent while attaching
    // stays under this method's control; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tag_picker_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagPickerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the throw below names the first of the six ids that is
    // missing, searched in field order.
    missingId: {
      id = R.id.empty_text_view;
      CustomTextView emptyTextView = rootView.findViewById(R.id.empty_text_view);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      CustomEditText searchEdittext = rootView.findViewById(R.id.search_edittext);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(R.id.search_icon);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = rootView.findViewById(R.id.search_layout);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tags_recycler_view;
      MNRecyclerView tagsRecyclerView = rootView.findViewById(R.id.tags_recycler_view);
      if (tagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(R.id.top_bar_layout);
      if (topBarLayout == null) {
        // Only the presence of the top bar's root view is checked here; its inner views are
        // checked by the nested bind.
        break missingId;
      }
      // The nested bind runs only after all five direct children were found, and it throws its own
      // exception if its children are missing.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The cast requires the layout's root to be a LinearLayout, or ClassCastException is thrown.
      return new TagPickerFragmentBinding((LinearLayout) rootView, emptyTextView, searchEdittext,
          searchIcon, searchLayout, tagsRecyclerView, binding_topBarLayout);
    }
    // getResourceName gives the readable name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
