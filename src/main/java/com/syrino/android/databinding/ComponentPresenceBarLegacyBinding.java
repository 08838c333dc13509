/*
 * Binds the legacy presence-bar layout, whose FrameLayout root holds a single HorizontalListView.
 * inflate creates the view tree and passes it to bind. bind finds the list view by id and either
 * returns the binding or throws with that id's resource name.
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
import com.syrino.android.views.ui.HorizontalListView;

public final class ComponentPresenceBarLegacyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HorizontalListView presenceListView;

  private ComponentPresenceBarLegacyBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalListView presenceListView) {
    this.rootView = rootView;
    this.presenceListView = presenceListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPresenceBarLegacyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are applied to the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPresenceBarLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's own root; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.component_presence_bar_legacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPresenceBarLegacyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.presence_list_view;
      HorizontalListView presenceListView = rootView.findViewById(id);
      if (presenceListView == null) {
        break missingId;
      }

      // With only one lookup, reaching here means presence_list_view exists. The root must also be
      // a FrameLayout, or the cast throws ClassCastException.
      return new ComponentPresenceBarLegacyBinding((FrameLayout) rootView, presenceListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
