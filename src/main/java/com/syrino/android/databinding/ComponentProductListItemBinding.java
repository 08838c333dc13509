/*
 * Binds a product list item layout with a ConstraintLayout root and six child views: an avatar,
 * three text views, a connector line and a purchased icon. inflate creates the tree and hands it
 * to bind, which looks up the six children one at a time by id. The binding is built only when
 * every lookup succeeds; otherwise bind throws, naming the first missing id.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentProductListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatar;

  /**
   * Typed as plain View, so only base View operations such as visibility are available on it
   * without a cast.
   */
  @NonNull
  public final View connectorLine;

  @NonNull
  public final CustomTextView contextTitle;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final CustomTextView mainTitle;

  @NonNull
  public final IconView purchasedIcon;

  private ComponentProductListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AsyncCircularImageView avatar, @NonNull View connectorLine,
      @NonNull CustomTextView contextTitle, @NonNull CustomTextView description,
      @NonNull CustomTextView mainTitle, @NonNull IconView purchasedIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.connectorLine = connectorLine;
    this.contextTitle = contextTitle;
    this.description = description;
    this.mainTitle = mainTitle;
    this.purchasedIcon = purchasedIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this item's root; with attachToRoot true,
    // inflate would return the parent instead.
    View root = inflater.inflate(R.layout.component_product_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProductListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // id is reassigned before every lookup. If connector_line is the first one missing, the
      // block breaks with id equal to R.id.connector_line, and that name ends up in the message.
      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.connector_line;
      View connectorLine = rootView.findViewById(id);
      if (connectorLine == null) {
        break missingId;
      }

      id = R.id.context_title;
      CustomTextView contextTitle = rootView.findViewById(id);
      if (contextTitle == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.main_title;
      CustomTextView mainTitle = rootView.findViewById(id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.purchased_icon;
      IconView purchasedIcon = rootView.findViewById(id);
      if (purchasedIcon == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; binding a root of another type throws
      // ClassCastException here.
      return new ComponentProductListItemBinding((ConstraintLayout) rootView, avatar, connectorLine,
          contextTitle, description, mainTitle, purchasedIcon);
    }
    // Looks up the full package:type/entry name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
