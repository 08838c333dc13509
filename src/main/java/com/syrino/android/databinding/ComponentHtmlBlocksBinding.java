/*
 * Binds the HTML blocks layout to typed fields: a LinearLayout root with a blocks container, a
 * fade-out view and a see-more button. inflate builds the tree and optionally attaches it to a
 * parent. bind then looks up the three children in order, throwing with the first missing view's
 * resource name, or wraps them with the root cast to LinearLayout.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ButtonView;

public final class ComponentHtmlBlocksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blocksContainer;

  @NonNull
  public final View fadeOut;

  @NonNull
  public final ButtonView seeMore;

  private ComponentHtmlBlocksBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blocksContainer, @NonNull View fadeOut, @NonNull ButtonView seeMore) {
    this.rootView = rootView;
    this.blocksContainer = blocksContainer;
    this.fadeOut = fadeOut;
    this.seeMore = seeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentHtmlBlocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentHtmlBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.component_html_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentHtmlBlocksBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // All three ids come from one other package's R class. findViewById compares integers only,
      // so these lookups depend on those values matching the layout's.
      id = com.syrino.melissaradke.R.id.blocks_container;
      LinearLayout blocksContainer = rootView.findViewById(id);
      if (blocksContainer == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.fade_out;
      View fadeOut = rootView.findViewById(id);
      if (fadeOut == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.see_more;
      ButtonView seeMore = rootView.findViewById(id);
      if (seeMore == null) {
        break missingId;
      }

      return new ComponentHtmlBlocksBinding((LinearLayout) rootView, blocksContainer, fadeOut,
          seeMore);
    }
    // Example: with blocks_container and fade_out present but see_more absent, id ends as the
    // see_more id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
