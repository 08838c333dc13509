/*
 * Binds the component_bullet_text layout, a LinearLayout root with an ImageView and two
 * CustomTextViews. bind resolves icon_bullet, text and text_bullet in that order and throws a
 * NullPointerException naming the first one findViewById cannot find; inflate only builds the view
 * and calls bind.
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
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentBulletTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconBullet;

  @NonNull
  public final CustomTextView text;

  @NonNull
  public final CustomTextView textBullet;

  private ComponentBulletTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconBullet,
      @NonNull CustomTextView text, @NonNull CustomTextView textBullet) {
    this.rootView = rootView;
    this.iconBullet = iconBullet;
    this.text = text;
    this.textBullet = textBullet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBulletTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBulletTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.component_bullet_text, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ComponentBulletTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view to report it.
    int id;
    missingId: {
      id = com.syrino.melissaradke.R.id.icon_bullet;
      ImageView iconBullet = rootView.findViewById(id);
      if (iconBullet == null) {
        break missingId;
      }

      // This id is read from a different R class than the other two lookups; findViewById matches
      // only if its value equals the id the inflated layout gave the text view.
      id = butterknife.R.id.text;
      CustomTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.text_bullet;
      CustomTextView textBullet = rootView.findViewById(id);
      if (textBullet == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the root cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      return new ComponentBulletTextBinding((LinearLayout) rootView, iconBullet, text, textBullet);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
