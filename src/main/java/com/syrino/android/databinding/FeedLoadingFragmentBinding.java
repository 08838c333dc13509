/*
 * Gives typed access to the views of the feed_loading_fragment layout, including one included
 * sub-layout wrapped in its own binding. inflate creates the layout and defers to bind. bind looks
 * each view up in turn, throws with the resource name of the first one missing, and otherwise
 * passes them all to the private constructor.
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
import com.syrino.android.views.ui.CustomTextView;

public final class FeedLoadingFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a raw view, so the included layout's own children are reached
   * through it.
   */
  @NonNull
  public final LoadingButtonLayoutBinding loadingButtonLayout;

  @NonNull
  public final CustomTextView nameTextview;

  @NonNull
  public final CustomTextView newNetworkName;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final CustomTextView titleTextview;

  private FeedLoadingFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingButtonLayoutBinding loadingButtonLayout,
      @NonNull CustomTextView nameTextview, @NonNull CustomTextView newNetworkName,
      @NonNull CustomTextView subtitleTextview, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.loadingButtonLayout = loadingButtonLayout;
    this.nameTextview = nameTextview;
    this.newNetworkName = newNetworkName;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedLoadingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedLoadingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent, when given, only supplies layout parameters;
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.feed_loading_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedLoadingFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.loading_button_layout;
      // Found as a plain View because the included layout's root is only handed on to the nested
      // binding, not used directly.
      View loadingButtonLayout = rootView.findViewById(id);
      if (loadingButtonLayout == null) {
        break missingId;
      }
      // If a later lookup fails, this nested binding is discarded along with everything else,
      // since the method then throws instead of returning.
      LoadingButtonLayoutBinding binding_loadingButtonLayout = LoadingButtonLayoutBinding.bind(loadingButtonLayout);

      id = R.id.name_textview;
      CustomTextView nameTextview = (CustomTextView) rootView.findViewById(id);
      if (nameTextview == null) {
        break missingId;
      }

      id = R.id.new_network_name;
      CustomTextView newNetworkName = (CustomTextView) rootView.findViewById(id);
      if (newNetworkName == null) {
        break missingId;
      }

      // The two title views are read through a second R class, yet their IDs must still match
      // views inside this layout.
      id = com.syrino.melissaradke.R.id.subtitle_textview;
      CustomTextView subtitleTextview = (CustomTextView) rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.title_textview;
      CustomTextView titleTextview = (CustomTextView) rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Only reached once all five lookups have succeeded.
      return new FeedLoadingFragmentBinding((RelativeLayout) rootView, binding_loadingButtonLayout,
          nameTextview, newNetworkName, subtitleTextview, titleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
