/*
 * Wraps the views of the horizontal_community_item layout in one object whose fields give typed
 * access to its background image, logo, member count, member label, subtitle, title and
 * update-time text views. Callers either call inflate, which builds the layout and passes the root
 * on to bind, or call bind on a view they already inflated. bind resolves every child once, so
 * later code reads fields instead of searching the tree. A binding is only created through bind,
 * which throws when any of the seven views is absent.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class HorizontalCommunityItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncImageView bgImageview;

  @NonNull
  public final AsyncCircularImageView logoImageview;

  @NonNull
  public final CustomTextView memberNumTextview;

  @NonNull
  public final CustomTextView memberTextview;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final CustomTextView titleTextview;

  @NonNull
  public final CustomTextView updatedTimeTextview;

  /**
   * Private so that every instance comes from bind, which has already checked each argument for
   * null.
   */
  private HorizontalCommunityItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncImageView bgImageview, @NonNull AsyncCircularImageView logoImageview,
      @NonNull CustomTextView memberNumTextview, @NonNull CustomTextView memberTextview,
      @NonNull CustomTextView subtitleTextview, @NonNull CustomTextView titleTextview,
      @NonNull CustomTextView updatedTimeTextview) {
    this.rootView = rootView;
    this.bgImageview = bgImageview;
    this.logoImageview = logoImageview;
    this.memberNumTextview = memberNumTextview;
    this.memberTextview = memberTextview;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
    this.updatedTimeTextview = updatedTimeTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalCommunityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalCommunityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built for it. Attaching is done
    // separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.horizontal_community_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalCommunityItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id holding the first view
    // that was not found. Lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.bg_imageview;
      AsyncImageView bgImageview = rootView.findViewById(id);
      if (bgImageview == null) {
        break missingId;
      }

      id = R.id.logo_imageview;
      AsyncCircularImageView logoImageview = rootView.findViewById(id);
      if (logoImageview == null) {
        break missingId;
      }

      id = R.id.member_num_textview;
      CustomTextView memberNumTextview = rootView.findViewById(id);
      if (memberNumTextview == null) {
        break missingId;
      }

      id = R.id.member_textview;
      CustomTextView memberTextview = rootView.findViewById(id);
      if (memberTextview == null) {
        break missingId;
      }

      // These two IDs come from the com.syrino.melissaradke R class, unlike the others; both R
      // classes must resolve to the IDs used in the layout or the lookup returns null.
      id = com.syrino.melissaradke.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      id = R.id.updated_time_textview;
      CustomTextView updatedTimeTextview = rootView.findViewById(id);
      if (updatedTimeTextview == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a RelativeLayout; another root type throws
      // ClassCastException here.
      return new HorizontalCommunityItemBinding((RelativeLayout) rootView, bgImageview,
          logoImageview, memberNumTextview, memberTextview, subtitleTextview, titleTextview,
          updatedTimeTextview);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its package:type/entry
    // name, so a missing logo yields a message ending in id/logo_imageview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
