/*
 * Binds badge_view_layout by inflating it straight into a required parent and then reading six
 * views back out of that parent. Unlike the other bindings here, the root it holds is the parent
 * itself, typed as View, so getRoot returns the container the caller supplied rather than a newly
 * inflated view. bind fails with a NullPointerException naming the first id it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

import java.util.Objects;

public final class BadgeViewLayoutBinding implements ViewBinding {
  /**
   * Plain View, and bind applies no cast, so any view can serve as the root as long as the six ids
   * are found beneath it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final IconView leftIconImageView;

  @NonNull
  public final FrameLayout rightBorderLayout;

  @NonNull
  public final IconView rightIconImageView;

  @NonNull
  public final CustomTextView titleTextView;

  private BadgeViewLayoutBinding(@NonNull View rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull LinearLayout content,
      @NonNull IconView leftIconImageView, @NonNull FrameLayout rightBorderLayout,
      @NonNull IconView rightIconImageView, @NonNull CustomTextView titleTextView) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.content = content;
    this.leftIconImageView = leftIconImageView;
    this.rightBorderLayout = rightBorderLayout;
    this.rightIconImageView = rightIconImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate variant, and it has no parentless overload: the layout is always
   * placed into an existing container.
   */
  @NonNull
  public static BadgeViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the inflated content to parent, which
    // is why bind receives parent rather than the view inflate returns.
    inflater.inflate(R.layout.badge_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static BadgeViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order; if both avatarImageView and titleTextView were missing,
    // the error would name avatarImageView.
    missingId: {
      id = R.id.avatarImageView;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.leftIconImageView;
      IconView leftIconImageView = rootView.findViewById(id);
      if (leftIconImageView == null) {
        break missingId;
      }

      id = R.id.rightBorderLayout;
      FrameLayout rightBorderLayout = rootView.findViewById(id);
      if (rightBorderLayout == null) {
        break missingId;
      }

      id = R.id.rightIconImageView;
      IconView rightIconImageView = rootView.findViewById(id);
      if (rightIconImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      CustomTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is stored exactly as passed, so after inflate the binding's root is the caller's
      // parent.
      return new BadgeViewLayoutBinding(rootView, avatarImageView, content, leftIconImageView,
          rightBorderLayout, rightIconImageView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
