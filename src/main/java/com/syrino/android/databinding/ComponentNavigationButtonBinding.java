/*
 * Binds the navigation button layout to its avatars, badge, icon, spinner, divider, title and
 * subtitle views. inflate creates the tree and hands it to bind. bind resolves each id under the
 * root and passes the full set to the private constructor, or throws naming the first id it could
 * not find. Three ids come from R classes outside the app package, so the layout must use those
 * exact ids for the lookups to succeed.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.StackedAvatarView;

public final class ComponentNavigationButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StackedAvatarView avatars;

  @NonNull
  public final BadgeView badge;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final LinearLayout titleContainer;

  private ComponentNavigationButtonBinding(@NonNull LinearLayout rootView,
      @NonNull StackedAvatarView avatars, @NonNull BadgeView badge,
      @NonNull RelativeLayout container, @NonNull View divider, @NonNull ImageView icon,
      @NonNull FrameLayout iconLayout, @NonNull SpinnerView spinner,
      @NonNull CustomTextView subtitle, @NonNull CustomTextView title,
      @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.avatars = avatars;
    this.badge = badge;
    this.container = container;
    this.divider = divider;
    this.icon = icon;
    this.iconLayout = iconLayout;
    this.spinner = spinner;
    this.subtitle = subtitle;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNavigationButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNavigationButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that the returned view is the layout root bind expects; the
    // parent, if any, only contributes layout params.
    View root = inflater.inflate(R.layout.component_navigation_button, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNavigationButtonBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.avatars;
      StackedAvatarView avatars = rootView.findViewById(id);
      if (avatars == null) {
        break missingId;
      }

      id = R.id.badge;
      BadgeView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      // This id, and the ids for icon and title, come from other libraries' R classes; the
      // layout's views must carry these same id values, or the check fails here.
      id = us.zoom.androidlib.R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // A view with this id that is not an ImageView throws ClassCastException on assignment
      // instead of reaching the missing-id path.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      FrameLayout iconLayout = rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.subtitle;
      CustomTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // Declared as CustomTextView even though the id comes from a library, so the view in the
      // layout must be of that class.
      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // Every id has been found by this point; only the root cast remains, and it throws if the
      // root is not a LinearLayout.
      return new ComponentNavigationButtonBinding((LinearLayout) rootView, avatars, badge,
          container, divider, icon, iconLayout, spinner, subtitle, title, titleContainer);
    }
    // id still holds the first id that failed, in the order checked above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
